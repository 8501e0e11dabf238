/*
 * Tests the ground records screen, which has Batting, Bowling and Fielding tabs kept in step with
 * a ViewPager, against JSON files that TestServer serves from TestServer.data. Before each test,
 * drawer entry 0 of the static MenuProvider.MENU_ITEMS is swapped for a records entry, so a
 * freshly set-up MainActivity shows GroundRecordsFragment in its container. After each test the
 * entry is put back. The page helper selects a pager item, idles the main looper and picks that
 * page's child fragment by class. The await helper waits for data rows to be drawn, and cell, row
 * and column read the page's TableLayout, whose row 0 is the header. Answers kept per tab in the
 * "ground_records" preferences, and dialogs recorded by ShadowDialog, show whether a fetch, a
 * progress dialog or an alert happened.
 */
package in.renroto.eventapps;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import in.renroto.eventapps.fragments.GroundBattingRecordsFragment;
import in.renroto.eventapps.fragments.GroundBowlingRecordsFragment;
import in.renroto.eventapps.fragments.GroundFieldingRecordsFragment;
import in.renroto.eventapps.fragments.GroundRecordsFragment;
import in.renroto.eventapps.interfaces.GroundRecordFragmentBehaviour;
import in.renroto.eventapps.menu.GroundRecordsMenuItemData;
import in.renroto.eventapps.menu.MenuItemData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** The real TabHost: Robolectric's ShadowTabHost finds no TabWidget in a fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GroundRecordsTest.RealTabHost.class, GroundRecordsTest.RealTabSpec.class})
public class GroundRecordsTest extends TestServer {

    // An empty @Implements shadow listed in @Config takes the place of Robolectric's default
    // shadow, so the framework's own TabHost code runs unchanged.
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup { }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec { }

    // The index into TABS matches the pager item and PAGES. The lowercased name builds both the
    // stats file and the preference key, for example "Batting" gives "batting_stats.json" and
    // "batting_records".
    private static final String[] TABS = {"Batting", "Bowling", "Fielding"};
    private static final Class<?>[] PAGES = {GroundBattingRecordsFragment.class,
            GroundBowlingRecordsFragment.class, GroundFieldingRecordsFragment.class};
    // MENU_ITEMS is static, so the entry replaced in listEntry must be restored in restore, or
    // later tests would still open the records screen from entry 0.
    private MenuItemData original;
    private MainActivity main;
    private GroundRecordsFragment records;

    @Before
    public void listEntry() {
        // List.set returns the element it replaced, which is kept for restore.
        original = MenuProvider.MENU_ITEMS.set(0,
                new GroundRecordsMenuItemData.Builder().setTitle(R.string.nav_title_records).build());
    }

