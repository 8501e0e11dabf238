/*
 * Defines the ordered, fixed list of navigation drawer entries: about, three league-select screens
 * (schedule, records, teams), three plain web pages (sponsors, videos, gallery) and contact. Each
 * entry is built by the builder of its own menu-data type, with a title and icon, plus URLs and
 * share text where the screen needs them. NavigationDrawerFragment's adapter draws one row per
 * entry and its selectItem opens MENU_ITEMS.get(position), so list order is also the row order and
 * the meaning of the saved selected position. Reordering entries changes which screen a restored
 * position or the default position 0 opens.
 */
package in.renroto.eventapps;

import in.renroto.eventapps.fragments.SelectLeagueWebViewFragment;
import in.renroto.eventapps.menu.AboutMenuItemData;
import in.renroto.eventapps.menu.ContactUsMenuItemData;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.SelectLeagueMenuItemData;
import in.renroto.eventapps.menu.WebViewMenuItemData;

import java.util.Arrays;
import java.util.List;

/**
 * The list is built once when the class loads and is only read through the static field. The
 * league-select entries pass the same string resource for loading and sharing, so they share the
 * page they show, while the web view entries take separate load and share resources plus share
 * text. All three league-select entries open with the same embed-code mode. With eight entries,
 * the empty-list placeholder path in the drawer is never reached.
 */
public class MenuProvider {

    /**
     * Arrays.asList gives a fixed-size list, so entries cannot be added or removed at run time.
     * The three league-select entries share the same name, id and embed-code arrays; those arrays
     * are expected to line up by index.
     */
    public static final List<MenuItemData> MENU_ITEMS = Arrays
            .asList(
                    new AboutMenuItemData.Builder().setTitle(R.string.nav_title_about)
                            .setMenuIconResId(R.mipmap.about)
                            .build(),
                    new SelectLeagueMenuItemData.Builder().setTitle
                            (R.string.nav_title_schedule)
                            .setMenuIconResId(R.mipmap.schedule)
                            .setLoadURL(R.string.share_url_schedule)
                            .setShareURL(R.string.share_url_schedule)
                            .setSharePlayStoreResId(R.string.playstore_link)
                            .setWebViewOpenFrom(SelectLeagueWebViewFragment.WEB_VIEW_OPEN_FOR_EMBED_CODE)
                            .setLeagueNames(R.array.dropdown_leagues_names)
                            .setLeagueIds(R.array.dropdown_leagues_ids)
                            .setLeagueEmbedCodes(R.array.dropdown_leagues_embed_codes)
                            .build(),
                    new SelectLeagueMenuItemData.Builder().setTitle
                            (R.string.nav_title_records)
                            .setMenuIconResId(R.mipmap.records)
                            .setLoadURL(R.string.share_url_records)
                            .setShareURL(R.string.share_url_records)
                            .setSharePlayStoreResId(R.string.playstore_link)
                            .setWebViewOpenFrom(SelectLeagueWebViewFragment.WEB_VIEW_OPEN_FOR_EMBED_CODE)
                            .setLeagueNames(R.array.dropdown_leagues_names)
                            .setLeagueIds(R.array.dropdown_leagues_ids)
                            .setLeagueEmbedCodes(R.array.dropdown_leagues_embed_codes)
                            .build(),
                    new SelectLeagueMenuItemData.Builder().setTitle
                            (R.string.nav_title_teams)
                            .setMenuIconResId(R.mipmap.teams)
                            .setLoadURL(R.string.share_url_teams)
                            .setShareURL(R.string.share_url_teams)
                            .setSharePlayStoreResId(R.string.playstore_link)
                            .setWebViewOpenFrom(SelectLeagueWebViewFragment.WEB_VIEW_OPEN_FOR_EMBED_CODE)
                            .setLeagueNames(R.array.dropdown_leagues_names)
                            .setLeagueIds(R.array.dropdown_leagues_ids)
                            .setLeagueEmbedCodes(R.array.dropdown_leagues_embed_codes)
                            .build(),
                    new WebViewMenuItemData.Builder().setTitle(R.string.nav_title_sponsors)
                            .setMenuIconResId(R.mipmap.sponsors)
                            .setLoadURLResId(R.string.load_url_sponsors)
                            .setShareURLResId(R.string.share_url_sponsors)
                            .setShareContentResId(R.string.share_content)
                            .build(),
                    new WebViewMenuItemData.Builder().setTitle(R.string.nav_title_videos)
                            .setMenuIconResId(R.mipmap.video)
                            .setLoadURLResId(R.string.load_url_videos)
                            .setShareURLResId(R.string.share_url_videos)
                            .setShareContentResId(R.string.share_content)
                            .build(),
                    new WebViewMenuItemData.Builder().setTitle(R.string.nav_title_gallery)
                            .setMenuIconResId(R.mipmap.gallery)
                            .setLoadURLResId(R.string.load_url_gallery)
                            .setShareURLResId(R.string.share_url_gallery)
                            .setShareContentResId(R.string.share_content)
                            .build(),
                    new ContactUsMenuItemData.Builder().setTitle(R.string.nav_title_contact)
                            .setMenuIconResId(R.mipmap.contact)
                            .build()
            );
}
