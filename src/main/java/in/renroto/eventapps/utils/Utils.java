/*
 * Static helpers for the app. A share flow builds one chooser that offers every app able to take
 * plain text. Two checks test whether a given item type is in the app's menu list. A league loader
 * reads a stored JSON string and falls back to resource arrays, and a last helper hides the soft
 * keyboard. The league loader returns parallel arrays in slots given by the INDEX_LEAGUE_*
 * constants, and callers rely on entry i of each array describing the same league.
 */
package in.renroto.eventapps.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import in.renroto.eventapps.MenuProvider;
import in.renroto.eventapps.R;
import in.renroto.eventapps.menu.NotificationMenuItemData;
import in.renroto.eventapps.menu.SelectLeagueMenuItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * The shared text is extraText, then a space and the link when there is one, then a suffix
     * naming the app and its store link from string resources. For example, "Match today" with
     * link "L" becomes "Match today L (download …)".
     */
    public static void shareContent(Context context, String extraText, String link) {

        String shareText;
        //Create the base intent to start off with
        Intent sendIntent = new Intent();

        StringBuilder shareTextBuilder = new StringBuilder();
        shareTextBuilder.append(extraText);
        // A null link leaves out both the space and the link. A null extraText is appended by
        // StringBuilder as the text "null".
        if (link != null) {
            shareTextBuilder.append(" " + link);
        }
        // Playstore link for Event app
        shareTextBuilder.append(" (download " + context.getString(R.string.app_name) + " android app: " + context.getString(R.string.playstore_link) + ")");
        shareText = shareTextBuilder.toString();
        final List<Intent> mShareActionList = new ArrayList<>();
        //Set the action to ACTION_SEND with plain text type
        sendIntent.setType("text/plain");
        sendIntent.setAction(Intent.ACTION_SEND);
        //Fetch the list of all intents associated with ACTION_SEND
        final PackageManager packageManager = context.getPackageManager();
        // Each resolved activity gets its own explicit intent below, so the chooser lists exactly
        // these activities instead of resolving the send action again.
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(sendIntent, 0);
        if (!resInfos.isEmpty()) {
            for (int i = 0; i < resInfos.size(); i++) {
                ResolveInfo resInfo = resInfos.get(i);
                String packageName = resInfo.activityInfo.packageName;
                // This is a substring test, so any package whose name contains this text takes
                // this branch. That target gets only the link plus a fixed subject; with a null
                // link the text becomes "null", because null is concatenated onto "".
                if (packageName.contains("com.facebook.katana")) {
                    // Facebook gets only the link as text
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfos.get(i).activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
                    intent.putExtra(Intent.EXTRA_TEXT, "" + link);
                    intent.setPackage(packageName);
                    mShareActionList.add(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfos.get(i).activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    intent.setPackage(packageName);
                    mShareActionList.add(intent);
                }
            }
            // The first intent is removed to become the chooser's main target and the rest go in
            // as initial intents, so each activity is listed once. Removing it before toArray
            // keeps it from appearing twice. When no activity accepts plain text, nothing is
            // started and the method returns quietly.
            if (!mShareActionList.isEmpty()) {
                // Create a chooser intent to select the target to send the text
                Intent chooserIntent = Intent.createChooser(mShareActionList.remove(0),
                        "Choose app to share");
                // Offer the remaining intents as additional options
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        mShareActionList.toArray(new Parcelable[mShareActionList.size()]));

                context.startActivity(chooserIntent);

            }
        }
    }

    /**
     * Returns true at the first NotificationMenuItemData in MenuProvider.MENU_ITEMS; an empty list
     * gives false.
     */
    public static boolean isNotificationsItemEnabled() {
        for (int i = 0; i < MenuProvider.MENU_ITEMS.size(); i++) {
            if (MenuProvider.MENU_ITEMS.get(i) instanceof NotificationMenuItemData) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan, looking for a SelectLeagueMenuItemData.
     */
    public static boolean isLeagueSelectWebviewUsed() {
        for (int i = 0; i < MenuProvider.MENU_ITEMS.size(); i++) {
            if (MenuProvider.MENU_ITEMS.get(i) instanceof SelectLeagueMenuItemData) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return String[0] - leagues ids, String[1] - leagues names, String[2] - leagues embeds codes.
     */
    public static String[][] getLeaguesData(Context context, int leagueIdsResId, int leagueNamesResId, int leagueEmbedCodesResId) {
        // All three slots always come from one source: either all from preferences or all from
        // resources. If parsing fails partway, the partly filled slots are overwritten below.
        String[][] leaguesData = new String[3][];
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String leaguesString = settings.getString(Constants.PREF_LEAGUES_ARRAY_STRING, null);
        // A stored [{"LeagueId":"7","LeagueName":"A","LeagueEmbedCode":"x"}] gives ids {"7"},
        // names {"A"} and codes {"x"}. A stored "[]" returns three empty arrays and does not fall
        // back.
        if(leaguesString != null) {
            try {
                JSONArray leaguesArray = new JSONArray(leaguesString);
                leaguesData[Constants.INDEX_LEAGUE_ID] = new String[leaguesArray.length()];
                leaguesData[Constants.INDEX_LEAGUE_NAME] = new String[leaguesArray.length()];
                leaguesData[Constants.INDEX_LEAGUE_EMBED_CODE] = new String[leaguesArray.length()];
                for (int i = 0; i < leaguesArray.length(); i++) {
                    JSONObject league = leaguesArray.getJSONObject(i);
                    leaguesData[Constants.INDEX_LEAGUE_ID][i] = league.getString(Constants.JSON_KEY_LEAGUES_LEAGUE_ID);
                    leaguesData[Constants.INDEX_LEAGUE_NAME][i] = league.getString(Constants.JSON_KEY_LEAGUES_LEAGUE_NAME);
                    leaguesData[Constants.INDEX_LEAGUE_EMBED_CODE][i] = league.getString(Constants.JSON_KEY_LEAGUES_LEAGUE_EMBED_CODE);
                }
                return leaguesData;
            } catch (JSONException e) {
                Log.e(Constants.TAG, "Utils: getLeaguesData: JSONException parsing prefs string to json", e);
            }
        }

        // With no stored string, or one that can't be read whole, the bundled resource arrays are
        // used, and they must line up by index.
        leaguesData[Constants.INDEX_LEAGUE_ID] = context.getResources().getStringArray(leagueIdsResId);
        leaguesData[Constants.INDEX_LEAGUE_NAME] = context.getResources().getStringArray(leagueNamesResId);
        leaguesData[Constants.INDEX_LEAGUE_EMBED_CODE] = context.getResources().getStringArray(leagueEmbedCodesResId);
        return leaguesData;
    }


    /**
     * The keyboard is hidden for the window that view belongs to, so any view in that window will
     * do. Flags 0 leaves out HIDE_IMPLICIT_ONLY, so the keyboard is hidden even if the user opened
     * it explicitly.
     */
    public static void dismissSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
