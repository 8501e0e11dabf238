/*
 * Tests the drawer screens of MainActivity, the league web page with its league-choosing dialog,
 * the share and contact intents, and LeaguesDataFetcher, all against the local TestServer. Before
 * each test it waits until the league list is stored under "leagues_array" in the default
 * preferences. After each test the served data is reset. The select helper builds one MainActivity
 * per test on first use, clicks a drawer position, idles the looper and returns the fragment in
 * the container. loadedUrl and findText then read what that screen loaded or shows.
 */
package in.renroto.eventapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;


import in.renroto.eventapps.api.LeaguesDataFetcher;
import in.renroto.eventapps.fragments.AboutFragment;
import in.renroto.eventapps.fragments.ContactUsFragment;
import in.renroto.eventapps.fragments.SelectLeagueWebViewFragment;
import in.renroto.eventapps.fragments.WebViewFragment;

import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The drawer's screens of this build, and the league list the app fetches from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueScreensTest extends TestServer {

    /**
     * Every league schedule URL the tests expect ends with these parameters.
     */
    private static final String PAGE_PARAMS = "&show_renroto_credits=0&show_info_header=0";
    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void waitForStartupFetch() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Tests compare against the stored league list, so it must exist before they run.
        TestServer.idleUntil(() -> prefs.contains("leagues_array"));
    }

    @After
    public void resetServerData() throws Exception {
        TestServer.resetData();
    }

    private Fragment select(int position) {
        // Later calls reuse the same activity, so the drawer and preference state carry over
        // within a test.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        shadowOf((ListView) main.findViewById(R.id.nav_drawer_list_view)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String loadedUrl() {
        View page = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The container's view is either the WebView itself or a layout holding one with the
        // webview id. The shadow records the last URL that was loaded.
        return shadowOf(page instanceof WebView ? (WebView) page : (WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given string, or
     * null when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ListView openLeagueDialog() {
        // Idling after the click lets the dialog fragment tagged "Dialog Fragment" be committed,
        // so it can be found by that tag.
        findText(main.getWindow().getDecorView(), "Select League").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog Fragment");
        return dialog.getDialog().findViewById(R.id.custom_dialog_list_view);
    }

    private static String chooserText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as EXTRA_INTENT, and that inner intent carries
        // the shared text.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Gives the shadow package manager one handler for text/plain ACTION_SEND, so the share tests
     * get a chooser to inspect.
     */
    private void addShareTarget() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.messenger";
        info.activityInfo.name = "SendActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void drawerEntriesShowTheirScreensAndTitles() {
        // Drawer positions 0, 2, 4 and 7 map to these fragment types and action bar titles.
        assertTrue(select(0) instanceof AboutFragment);
        assertEquals("About", main.getSupportActionBar().getTitle());
        assertTrue(select(2) instanceof SelectLeagueWebViewFragment);
        assertTrue(select(4) instanceof WebViewFragment);
        assertEquals("Sponsors", main.getSupportActionBar().getTitle());
        assertEquals(main.getString(R.string.load_url_sponsors), loadedUrl());
        assertTrue(select(7) instanceof ContactUsFragment);
        assertEquals("Contact", main.getSupportActionBar().getTitle());
    }

    @Test
    public void poweredByLinkOpensRenroto() {
        select(0);
        main.findViewById(R.id.nav_drawer_renroto_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(main.getString(R.string.url_renroto), intent.getDataString());
    }

    @Test
    public void leaguePageLoadsTheSavedLeagueAndTheDialogSwitchesIt() {
        // Saved position 2 is the third league, id 103, named Twenty20 Cup. The league name goes
        // in its own view while the action bar title is empty.
        prefs.edit().putInt("selectedLeaguePosition", 2).commit();
        select(1);
        assertEquals("http://localhost:8089/tournaments/schedule/103?embed_code=t20cup" + PAGE_PARAMS, loadedUrl());
        assertEquals("Twenty20 Cup", ((TextView) main.findViewById(R.id.webview_league_name)).getText().toString());
        assertEquals("", main.getSupportActionBar().getTitle());

        ListView leagues = openLeagueDialog();
        assertEquals(3, leagues.getAdapter().getCount());
        assertEquals("Premier League", leagues.getAdapter().getItem(0));
        // Measuring and laying out the ListView makes it create child views, so the row
        // backgrounds can be read.
        leagues.measure(0, 0);
        leagues.layout(0, 0, 500, 1000);
        // Only the row at the saved position 2 has a coloured background; row 0 stays transparent.
        assertNotEquals(Color.TRANSPARENT, ((ColorDrawable) leagues.getChildAt(2).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) leagues.getChildAt(0).getBackground()).getColor());

        // Choosing position 1 must save it and reload the page for league 102.
        shadowOf(leagues).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getInt("selectedLeaguePosition", -1));
        assertEquals("http://localhost:8089/tournaments/schedule/102?embed_code=ch2015" + PAGE_PARAMS, loadedUrl());
    }

    @Test
    public void shareMapsTheLeaguePageToTheLinkedWebsite() {
        SelectLeagueWebViewFragment records = (SelectLeagueWebViewFragment) select(2);
        addShareTarget();
        records.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        String text = chooserText(shadowOf(main).getNextStartedActivity());
        // The shared text names league 101 and links to the league website instead of the embedded
        // schedule page.
        assertTrue(text, text.contains(" - http://league.example.com/leaderboard_records.php?league_id=101 - shared via Cricket League app"));

        WebView webView = main.findViewById(R.id.webview);
        // Calls the WebViewClient's error callback for the current URL; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP. After that, the share must fall back to the
        // download-app text.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", loadedUrl());
        records.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        text = chooserText(shadowOf(main).getNextStartedActivity());
        assertTrue(text, text.endsWith(" - download android app: " + main.getString(R.string.playstore_link)));
    }

    @Test
    public void webPageSharesItsContentAndLink() {
        // Drawer position 5 is the videos page; its share text wraps the page link and the Play
        // Store link.
        WebViewFragment videos = (WebViewFragment) select(5);
        addShareTarget();
        videos.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals("Follow the league on the app http://league.example.com/videos.php (download Cricket League android app: "
                + main.getString(R.string.playstore_link) + ")", chooserText(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void contactDetailsOpenTheirApps() {
        select(7);
        // Email must use ACTION_SENDTO with a mailto URI, phone a tel URI, and the website
        // ACTION_VIEW.
        main.findViewById(R.id.contact_email).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:info@league.example.com", intent.getDataString());
        main.findViewById(R.id.contact_phone).performClick();
        assertEquals("tel:+911234567890", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.contact_website).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void dialogRefreshShowsTheChangedLeagueList() throws Exception {
        select(1);
        ListView leagues = openLeagueDialog();
        // Replaces the served list with a single league, so the refreshed adapter can be told
        // apart by its count of 1.
        Files.writeString(TestServer.data.resolve("leagues.json"),
                "[{\"LeagueId\": \"201\", \"LeagueName\": \"Super Sixes\", \"LeagueEmbedCode\": \"six\"}]");
        ((View) leagues.getParent()).findViewById(R.id.custom_dialog_header_refresh_button).performClick();
        TestServer.idleUntil(() -> leagues.getAdapter().getCount() == 1);
        assertEquals("Super Sixes", leagues.getAdapter().getItem(0));
        assertTrue(prefs.getString("leagues_array", "").contains("Super Sixes"));

        // Choosing the new league must load its id 201 with its embed code.
        shadowOf(leagues).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://localhost:8089/tournaments/schedule/201?embed_code=six" + PAGE_PARAMS, loadedUrl());
    }

    @Test
    public void failedFetchLeavesTheListAsItWas() throws Exception {
        String before = prefs.getString("leagues_array", null);
        // A one-element array lets the anonymous listener set a flag that the enclosing method can
        // read.
        boolean[] failed = new boolean[1];
        LeaguesDataFetcher.LeaguesDataFetchListener listener = new LeaguesDataFetcher.LeaguesDataFetchListener() {
            @Override
            public void onSuccess(JSONArray response) {
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        };
        // A body that is not JSON must make the fetch fail without touching the stored list.
        Files.writeString(TestServer.data.resolve("leagues.json"), "<html>maintenance</html>");
        new LeaguesDataFetcher(listener).fetchLeagues(RuntimeEnvironment.getApplication());
        TestServer.idleUntil(() -> failed[0]);
        assertEquals(before, prefs.getString("leagues_array", null));

        failed[0] = false;
        // With the server stopped, a connection failure must also reach onFailure. The finally
        // block starts the server again for later tests.
        TestServer.stop();
        try {
            new LeaguesDataFetcher(listener).fetchLeagues(RuntimeEnvironment.getApplication());
            TestServer.idleUntil(() -> failed[0]);
            assertEquals(before, prefs.getString("leagues_array", null));
        } finally {
            TestServer.start();
        }
        // Confirms that a real stored list was present, so the two equality checks compared
        // against actual data.
        assertFalse(before.isEmpty());
    }
}
