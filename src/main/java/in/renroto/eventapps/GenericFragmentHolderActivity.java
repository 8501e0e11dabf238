/*
 * Hosts one WebViewFragment whose page and share link both come from the URL extra of the
 * launching intent. onCreate checks that the intent carries a fragment-identification extra,
 * builds the menu item data, turns on the up arrow and adds the fragment to the container. The
 * fragment reports loading through the WebViewLoader callback, and a toast is shown only while the
 * activity is between onResume and onPause.
 */
package in.renroto.eventapps;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import in.renroto.eventapps.fragments.WebViewFragment;
import in.renroto.eventapps.interfaces.WebViewLoader;
import in.renroto.eventapps.menu.NotificationWebViewMenuItemData;
import in.renroto.eventapps.utils.Constants;

public class GenericFragmentHolderActivity extends AppCompatActivity implements WebViewLoader {

    public static final int FRAGMENT_ID_WEBVIEW = 1;

    /**
     * One toast is created in onCreate and reused, so cancel hides the same toast that show
     * displayed.
     */
    private Toast mLoadingToast;
    private boolean mRunning;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_fragment_holder_activity);

        mLoadingToast = Toast.makeText(this, "Loading...", Toast.LENGTH_LONG);

        // -1 is the default for a missing extra, so only an absent extra ends the activity; any
        // other value, including the constant above, goes on to the same web view setup.
        if (getIntent().getIntExtra(Constants.DATA_KEY_FRAGMENT_IDENTIFICATION, -1) == -1) {
            finish();
            return;
        }

        NotificationWebViewMenuItemData.Builder b = new NotificationWebViewMenuItemData.Builder();
        b.setTitle(R.string.app_name);
        b.setShareContentResId(R.string.share_description_empty);
        b.setLoadURLString(getIntent().getStringExtra(Constants.DATA_KEY_URL));
        b.setShareURLString(getIntent().getStringExtra(Constants.DATA_KEY_URL));
        WebViewFragment fragment = WebViewFragment.newInstance(b.build());

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.genericfragmentholderactivity_container, fragment)
                .commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRunning = true;
    }

    @Override
    public void showLoading(final boolean show) {
        // A show request while paused cancels instead, so no toast appears over another screen.
        if (show && mRunning) {
            mLoadingToast.show();
        } else {
            mLoadingToast.cancel();
        }
    }

    public void setActionBarTitle(final String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
