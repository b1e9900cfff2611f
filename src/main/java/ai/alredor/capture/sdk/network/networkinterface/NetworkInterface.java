/*
 * Declares the Retrofit HTTP calls: a POST for auth with a raw JSON body, an issue report and a
 * presigned-URL lookup (both keyed by widget id in the path), and a PUT that uploads an
 * attachment.
 */
package ai.alredor.capture.sdk.network.networkinterface;

import ai.alredor.capture.sdk.model.Auth;
import ai.alredor.capture.sdk.model.Issue;
import ai.alredor.capture.sdk.network.NetworkEndpoints;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetworkInterface {

    @POST(NetworkEndpoints.AUTH)
    Call<Auth> getAuth(@Body JsonObject body);

    @POST(NetworkEndpoints.ISSUE)
    Call<Auth> reportIssue(@Path("id") String widgetId, @Body Issue issue);

    @GET(NetworkEndpoints.PRESIGNED_URL)
    Call<Auth> getPresigned(@Path("id") String widgetId, @Query("fileName") String fileName);

    @PUT
    Call<ResponseBody> uploadAttachment(@Url String imgURL, @Body RequestBody attachment);

}
