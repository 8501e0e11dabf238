/*
 * Requests the league list through RestClient's getLeagues. When the reply parses as a JSON array,
 * the raw text is stored in the default preferences under PREF_LEAGUES_ARRAY_STRING, and then the
 * parsed array goes to the listener's onSuccess. A reply that is not an array, or a failed
 * request, goes to onFailure and leaves any earlier stored list as it was. Each reply ends in one
 * listener call.
 */
package in.renroto.eventapps.api;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import in.renroto.eventapps.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fetches the league list and keeps its JSON text in the default preferences, where
 * Utils.getLeaguesData reads it, before telling the listener.
 */
public class LeaguesDataFetcher {

    public interface LeaguesDataFetchListener {
        void onSuccess(JSONArray response);

        void onFailure();
    }

    /**
     * Fixed at construction; every fetch on this instance reports to it.
     */
    private final LeaguesDataFetchListener mListener;

    public LeaguesDataFetcher(LeaguesDataFetchListener listener) {
        mListener = listener;
    }

    public void fetchLeagues(final Context context) {
        RestClient.getRecordsApi(context).getLeagues(new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String json = new String(((TypedByteArray) response.getBody()).getBytes());
                JSONArray leagues;
                try {
                    // Parsing comes before storing, so only text that forms a valid array ever
                    // replaces the stored list.
                    leagues = new JSONArray(json);
                } catch (JSONException e) {
                    Log.e(Constants.TAG, "LeaguesDataFetcher: fetchLeagues: response is not a JSON array", e);
                    mListener.onFailure();
                    return;
                }
                // The unparsed text is stored rather than the JSONArray, because preferences hold
                // strings.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString(Constants.PREF_LEAGUES_ARRAY_STRING, json)
                        .apply();
                mListener.onSuccess(leagues);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(Constants.TAG, "LeaguesDataFetcher: fetchLeagues: failure: " + error);
                mListener.onFailure();
            }
        });
    }
}
