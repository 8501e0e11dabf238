/*
 * Shows a splash layout and then, on a background thread, waits for the configured time, makes
 * sure a random unique id exists in the default preferences and opens the next screen. That screen
 * is the registration activity when login is required and the user is not logged in, and the main
 * activity otherwise. onPause finishes the splash, and the thread then checks that state so it
 * does not open a screen after the user has left.
 */
package in.renroto.eventapps;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import in.renroto.eventapps.utils.Constants;

import java.util.UUID;

public class SplashScreen extends Activity {

    /**
     * Set in onCreate before the worker thread starts, and read from that thread.
     */
    private SharedPreferences sp;
    long notificationId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        new Thread() {
            @Override
            public void run() {
                try {
                    // The wait happens off the main thread so the splash keeps drawing; if the
                    // thread is interrupted, the id step is skipped but the finally block still
                    // opens a screen.
                    sleep(getResources().getInteger(R.integer.splash_time_out));
                    initializeUUIDForCloudMessaging();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (isFinishing() && !isChangingConfigurations()) {
                        // onPause finished the splash because the user left it, not for a
                        // rotation, so nothing is brought to the front.
                    } else if (getResources().getBoolean(R.bool.login_required)
                            && !sp.getBoolean(Constants.PREF_KEY_IS_LOGGED_IN, false)) {
                        startActivity(new Intent(SplashScreen.this, RegisterActivity.class));
                    } else {
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        if (notificationId != -1) {
                            intent.putExtra(Constants.DATA_KEY_NOTIFICATION_ID, notificationId);
                        }
                        startActivity(intent);
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the splash out of the back stack and lets the worker thread
        // see, through isFinishing, that the user has left.
        finish();
    }

    private void initializeUUIDForCloudMessaging() {
        // The id is created only once; commit writes synchronously, so the id is stored before the
        // next screen starts and before LeagueApplication reads the same key.
        if (sp.getString(Constants.PREFS_KEY_UNIQUE_ID, null) == null) {
            String uuid = UUID.randomUUID().toString();
            sp.edit().putString(Constants.PREFS_KEY_UNIQUE_ID, uuid).commit();
        }
    }
}
