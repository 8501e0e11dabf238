/*
 * Application class built on SugarApp that holds app-wide helpers. At startup, when the
 * league-select web view is in use, it starts a league fetch whose success and failure callbacks
 * do nothing. It lazily creates one analytics tracker shared by all callers. registerFCMToken
 * uploads the stored messaging token once, using the unique id that SplashScreen saves in the
 * default preferences.
 */
package in.renroto.eventapps;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarApp;

import in.renroto.eventapps.api.FCMRestClient;
import in.renroto.eventapps.api.LeaguesDataFetcher;
import in.renroto.eventapps.utils.Constants;
import in.renroto.eventapps.utils.Utils;

import org.json.JSONArray;

import retrofit.RetrofitError;

public class LeagueApplication extends SugarApp {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Utils.isLeagueSelectWebviewUsed()) {
            LeaguesDataFetcher ldf = new LeaguesDataFetcher(new
                    LeaguesDataFetcher.LeaguesDataFetchListener() {
                @Override
                public void onSuccess(final JSONArray response) {

                }

                @Override
                public void onFailure() {

                }
            });
            ldf.fetchLeagues(this);
        }
    }

    /**
     * Synchronized so that two threads making the first call cannot each create a tracker; later
     * calls return the cached one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analytics);
        }
        return mTracker;
    }

    // send fcm token to server if it is not sent previously
    public void registerFCMToken() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The flag defaults to false, so nothing is sent until some other code sets it together
        // with a token.
        if (preferences.getBoolean(Constants.PREFS_KEY_NEED_TO_SEND_FCM_TOKEN, false)) {
            final String uuid = preferences.getString(Constants.PREFS_KEY_UNIQUE_ID, null);
            final String token = preferences.getString(Constants.PREFS_KEY_FCM_TOKEN, null);
            // If either value is missing, nothing is sent and the flag stays set, so a later call
            // tries again.
            if (uuid != null && token != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String packageName = getApplicationContext().getPackageName();
                            // saveToken runs synchronously on this worker thread, which is why it
                            // is off the main thread; only HTTP status 200 counts as success.
                            if (FCMRestClient.getFCMApi(LeagueApplication.this)
                                    .saveToken(packageName, Constants.PARAM_VALUE_PLATFORM, uuid, token).getStatus() == 200) {
                                // Clearing the flag and the token stops further uploads; any other
                                // status leaves both in place for a retry.
                                PreferenceManager.getDefaultSharedPreferences(LeagueApplication.this)
                                        .edit()
                                        .putBoolean(Constants.PREFS_KEY_NEED_TO_SEND_FCM_TOKEN, false)
                                        .putString(Constants.PREFS_KEY_FCM_TOKEN, null)
                                        .apply();
                            }
                        } catch (RetrofitError e) {
                            // Network and HTTP errors only reach the log; the preferences are left
                            // unchanged, so the upload is retried on the next call.
                            Log.e(Constants.TAG, "LeagueApplication: encountered RetrofitError in run: ", e);
                        }
                    }
                }).start();
            }
        }
    }
}
