package in.renroto.eventapps.api;

import android.content.Context;

import in.renroto.eventapps.R;
import in.renroto.eventapps.utils.Constants;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The server's messaging token API, at api_host_production + Constants.FCM_API_END_POINT.
 */
public class FCMRestClient {

    public interface FCMApi {
        /**
         * Synchronous: returns the server's response, or throws a RetrofitError when the request
         * fails or the server answers with an error status.
         */
        @FormUrlEncoded
        @POST("/fcm/save_token")
        Response saveToken(@Field(Constants.PARAM_FCM_APP_PACKAGE_NAME) String packageName,
                           @Field(Constants.PARAM_FCM_PLATFORM) String platform,
                           @Field(Constants.PARAM_FCM_UUID) String uuid,
                           @Field(Constants.PARAM_FCM_TOKEN) String token);
    }

    /**
     * A new adapter is built on every call, over plain HTTP. Because saveToken is synchronous and
     * runs on the calling thread, it must be called off the main thread.
     */
    public static FCMApi getFCMApi(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint("http://" + context.getString(R.string.api_host_production) + Constants.FCM_API_END_POINT)
                .build()
                .create(FCMApi.class);
    }
}