    @After
    public void restore() throws Exception {
        MenuProvider.MENU_ITEMS.set(0, original);
        // Tests here rewrite or delete the served files under TestServer.data.
        TestServer.resetData();
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        records = (GroundRecordsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment page(int item) {
        ((ViewPager) records.getView().findViewById(R.id.viewpager)).setCurrentItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return records.getChildFragmentManager().getFragments().stream().filter(PAGES[item]::isInstance)
                .findFirst().get();
    }

    private void openAll() throws Exception {
        open();
        for (int i = 0; i < 3; i++) {
            // Waiting on every tab in turn means all three answers are fetched, drawn and kept
            // before a test goes on.
            await(page(i));
        }
    }

    // The same JSON goes to all three stats files; null deletes them instead, so every tab's fetch
    // fails.
    private static void stats(String json) throws Exception {
        for (String tab : TABS) {
            Path file = venue(tab.toLowerCase() + "_stats.json");
            if (json == null) {
                Files.delete(file);
            } else {
                Files.writeString(file, json);
            }
        }
    }

    private static Path venue(String file) {
        return TestServer.data.resolve("venues/central-ground-park-road/" + file);
    }

    private static TableLayout table(Fragment page) {
        // The page's root view holds the table as its first child. A table with only the header
        // has a child count of 1.
        return (TableLayout) ((ViewGroup) page.getView()).getChildAt(0);
    }

    private static Fragment await(Fragment page) throws Exception {
        // More than one child means at least one data row follows the header. Answers that draw no
        // rows never satisfy this, so those tests wait on busy() or on preferences instead.
        TestServer.idleUntil(() -> table(page).getChildCount() > 1);
        return page;
    }

    // The row index counts the header as 0, so the first ranked player is row 1. Column 0 is the
    // rank and column 1 the player name.
    private static String cell(Fragment page, int row, int col) {
        return ((TextView) ((ViewGroup) table(page).getChildAt(row)).getChildAt(col)).getText().toString();
    }

    private static List<String> row(Fragment page, int row) {
        int cells = ((ViewGroup) table(page).getChildAt(row)).getChildCount();
        return IntStream.range(0, cells).mapToObj(col -> cell(page, row, col)).collect(toList());
    }

    private static List<String> column(Fragment page, int col) {
        // Starts at 1 to skip the header, so the list holds the data rows in their drawn order.
        return IntStream.range(1, table(page).getChildCount()).mapToObj(r -> cell(page, r, col)).collect(toList());
    }

    private SharedPreferences prefs() {
        return main.getSharedPreferences("ground_records", 0);
    }

    private static boolean busy() {
        // True while any recorded dialog is still up, such as the progress dialog shown during a
        // fetch.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    private static long alerts() {
        // Counts every AlertDialog recorded as shown, including ones already dismissed, so the
        // count only grows within a test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    private String share(int item) {
        page(item);
        // The menu handler must report the item as handled. The share then appears as the next
        // activity started on the shadow activity.
        assertTrue(records.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void assertTopThree(String text, String tab, String fourth, String... parts) {
        assertTrue(text, text.startsWith("Cricket League " + tab + " Records: "));
        assertFalse(text, text.contains(fourth));
        // Each part must occur after the position where the previous part was found. For parts A,
        // B, C: A is checked against -1, then at becomes A's index, and B must come later, and so
        // on. Since indexOf searches from the start, a repeated substring counts at its first
        // occurrence.
        for (int i = 0, at = -1; i < parts.length; at = text.indexOf(parts[i++])) {
            assertTrue(text, text.indexOf(parts[i]) > at);
        }
    }

    @Test
    public void showsThreeTabsKeptInStepWithThePager() {
        open();
        TabHost tabs = (TabHost) records.getView();
        ViewPager pager = records.getView().findViewById(R.id.viewpager);
        for (int i = 0; i < 3; i++) {
            TextView title = tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
            assertEquals(TABS[i], title.getText().toString());
        }
        // Both directions are checked: choosing a tab moves the pager, and moving the pager
        // selects the tab.
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCurrentTab());
    }

    @Test
    public void battingTabFetchesWithProgressKeepsAndRanksByRunsThenMatches() throws Exception {
        open();
        // Two dialogs are already recorded right after setup.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Fragment batting = await(page(0));
        TestServer.idleUntil(() -> !busy());
        // Ben Carter and Arjun Rao both have 210 runs (see the share test), so their order comes
        // from matches.
        assertEquals(asList("Ben Carter", "Arjun Rao", "Dev Patel", "Chris Dsouza"), column(batting, 1));
        // Row 4 is the fourth data row, led by its rank "4".
        assertEquals(asList("4", "Chris Dsouza", "4", "0", "12", "3.5", "80"), row(batting, 4));
        assertTrue(prefs().getString("batting_records", "").contains("Ben Carter"));
    }

    @Test
    public void bowlingTabRanksByWickets() throws Exception {
        open();
        Fragment bowling = await(page(1));
        assertEquals(asList("Ben Carter", "Dev Patel", "Arjun Rao", "Chris Dsouza"), column(bowling, 1));
        assertEquals(asList("4", "Chris Dsouza", "4", "4.0", "40", "0", "0", "10", "0"), row(bowling, 4));
        assertTrue(prefs().getString("bowling_records", "").contains("Ben Carter"));
    }

    @Test
    public void fieldingTabRanksByCatchesPlusRunOutsPlusStumps() throws Exception {
        open();
        Fragment fielding = page(2);
        // Selecting the fielding tab raises the recorded dialog count from two to three.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        await(fielding);
        TestServer.idleUntil(() -> !busy());
        // The fielding total is catches plus run-outs plus stumps. Chris 3+1+2=6, Arjun 2+1+0=3
        // and Dev 0+2+0=2 rank ahead of Ben.
        assertEquals(asList("Chris Dsouza", "Arjun Rao", "Dev Patel", "Ben Carter"), column(fielding, 1));
        assertEquals(asList("1", "Chris Dsouza", "3", "1", "2"), row(fielding, 1));
        assertEquals(asList("3", "Dev Patel", "0", "2", "0"), row(fielding, 3));
        assertTrue(prefs().getString("fielding_records", "").contains("Ben Carter"));
    }

    @Test
    public void eachTabShowsAtMostFiftyRows() throws Exception {
        // Sixty entries carry no stats, and one entry with id 2 has 1 run, 1 wicket and 1
        // stumping. The expected 51 children are the header plus 50 rows, and player 2, drawn as
        // Ben Carter, must lead every tab.
        stats("[" + "{\"player_id\":\"1\"},".repeat(60)
                + "{\"player_id\":\"2\",\"runs\":1,\"wickets\":1,\"stumps\":1}]");
        open();
        for (int i = 0; i < 3; i++) {
            Fragment page = await(page(i));
            assertEquals(51, table(page).getChildCount());
            assertEquals("Ben Carter", cell(page, 1, 1));
        }
    }

    @Test
    public void reopeningDrawsFromKeptAnswerWithoutRequest() throws Exception {
        openAll();
        // After openAll, this count of recorded dialogs is the baseline for the new activity.
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        for (int i = 0; i < 3; i++) {
            // Header plus four players, drawn from the kept answers. The unchanged dialog count
            // below shows that no progress dialog appeared for a request.
            assertEquals(5, table(page(i)).getChildCount());
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refreshDropsKeptAnswerAndFetchesAgain() throws Exception {
        openAll();
        Path map = venue("player_map.json");
        // Renaming a player in the map makes a freshly fetched answer tell itself apart from the
        // kept one.
        Files.writeString(map, Files.readString(map).replace("Ben Carter", "Ben Cole"));
        for (int i = 0; i < 3; i++) {
            Fragment page = page(i);
            String key = TABS[i].toLowerCase() + "_records";
            assertTrue(records.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh)));
            // Refresh must remove the kept answer and clear the table to its header before the new
            // fetch ends.
            assertNull(prefs().getString(key, null));
            assertEquals(1, table(page).getChildCount());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            await(page);
            assertTrue(column(page, 1).contains("Ben Cole"));
            assertTrue(prefs().getString(key, "").contains("Ben Cole"));
        }
    }

    @Test
    public void shareSendsCurrentTabsTopThreeOrInvitation() throws Exception {
        openAll();
        // The fourth player's first name must be absent, so only three players are named.
        assertTopThree(share(0), "Batting", "Chris", "#1 Ben Carter(210 R)", "#2 Arjun Rao(210 R)", "#3 Dev Patel(95 R)");
        assertTopThree(share(1), "Bowling", "Chris", "#1 Ben Carter(9 W)", "#2 Dev Patel(5 W)", "#3 Arjun Rao(3 W)");
        assertTopThree(share(2), "Fielding", "Ben", "#1 Chris Dsouza(3 C, 1 RO, 2 St)", "#2 Arjun Rao(2 C, 1 RO, 0 St)",
                "#3 Dev Patel(0 C, 2 RO, 0 St)");

        // With no kept answers and empty arrays served, each tab has no rows, and the share falls
        // back to the invitation text.
        prefs().edit().clear().commit();
        stats("[]");
        open();
        for (int i = 0; i < 3; i++) {
            page(i);
            TestServer.idleUntil(() -> !busy());
            assertEquals("Check out Cricket League " + TABS[i] + " Records, download app from Playstore now: "
                    + main.getString(R.string.playstore_link), share(i));
        }
    }

    @Test
    public void answersWithoutPlayerMapLeaveOnlyTheHeader() throws Exception {
        // A "null" player map still lets each answer be stored, but the table must stay at its
        // header.
        Files.writeString(venue("player_map.json"), "null");
        open();
        for (int i = 0; i < 3; i++) {
            Fragment page = page(i);
            String key = TABS[i].toLowerCase() + "_records";
            TestServer.idleUntil(() -> prefs().getString(key, null) != null && !busy());
            assertEquals(1, table(page).getChildCount());
        }
    }

    @Test
    public void answersAfterLeavingTheScreenAreKeptWithoutDrawingOrAlert() throws Exception {
        openAll();
        // Deleting the bowling file makes the bowling refresh below fail.
        Files.delete(venue("bowling_stats.json"));
        // Both refreshes start before the drawer moves to another screen. The test then waits
        // until no progress dialog is showing, and checks that the batting answer was still kept
        // and that no alert appeared.
        for (Fragment page : asList(page(1), page(0))) {
            ((GroundRecordFragmentBehaviour) page).refreshData(main);
        }
        shadowOf((ListView) main.findViewById(R.id.nav_drawer_list_view)).performItemClick(1);
        main.getSupportFragmentManager().executePendingTransactions();
        TestServer.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertTrue(prefs().getString("batting_records", "").contains("Ben Carter"));
        assertEquals(0, alerts());
    }

    @Test
    public void failedFetchShowsTheAlert() throws Exception {
        // With all three stats files deleted, every fetch fails.
        stats(null);
        open();
        Fragment batting = page(0);
        // Waits for the alert count to reach two after the batting tab, then three after the
        // fielding tab.
        TestServer.idleUntil(() -> alerts() == 2);
        assertEquals(1, table(batting).getChildCount());
        Fragment fielding = page(2);
        TestServer.idleUntil(() -> alerts() == 3);
        assertEquals(1, table(fielding).getChildCount());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every alert is still showing with the fetch-failed message, and every other recorded
            // dialog is closed.
            assertEquals(d instanceof AlertDialog, d.isShowing());
            if (d instanceof AlertDialog) {
                assertEquals(main.getString(R.string.ground_records_fetch_failed),
                        ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            }
        }
    }
}
