/*
 * Shows a league's web pages in a WebView and, in embed-code mode, lets the user pick which league
 * to show. onCreate builds the base URL from the menu data and loads the league table into
 * mLeaguesData; onCreateView sets up the WebView and loads the league whose index is saved in
 * shared preferences. The same saved index is read and written by the league dialog and by
 * loadLeaguesData, which resets it to 0 when it no longer fits the table. onShareClick turns the
 * page on screen into share text and offers it to every app that accepts plain text.
 */
package in.renroto.eventapps.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;

import in.renroto.eventapps.LeagueApplication;
import in.renroto.eventapps.MainActivity;
import in.renroto.eventapps.R;
import in.renroto.eventapps.interfaces.SpinnerDialogInterface;
import in.renroto.eventapps.interfaces.WebViewLoader;
import in.renroto.eventapps.menu.MenuItemData;
import in.renroto.eventapps.menu.SelectLeagueMenuItemData;
import in.renroto.eventapps.ui.SelectLeagueCustomDialog;
import in.renroto.eventapps.utils.Constants;
import in.renroto.eventapps.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment used for displaying webviews & allowing to select league for filtering the webview data.
 */
public class SelectLeagueWebViewFragment extends Fragment {

    /**
     * mWebviewOpenFrom is compared with this value to choose embed-code mode, which adds the
     * league name label, the league selection menu and league-specific URLs.
     */
    public static final int WEB_VIEW_OPEN_FOR_EMBED_CODE = 2;
    private WebView mWebView;
    private int mWebviewOpenFrom;
    private SelectLeagueMenuItemData mSelectLeagueMenuItemData;
    /**
     * Parallel rows indexed by Constants.INDEX_LEAGUE_ID, INDEX_LEAGUE_NAME and
     * INDEX_LEAGUE_EMBED_CODE, so [row][position] across the rows describes one league.
     */
    private String[][] mLeaguesData;

    private String mLoadUrl;
    /**
     * Set by onReceivedError and cleared at each new load; onShareClick shares the Play Store text
     * instead of the page URL while it is true.
     */
    private boolean mHasWebviewLoadError = false;
    // NOTE: Use this if wanting to have a webview inside a different layout
    int mLayoutResId = -1;
    private TextView mLeagueNameTV;

    public static SelectLeagueWebViewFragment newInstance(MenuItemData menuItemData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.DATA_KEY_MENU_DATA, menuItemData);

        SelectLeagueWebViewFragment fragment = new SelectLeagueWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments come from newInstance, so every instance made there carries the menu data
        // under Constants.DATA_KEY_MENU_DATA.
        mSelectLeagueMenuItemData = getArguments().getParcelable(Constants.DATA_KEY_MENU_DATA);

        if (mSelectLeagueMenuItemData != null) {
            // The load URL resource is a format string; the production API host is substituted
            // into it to give the base URL that every load and share starts from.
            mLoadUrl = String.format(getString(mSelectLeagueMenuItemData.getLoadURL()),
                    getString(R.string.api_host_production));
        }

        // The instance survives configuration changes, so fields like mLeaguesData and mLoadUrl
        // are not rebuilt on rotation.
        setRetainInstance(true);

        // Google Tracker
        ((LeagueApplication)getActivity().getApplication()).getDefaultTracker().setScreenName(
                getString(mSelectLeagueMenuItemData.getTitleResId()));
        ((LeagueApplication)getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());

        // NOTE: Load saved league selection before the webview is initialised & loaded
        loadLeaguesData();
        // Read after loadLeaguesData, which does not use it, so the order of these two steps does
        // not matter to each other.
        mWebviewOpenFrom = mSelectLeagueMenuItemData.getWebViewOpenFrom();

        mLayoutResId = R.layout.select_league_web_view_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(mLayoutResId, container, false);

        // The league name label only becomes visible in embed-code mode, but it is always filled
        // by loadUrlForSelectedLeague.
        mLeagueNameTV = (TextView) v.findViewById(R.id.webview_league_name);

