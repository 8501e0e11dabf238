/*
 * Robolectric tests of app start-up, built on TestServer's idleUntil. launch drives SplashScreen
 * until it starts an activity, checks the intent's target and the stored uuid, then builds
 * MainActivity from that intent. The tests check three things: the drawer's entry count, the first
 * fragment and the title; that a paused splash starts nothing; and that the drawer opens on its
 * own only until the user has opened it, as recorded in a preference.
 */
package in.renroto.eventapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import in.renroto.eventapps.fragments.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestServer {

    /** Starts the launcher activity and, after its wait, the activity it opens. */
    static MainActivity launch() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final Intent[] next = new Intent[1];
        // A lambda cannot assign a local variable, so it stores the intent in the one-element
        // array. Polling stops as soon as an intent appears.
        TestServer.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The splash must have stored a uuid before MainActivity is started.
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(splash).getString("uuid", null));
        // Building from the captured intent starts MainActivity with exactly what the splash would
        // pass.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @Test
    public void splashWaitsThenOpensMainActivityWithTheDrawer() throws Exception {
        MainActivity main = launch();
        ListView drawerList = main.findViewById(R.id.nav_drawer_list_view);
        assertEquals(MenuProvider.MENU_ITEMS.size(), drawerList.getAdapter().getCount());
        // Checks a fixed 8 as well as the adapter count, so a change in the size of MENU_ITEMS
        // fails here.
        assertEquals(8, drawerList.getCount());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // On a first launch the drawer is expected open, because the learned flag is not yet set.
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        // AboutFragment is expected as the first screen, and its onResume sets the "About" title
        // checked next.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        assertEquals("About", main.getSupportActionBar().getTitle());
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNothing() throws Exception {
        // Pausing right after setup makes the splash leave during its wait.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().pause().get();
        // Waits until the uuid is stored, then sleeps 200 ms more before checking that nothing was
        // started.
        TestServer.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(splash).getString("uuid", null) != null);
        Thread.sleep(200);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void drawerOpensByItselfOnlyUntilTheUserHasOpenedIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Closing and then reopening without animation stands in for the user opening the drawer,
        // which must set navigation_drawer_learned.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("navigation_drawer_learned", false));

        // A fresh MainActivity reads the flag and must leave the drawer closed.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
    }
}
