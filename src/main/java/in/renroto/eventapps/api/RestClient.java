/*
 * Builds a Retrofit interface for the league server. Each call of getRecordsApi makes a new
 * RestAdapter over plain HTTP, at the host string resource plus API_END_POINT. All three LeagueApi
 * methods are asynchronous and hand the raw Response to a Callback, so each caller parses the body
 * itself.
 */
package in.renroto.eventapps.api;

import android.content.Context;

import in.renroto.eventapps.R;
import in.renroto.eventapps.utils.Constants;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The league server's API, at api_host_production + Constants.API_END_POINT.
 */
public class RestClient {

    public interface LeagueApi {
        /**
         * Each argument becomes a query parameter of the same name; Retrofit leaves out a query
         * parameter whose value is null.
         */
        @GET("/records")
        void getRecords(@Query("record") String record, @Query("filter_name") String filterName,
                        @Query("filter_value") String filterValue, Callback<Response> callback);

        @GET("/leagues")
        void getLeagues(Callback<Response> callback);

        /**
         * FormUrlEncoded sends the three fields as a form-encoded POST body.
         */
        @FormUrlEncoded
        @POST("/register")
        void register(@Field(Constants.PARAM_REGISTER_NAME) String name,
                      @Field(Constants.PARAM_REGISTER_EMAIL) String email,
                      @Field(Constants.PARAM_REGISTER_PROFESSION) String profession,
                      Callback<Response> callback);
    }

    /**
     * Nothing is cached: every call builds the adapter and proxy afresh.
     */
    public static LeagueApi getRecordsApi(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint("http://" + context.getString(R.string.api_host_production) + Constants.API_END_POINT)
                .build()
                .create(LeagueApi.class);
    }
}
