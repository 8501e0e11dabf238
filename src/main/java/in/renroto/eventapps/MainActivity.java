/*
 * Runs the main screen. onCreate inflates the layout and hands the drawer layout to the navigation
 * drawer fragment declared in it. When the notifications entry is enabled, onCreate also asks the
 * application to register the messaging token. The fragments shown inside call back into this
 * activity: MenuItemFragment calls setActionBarTitle when it resumes, and WebViewFragment calls
 * showLoading through the WebViewLoader interface while a page loads.
 */
package in.renroto.eventapps;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import in.renroto.eventapps.interfaces.WebViewLoader;
import in.renroto.eventapps.utils.Utils;

/**
 * The main screen: the navigation drawer of MenuProvider.MENU_ITEMS beside the container that
 * shows the chosen entry's fragment.
 */
public class MainActivity extends AppCompatActivity implements WebViewLoader {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The cast assumes activity_main declares a NavigationDrawerFragment under
        // navigation_drawer. Both lookups need the layout inflated by setContentView, so this must
        // come after it.
        NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // A token that came before the splash wrote the uuid, or whose send failed, goes now.
        if (Utils.isNotificationsItemEnabled()) {
            ((LeagueApplication) getApplication()).registerFCMToken();
        }
    }

    public void setActionBarTitle(final String title) {
        // getSupportActionBar returns null when the theme has no action bar; the title is then
        // dropped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void showLoading(final boolean show) {
        // main_loading must exist in activity_main. GONE, not INVISIBLE, means the hidden
        // indicator takes no room in the layout.
        findViewById(R.id.main_loading).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showStatsFetchFailDialog() {
        // With a null listener, OK only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.ground_records_fetch_failed)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
