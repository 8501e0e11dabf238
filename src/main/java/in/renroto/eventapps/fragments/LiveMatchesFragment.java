/*
 * Gets the league table from Utils.getLeaguesData, passing the entry's league ids, names and embed
 * codes, and lists the league names. A tap builds that league's live URL from the same row of the
 * id and embed code columns. It then opens the URL in GenericFragmentHolderActivity, which shows
 * it in its web view fragment.
 */
package in.renroto.eventapps.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.renroto.eventapps.GenericFragmentHolderActivity;
import in.renroto.eventapps.R;
import in.renroto.eventapps.menu.LiveMatchesMenuItemData;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.utils.Constants;
import in.renroto.eventapps.utils.Utils;

/**
 * The leagues as a list; choosing one opens its live page in GenericFragmentHolderActivity.
 */
public class LiveMatchesFragment extends MenuItemFragment<LiveMatchesMenuItemData> {

    /**
     * Indexed first by a Constants.INDEX_LEAGUE_* column, then by list position. The three columns
     * must have the same length, because a position taken from the name column indexes the other
     * two.
     */
    private String[][] mLeaguesData;

    public static LiveMatchesFragment newInstance(MenuItemData menuItemData) {
        return withMenuData(new LiveMatchesFragment(), menuItemData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLeaguesData = Utils.getLeaguesData(getActivity(), mMenuItemData.getLeagueIds(),
                mMenuItemData.getLeagueNames(), mMenuItemData.getLeagueEmbedCodes());
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                mLeaguesData[Constants.INDEX_LEAGUE_NAME]));
        // The format puts the host into load_url_live_matches. For id "7" and embed code "abc",
        // the URL then ends with "/7?embed_code=abc", followed by two display flags both set to 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Built as SelectLeagueWebViewFragment builds a league's URL.
                String url = String.format(getString(R.string.load_url_live_matches), getString(R.string.api_host_production))
                        + "/" + mLeaguesData[Constants.INDEX_LEAGUE_ID][position]
                        + "?embed_code=" + mLeaguesData[Constants.INDEX_LEAGUE_EMBED_CODE][position]
                        + "&show_renroto_credits=0&show_info_header=0";
                Intent intent = new Intent(getActivity(), GenericFragmentHolderActivity.class);
                // FRAGMENT_ID_WEBVIEW tells the holder which fragment to show; the built URL
                // travels under DATA_KEY_URL.
                intent.putExtra(Constants.DATA_KEY_FRAGMENT_IDENTIFICATION, GenericFragmentHolderActivity.FRAGMENT_ID_WEBVIEW);
                intent.putExtra(Constants.DATA_KEY_URL, url);
                startActivity(intent);
            }
        });
        return listView;
    }
}
