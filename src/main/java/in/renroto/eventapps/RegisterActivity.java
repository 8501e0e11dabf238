/*
 * Collects a name, e-mail and profession, checks that none is blank, then posts them through
 * RestClient's register call. The callback parses the reply body as JSON. A "success" status leads
 * to onRegistered, which stores the returned user id and the logged-in flag and then replaces this
 * screen with MainActivity. Any other status, an unparsable reply or a network failure shows the
 * same failure toast. The field views are looked up once in onCreate and read later in register.
 */
package in.renroto.eventapps;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.renroto.eventapps.api.RestClient;
import in.renroto.eventapps.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Registration form of name, e-mail and profession. Once the server registers the user, the user
 * id is kept, the user counts as logged in and MainActivity opens.
 */
public class RegisterActivity extends AppCompatActivity {

    private EditText mNameET;
    private EditText mEmailET;
    private EditText mProfessionET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mNameET = (EditText) findViewById(R.id.register_name);
        mEmailET = (EditText) findViewById(R.id.register_email);
        mProfessionET = (EditText) findViewById(R.id.register_profession);
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Every empty field shows its error; nothing is sent while any is empty.
        boolean complete = true;
        // The loop checks all three fields instead of stopping at the first, so with name and
        // e-mail both blank, both get their error at once.
        for (EditText field : new EditText[]{mNameET, mEmailET, mProfessionET}) {
            // Trimming first makes a field of only spaces count as empty; the values sent below
            // are trimmed the same way.
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.register_error_required));
                complete = false;
            }
        }
        if (!complete) {
            return;
        }

        // The request is asynchronous: register returns at once, and Retrofit later calls success
        // or failure on the main thread.
        RestClient.getRecordsApi(this).register(mNameET.getText().toString().trim(),
                mEmailET.getText().toString().trim(), mProfessionET.getText().toString().trim(),
                new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        try {
                            // The cast assumes the body arrives as a TypedByteArray; the bytes are
                            // decoded with the platform default charset.
                            JSONObject result = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
                            // getString throws JSONException when the status key is missing, which
                            // lands in the catch. A present status other than "success" skips the
                            // if and reaches showFailure.
                            if ("success".equals(result.getString(Constants.JSON_KEY_STATUS))) {
                                // The return skips showFailure. getInt also throws when the id is
                                // missing or not a number, so that case counts as a failure too.
                                onRegistered(result.getInt(Constants.JSON_KEY_REGISTRATION_USER_ID));
                                return;
                            }
                        } catch (JSONException e) {
                            Log.e(Constants.TAG, "RegisterActivity: register: response could not be parsed", e);
                        }
                        // Reached on a non-success status and after a parse error.
                        showFailure();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(Constants.TAG, "RegisterActivity: register: failure: " + error);
                        showFailure();
                    }
                });
    }

    private void onRegistered(int userId) {
        // The user id goes to its own preferences file, while the logged-in flag goes to the
        // default preferences, so readers must look in the matching file. apply writes to disk in
        // the background, but the in-memory values are visible at once to the activity started
        // next.
        getSharedPreferences(Constants.PREF_USER_REGISTRATION, MODE_PRIVATE).edit()
                .putInt(Constants.PREF_KEY_USER_REGISTRATION_ID, userId)
                .apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(Constants.PREF_KEY_IS_LOGGED_IN, true)
                .apply();
        // finish removes the form, so Back from MainActivity does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showFailure() {
        Toast.makeText(this, R.string.register_failed, Toast.LENGTH_LONG).show();
    }
}