        mWebView = (WebView) v.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The app cache size limit is only applied on API levels below 18.
        if (Build.VERSION.SDK_INT < 18) {
            mWebView.getSettings().setAppCacheMaxSize( 5 * 1024 * 1024 ); // 5MB
        }
        // Cached pages are stored in the app's cache directory, which loadUrlForSelectedLeague
        // relies on when it switches to cache-only loading offline.
        mWebView.getSettings().setAppCachePath( getActivity().getApplicationContext().getCacheDir().getAbsolutePath() );
        mWebView.getSettings().setAllowFileAccess( true );
        mWebView.getSettings().setAppCacheEnabled( true );
        mWebView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading indicator stays on for every progress value below 100 and turns off
                // at 100, and only when the host activity implements WebViewLoader.
                if (getActivity() instanceof WebViewLoader) {
                    ((WebViewLoader) getActivity()).showLoading(newProgress != 100);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Keep page navigation inside the WebView
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load hides the WebView and replaces the error page with an empty
                // document; loadUrlForSelectedLeague makes the view visible again on the next
                // load.
                view.setVisibility(View.GONE);
                if (getActivity() != null) {
                    view.loadData("<html></html>", "text/html", "UTF-8");
                }
                mHasWebviewLoadError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself rather than handing it
                // to another app.
                return false;
            }
        });

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to 0 when no league was saved; loadLeaguesData has already run in onCreate and
        // reset an out-of-range index, so it is a valid row index here.
        int currPosition = prefs.getInt(Constants.PREFS_KEY_SELECTED_LEAGUE, 0);

        loadUrlForSelectedLeague(currPosition);
        // Embed-code mode shows the league name in the label and clears the action bar title; this
        // cast needs the host activity to be MainActivity.
        if (mWebviewOpenFrom == WEB_VIEW_OPEN_FOR_EMBED_CODE) {
            mLeagueNameTV.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setActionBarTitle("");
        } else {
            mLeagueNameTV.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu would never run, and the league selection button
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only embed-code mode inflates a menu here, so the league selection button exists only
        // when the URL depends on the chosen league.
        if (mWebviewOpenFrom == WEB_VIEW_OPEN_FOR_EMBED_CODE) {
            inflater.inflate(R.menu.main, menu);
            // NOTE: Show the text "Select League" as the action view of the menu item
            MenuItem item = menu.findItem(R.id.menu_league_selection_button);
            // The menu item's action view is a TextView, styled here so that it looks like a
            // button reading "Select League".
            TextView spinnerText = (TextView) MenuItemCompat.getActionView(item);
            spinnerText.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            spinnerText.setGravity(Gravity.CENTER_VERTICAL);
            spinnerText.setText(getString(R.string.webviewfragment_dialog_select_league));
            spinnerText.setTextColor(getResources().getColor(R.color.fantasy_text_color));
            spinnerText.setBackgroundResource(R.drawable.select_league_button_border_bg);
            spinnerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The saved index is read again on each click, so the dialog opens on the
                    // league loaded most recently.
                    final int currPosition = prefs.getInt(Constants.PREFS_KEY_SELECTED_LEAGUE, 0);
                    SelectLeagueCustomDialog dialog = SelectLeagueCustomDialog.newInstance(new SpinnerDialogInterface() {
                        @Override
                        public void setValue(int value) {
                            // The choice is saved before the page is loaded, so a later
                            // onCreateView, dialog or loadLeaguesData sees the same index.
                            PreferenceManager.getDefaultSharedPreferences(getActivity())
                                    .edit().putInt(Constants.PREFS_KEY_SELECTED_LEAGUE, value).apply();
                            loadUrlForSelectedLeague(value);
                        }

                        @Override
                        public void reloadData() {
                            // Rebuilds mLeaguesData and resets the saved index if it no longer
                            // fits.
                            loadLeaguesData();
                        }
                    }, mLeaguesData[Constants.INDEX_LEAGUE_NAME], currPosition);
                    dialog.show(getActivity().getSupportFragmentManager(), "Dialog Fragment");
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Home finishes the whole host activity rather than only removing this fragment.
                getActivity().finish();
                return true;

            case R.id.action_share:
                onShareClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the league table from the menu data's id, name and embed-code resources and makes
     * the saved index fit it; both onCreate and the dialog's reloadData call it.
     */
    private void loadLeaguesData() {
        // Load league ids & names
        mLeaguesData = Utils.getLeaguesData(getActivity(),
                mSelectLeagueMenuItemData.getLeagueIds(), mSelectLeagueMenuItemData.getLeagueNames(),
                mSelectLeagueMenuItemData.getLeagueEmbedCodes());

        // Ensure that the saved selectedLeaguePosition does not exceed the number of leagues
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int currPosition = prefs.getInt(Constants.PREFS_KEY_SELECTED_LEAGUE, 0);
        // An index past the last league is reset to 0; for example, a saved 5 with three leagues
        // becomes 0.
        if (currPosition > mLeaguesData[Constants.INDEX_LEAGUE_NAME].length - 1) {
            prefs.edit().putInt(Constants.PREFS_KEY_SELECTED_LEAGUE, 0).apply();
        }
    }

    /**
     * Returns false when there is no active network or it is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads the league at the given row index, which must be valid for mLeaguesData; onCreateView
     * and the league dialog are the callers.
     */
    private void loadUrlForSelectedLeague(int position) {
        if (!isNetworkAvailable()) {
            // Offline, pages come only from the cache, so a page loaded earlier can still be shown
            // without a network round trip.
            mWebView.getSettings().setCacheMode( WebSettings.LOAD_CACHE_ONLY );
        } else {
            mWebView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
        }

        // Cleared before each load so that a later successful page is shared by its URL again.
        mHasWebviewLoadError = false;

        mLeagueNameTV.setText(mLeaguesData[Constants.INDEX_LEAGUE_NAME][position]);

        StringBuilder sb = new StringBuilder();
        sb.append(mLoadUrl);
        // In other modes the base URL is loaded as it is, and the index only changes the hidden
        // label.
        if (mWebviewOpenFrom == WEB_VIEW_OPEN_FOR_EMBED_CODE) {
            sb.append("/");
            // For example, base "…/tournaments", league "abc" and code "x" give
            // "…/tournaments/abc?embed_code=x&show_renroto_credits=0&show_info_header=0".
            sb.append(mLeaguesData[Constants.INDEX_LEAGUE_ID][position]); // League id (tournament slug)
            sb.append("?embed_code=");
            sb.append(mLeaguesData[Constants.INDEX_LEAGUE_EMBED_CODE][position]); // Embed code
            sb.append("&show_renroto_credits=0");
            sb.append("&show_info_header=0");
        }

        Log.d(Constants.TAG, "WebViewFragment: loadUrlForSelectedLeague: position: " + position + ": " + sb.toString());
        // Skips the load when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(sb.toString());
        }
    }

    /**
     * Builds share text from the page title plus either a URL or, after a load error or with no
     * base URL, the Play Store text, then opens a chooser with one intent per app that takes plain
     * text.
     */
    private void onShareClick() {
        final StringBuilder shareMessageSB = new StringBuilder();
        shareMessageSB.append(mWebView.getTitle());

        // NOTE: Overriding the webview url opened if it matches any of the regex below,
        // so that the page is shared as a link to the linked league website.
        if (!mHasWebviewLoadError && mLoadUrl != null) {
            shareMessageSB.append(" - ");

            // With no match below, this URL is shared as it is, apart from the two display
            // parameters removed later.
            String focusedPageUrl = mWebView.getUrl(); // Current webview url
            String linkedWebsite = getString(R.string.linked_league_website);
            Log.d(Constants.TAG, "onShareClick: linked site: " + linkedWebsite);
            // With no linked website string, the URL is never mapped to it.
            if (!TextUtils.isEmpty(linkedWebsite)) {

                Pattern pattern;
                Matcher matcher;

                String leagueId;

                // matches() must match the whole URL, hence the leading and trailing ".*". The
                // patterns are tried in order and the first match wins; for example,
                // ".../tournaments/schedule/42?x" becomes the linked site plus
                // "/schedule.php?league_id=42".
                pattern = Pattern.compile(".*tournaments\\/schedule\\/([0-9]+).*");
                Log.d(Constants.TAG, "onShareClick: checking with pattern: " + pattern.pattern());
                // getUrl() can be null before any page loads, and the matcher would throw then.
                // The error and null-mLoadUrl guard above does not cover that case.
                matcher = pattern.matcher(focusedPageUrl);
                if (matcher.matches()) {
                    if (matcher.groupCount() > 0) {
                        leagueId = matcher.group(1);
                        focusedPageUrl = linkedWebsite + "/schedule.php?league_id=" + leagueId;
                        Log.d(Constants.TAG, "onShareClick: matches pattern: tournamentId: " + leagueId);
                    }
                } else {
                    // Scorecard URLs carry both a league id and a match id; only the match id goes
                    // into the shared link.
                    pattern = Pattern.compile(".*tournaments\\/scorecard\\/([0-9]+)\\/([0-9]+).*"); // /tournaments/scorecard/<league_id>/<match_id>
                    Log.d(Constants.TAG, "onShareClick: checking with pattern: " + pattern.pattern());
                    matcher = pattern.matcher(focusedPageUrl);
                    if (matcher.matches()) {
                        if (matcher.groupCount() > 1) {
                            leagueId = matcher.group(1);
                            String matchId = matcher.group(2);
                            focusedPageUrl = linkedWebsite + "/match_details.php?match_id=" + matchId;
                            Log.d(Constants.TAG, "onShareClick: matches pattern: tournamentId: " + leagueId + ", matchId: " + matchId);
                        }
                    } else {
                        // For example, ".../tournaments/standings/7" becomes the linked site plus
                        // "/league_view.php?league=7".
                        pattern = Pattern.compile(".*tournaments\\/standings\\/([0-9]+).*");
                        Log.d(Constants.TAG, "onShareClick: checking with pattern: " + pattern.pattern());
                        matcher = pattern.matcher(focusedPageUrl);
                        if (matcher.matches()) {
                            if (matcher.groupCount() > 0) {
                                leagueId = matcher.group(1);
                                focusedPageUrl = linkedWebsite + "/league_view.php?league=" + leagueId;
                                Log.d(Constants.TAG, "onShareClick: matches pattern: tournamentId: " + leagueId);
                            }
                        } else {
                            // For example, ".../tournaments/records/7" becomes the linked site
                            // plus "/leaderboard_records.php?league_id=7".
                            pattern = Pattern.compile(".*tournaments\\/records\\/([0-9]+).*");
                            Log.d(Constants.TAG, "onShareClick: checking with pattern: " + pattern.pattern());
                            matcher = pattern.matcher(focusedPageUrl);
                            if (matcher.matches()) {
                                if (matcher.groupCount() > 0) {
                                    leagueId = matcher.group(1);
                                    focusedPageUrl = linkedWebsite + "/leaderboard_records.php?league_id=" + leagueId;
                                    Log.d(Constants.TAG, "onShareClick: matches pattern: tournamentId: " + leagueId);
                                }
                            } else {
                                // The league id segment is matched but not captured, so group 1 is
                                // the player id.
                                pattern = Pattern.compile(".*tournaments\\/players\\/[0-9]+\\/([0-9]+).*"); // /tournaments/players/<league_id>/<player_id>
                                Log.d(Constants.TAG, "onShareClick: checking with pattern: " + pattern.pattern());
                                matcher = pattern.matcher(focusedPageUrl);
                                if (matcher.matches()) {
                                    if (matcher.groupCount() > 0) {
                                        String playerId = matcher.group(1);
                                        focusedPageUrl = linkedWebsite + "/player_profile.php?player_id=" + playerId;
                                        Log.d(Constants.TAG, "onShareClick: matches pattern: playerId: " + playerId);
                                    }
                                } else {
                                    // As with players, group 1 is the second number, the team id.
                                    pattern = Pattern.compile(".*tournaments\\/teams\\/[0-9]+\\/([0-9]+).*"); // /tournaments/teams/<league_id>/<team_id>
                                    Log.d(Constants.TAG, "onShareClick: checking with pattern: " + pattern.pattern());
                                    matcher = pattern.matcher(focusedPageUrl);
                                    if (matcher.matches()) {
                                        if (matcher.groupCount() > 0) {
                                            String teamId = matcher.group(1);
                                            focusedPageUrl = linkedWebsite + "/team_profile.php?team_id=" + teamId;
                                            Log.d(Constants.TAG, "onShareClick: matches pattern: teamId: " + teamId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // NOTE: Remove any of the added params
            focusedPageUrl = focusedPageUrl.replace("&show_renroto_credits=0", "");
            // Only these two parameters are removed; for example,
            // "…/abc?embed_code=x&show_renroto_credits=0&show_info_header=0" is shared as
            // "…/abc?embed_code=x".
            focusedPageUrl = focusedPageUrl.replace("&show_info_header=0", "");
            shareMessageSB.append(focusedPageUrl);
            shareMessageSB.append(" - shared via ");
            shareMessageSB.append(getString(R.string.app_name));
            shareMessageSB.append(" app");

        } else {
            // Used when the page failed to load or there is no base URL, so the message links to
            // the app instead.
            shareMessageSB.append(" - download android app: ");
            shareMessageSB.append(getString(mSelectLeagueMenuItemData.getSharePlayStoreResId()));
        }

        List<Intent> targetedShareIntents = new ArrayList<>();

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        PackageManager pm = getActivity().getPackageManager();
        // Every activity on the device that handles a plain-text ACTION_SEND; when there are none,
        // no chooser is shown.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, 0);
        if (!resInfos.isEmpty()) {

            for (int i = 0; i < resInfos.size(); i++) {
                String packageName = resInfos.get(i).activityInfo.packageName;

                // Matched by a substring of the package name.
                if (packageName.contains("com.facebook.katana")) {
                    // NOTE: Facebook is given only the link, without the custom text
                    StringBuilder fbMessageSB = new StringBuilder();
                    // The Facebook text is the base URL from onCreate, not the page on screen. The
                    // replaced string is also written back into mLoadUrl.
                    if (!mHasWebviewLoadError && mLoadUrl != null) {
                        mLoadUrl = mLoadUrl.replace("&show_renroto_credits=0", "");
                        mLoadUrl = mLoadUrl.replace("&show_info_header=0", "");
                        fbMessageSB.append(mLoadUrl);
                    } else {
                        fbMessageSB.append(getString(mSelectLeagueMenuItemData.getSharePlayStoreResId()));
                    }
                    Intent intent = new Intent();
                    // Each intent names its target activity and package, so the chooser can give
                    // each app its own text.
                    intent.setComponent(new ComponentName(packageName, resInfos.get(i).activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                    intent.putExtra(Intent.EXTRA_TEXT, fbMessageSB.toString());
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfos.get(i).activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // Every app other than Facebook gets the full message with title, URL and app
                    // credit.
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessageSB.toString());
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }

            if (!targetedShareIntents.isEmpty()) {
                // The first intent becomes the chooser's main target and the rest are added
                // through EXTRA_INITIAL_INTENTS, so the chooser lists every app found above.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                startActivity(chooserIntent);
            }
        }
    }
}
