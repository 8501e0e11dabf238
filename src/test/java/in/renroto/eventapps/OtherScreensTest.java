/*
 * These tests check each kind of screen a menu entry can open by putting it in the drawer's first
 * slot, launching MainActivity and inspecting the fragment in R.id.container. open writes the
 * entry into MenuProvider.MENU_ITEMS, which is static and shared, and builds the activity. show
 * calls open and also checks the fragment class and the action bar title. restoreMenu puts the
 * first entry back after every test. Clicks are checked through the Intent the Robolectric shadow
 * records as the next started activity.
 */
package in.renroto.eventapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renroto.eventapps.fragments.WebViewFragment;
import in.renroto.eventapps.menu.ContactUs2MenuItemData;
import in.renroto.eventapps.menu.FantasyMenuItemData;
import in.renroto.eventapps.menu.LiveMatchesMenuItemData;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.SelectLeagueWithSponsorsMenuItemData;
import in.renroto.eventapps.menu.StaticGalleryMenuItemData;
import in.renroto.eventapps.menu.StaticLayoutMenuItemData;
import in.renroto.eventapps.menu.StaticWebViewContentMenuItemData;
import in.renroto.eventapps.menu.VenueMenuItemData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen types other builds list, each as the drawer's first entry of a launched MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * JUnit makes a new instance for each test. Because restoreMenu runs after every test, the
     * list's first entry is already the original one each time this is read.
     */
    private final MenuItemData firstEntry = MenuProvider.MENU_ITEMS.get(0);
    private MainActivity main;

    @After
    public void restoreMenu() {
        // Without this step, later tests in this class and in other classes would launch with
        // whatever screen the last test put here, since MENU_ITEMS is static.
        MenuProvider.MENU_ITEMS.set(0, firstEntry);
    }

    /** The view of the screen the entry opens, checked to be its own screen under its title. */
    private View show(MenuItemData entry) {
        View view = open(entry);
        // The entry names the fragment class it should open. Comparing classes makes sure the
        // container holds exactly that screen, not just some fragment.
        assertEquals(entry.getFragment(), main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(main.getString(entry.getTitleResId()), main.getSupportActionBar().getTitle());
        return view;
    }

    private View open(MenuItemData entry) {
        // This is set before the activity is built so that the activity's setup sees the replaced
        // entry.
        MenuProvider.MENU_ITEMS.set(0, entry);
        // setup() takes the activity through its lifecycle to a resumed, visible state. The
        // activity is kept in main so the later lookups and nextStartedUrl use this same instance.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String nextStartedUrl() {
        // getNextStartedActivity removes the Intent it returns from the shadow's queue. So each
        // call after a click reads the Intent that click started, not an older one.
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void sponsorImageChangesWhileResumed() throws Exception {
        open(new SelectLeagueWithSponsorsMenuItemData.Builder().setSponsorsImageArray(R.array.sponsors_images)
                .setTitle(R.string.nav_title_schedule).setLoadURL(R.string.share_url_schedule).setWebViewOpenFrom(2)
                .setLeagueNames(R.array.dropdown_leagues_names).setLeagueIds(R.array.dropdown_leagues_ids)
                .setLeagueEmbedCodes(R.array.dropdown_leagues_embed_codes).build());
        ImageView carousel = main.findViewById(R.id.sponsors_carousel);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // idleUntil runs the main looper for up to 10 s. The two waits run in order, so the
        // carousel must first show R.mipmap.gallery and then change to R.mipmap.sponsors, without
        // the activity being paused.
        TestServer.idleUntil(() -> shadowOf(carousel.getDrawable()).getCreatedFromResId() == R.mipmap.gallery);
        TestServer.idleUntil(() -> shadowOf(carousel.getDrawable()).getCreatedFromResId() == R.mipmap.sponsors);
    }

    @Test
    public void fantasyListsTheFanOfArrayForARegisteredUserOnly() {
        MenuItemData fantasy = new FantasyMenuItemData.Builder().setFanOfArray(R.array.fantasy_fan_of)
                .setTitle(R.string.nav_title_fantasy).build();
        // No registration id is stored yet. The same entry therefore opens a WebViewFragment, not
        // a list, and the cast to WebView depends on that.
        WebView registration = (WebView) open(fantasy);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WebViewFragment);
        assertEquals(main.getString(R.string.load_url_after_registration), shadowOf(registration).getLastLoadedUrl());

        // commit() writes the id synchronously, so it is stored before show launches a new
        // MainActivity. The value 7 only needs to be present.
        main.getSharedPreferences("registration", 0).edit().putInt("user_registration_id", 7).commit();
        // This is the same entry object as before. Only the stored id differs, and now the screen
        // is a list.
        AdapterView<?> list = (AdapterView<?>) show(fantasy);
        assertEquals("Championship Tigers", list.getAdapter().getItem(1));
    }

    @Test
    public void contactLinksOpenTheirPages() {
        LinearLayout links = (LinearLayout) show(new ContactUs2MenuItemData.Builder().setTitle(R.string.nav_title_contact)
                .setContactWebsiteResId(R.string.contact_website).setContactFacebookResId(R.string.contact_facebook)
                .setContactTwitterResId(R.string.contact_twitter).setContactPoweredByRenroto(R.string.url_renroto).build());
        // The order of this array must match the order of the LinearLayout's children. Index i is
        // compared both with the link's text and with the URL that clicking it starts.
        int[] expected = {R.string.contact_website, R.string.contact_facebook, R.string.contact_twitter, R.string.url_renroto};
        assertEquals(expected.length, links.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(main.getString(expected[i]), ((TextView) links.getChildAt(i)).getText().toString());
            // Each click must start exactly one Intent, because nextStartedUrl takes the next one
            // off the queue.
            links.getChildAt(i).performClick();
            assertEquals(main.getString(expected[i]), nextStartedUrl());
        }
    }

    @Test
    public void liveMatchOpensTheLeaguesLivePage() {
        AdapterView<?> leagues = (AdapterView<?>) show(new LiveMatchesMenuItemData.Builder().setTitle(R.string.nav_title_schedule)
                .setLeagueNames(R.array.dropdown_leagues_names).setLeagueIds(R.array.dropdown_leagues_ids)
                .setLeagueEmbedCodes(R.array.dropdown_leagues_embed_codes).build());
        assertEquals("Championship", leagues.getAdapter().getItem(1));
        // Clicking position 1 is checked against the second league name asserted just above. The
        // Intent it starts is then used to build the holder activity.
        shadowOf(leagues).performItemClick(1);
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericFragmentHolderActivity.class.getName(), live.getComponent().getClassName());

        // The Intent from the click is passed to the holder so that its extras decide which page
        // the holder's WebView loads.
        GenericFragmentHolderActivity holder = Robolectric.buildActivity(GenericFragmentHolderActivity.class, live).setup().get();
        WebView page = (WebView) holder.getSupportFragmentManager()
                .findFragmentById(R.id.genericfragmentholderactivity_container).getView();
        assertEquals("http://localhost:8089/tournaments/live/102?embed_code=ch2015&show_renroto_credits=0&show_info_header=0",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void galleryImageOpensItsLink() {
        AdapterView<?> grid = (AdapterView<?>) show(new StaticGalleryMenuItemData.Builder().setTitle(R.string.nav_title_gallery)
                .setGalleryImageArray(R.array.gallery_images).setGalleryImageLinksArray(R.array.gallery_image_links).build());
        // Gallery adapter items are drawable resource ids, not strings, so position 1 is compared
        // with R.mipmap.teams.
        assertEquals(R.mipmap.teams, grid.getAdapter().getItem(1));
        shadowOf(grid).performItemClick(1);
        // The second image is paired with the second entry of the gallery_image_links array.
        assertEquals("http://league.example.com/gallery.php?photo=2", nextStartedUrl());
    }

    @Test
    public void staticScreensShowTheirContent() {
        View layout = show(new StaticLayoutMenuItemData.Builder().setTitle(R.string.nav_title_about)
                .setLayoutId(R.layout.fragment_about).build());
        // The layout's first child is expected to be a TextView showing about_text.
        assertEquals(main.getString(R.string.about_text), ((TextView) ((ViewGroup) layout).getChildAt(0)).getText().toString());

        WebView page = (WebView) show(new StaticWebViewContentMenuItemData.Builder().setTitle(R.string.nav_title_about)
                .setWebViewStringResId(R.string.about_text).build());
        // This content goes in through loadData, not as a URL. So it is read from
        // getLastLoadData() and not from getLastLoadedUrl().
        assertEquals(main.getString(R.string.about_text), shadowOf(page).getLastLoadData().data);

        // The venue entry is given only a title. Its name and address come from string resources,
        // checked as the first two children.
        View venue = show(new VenueMenuItemData.Builder().setTitle(R.string.nav_title_about).build());
        assertEquals(main.getString(R.string.venue_name), ((TextView) ((ViewGroup) venue).getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.ground_records_venue_address_value),
                ((TextView) ((ViewGroup) venue).getChildAt(1)).getText().toString());
    }
}
