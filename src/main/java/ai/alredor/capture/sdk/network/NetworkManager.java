/*
 * Builds the Retrofit clients the SDK uses and holds the JWT they send. restAdapterHeader gives a
 * client for the release API whose interceptor adds auth, client and origin headers to every
 * request. restAdapterHeaderFile gives a plain client whose base URL is the host of the stored
 * attachment upload URL. Both use one builder limited to modern TLS with 60-second timeouts, and a
 * Gson converter. The JWT is set after authentication and read per request, so clients built
 * earlier still send the current token.
 */
package ai.alredor.capture.sdk.network;

import ai.alredor.capture.sdk.BuildConfig;
import ai.alredor.capture.sdk.utils.AlredorUtils;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.SecurePreferences;
import ai.alredor.capture.sdk.utils.StringUtils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * Network Manager
 */
public class NetworkManager {

    private static final String TAG = "NetworkManagerSDK";
    /**
     * Created on the first file-adapter call with that call's context, then reused afterwards.
     */
    private static SecurePreferences securePreferences;

    private NetworkManager() {
    }

    /**
     * Starts empty, so requests sent before setJwt carry an empty Authorization header.
     */
    private static String jwt = "";

    protected static String getJwt() {
        return jwt;
    }

    protected static void setJwt(String jwt) {
        NetworkManager.jwt = jwt;
    }

    /***
     * Adding headers to network call
     */
    public static Retrofit restAdapterHeader(String packageName) {
        final OkHttpClient.Builder httpClient = getBuilder();

        // The lambda reads the static jwt on every request instead of capturing it once.
        httpClient.addInterceptor(chain -> {
            Request request = chain.request();

            // addHeader appends, so a header the request already has is sent twice rather than
            // replaced.
            Request.Builder ongoing = request.newBuilder()
                    .addHeader(NetworkConstant.AUTH, jwt)

                    .addHeader(NetworkConstant.ALREDOR_CLIENT_ID, "YOUR_CLIENT_ID")
                    .addHeader(NetworkConstant.ALREDOR_CLIENT_VERSION, BuildConfig.VERSION_NAME)
                    .addHeader(NetworkConstant.SITE_ORIGIN, packageName)
                    .addHeader(NetworkConstant.ORIGIN, NetworkEndpoints.ORIGIN_RELEASE);

            request = ongoing.build();
            return chain.proceed(request);
        });
        return getRetrofitBuilder(NetworkEndpoints.API_BASE_URL_RELEASE, httpClient);
    }

    /***
     *  Adding headers to file upload network call
     */
    public static Retrofit restAdapterHeaderFile(Context context) {
        initSecurePreferences(context);
        String baseUrl = null;
        // The host comes from the attachment target even when this client uploads the log or
        // diagnostics file.
        String uploadURL = securePreferences.getAttachmentUploadURL();

        try {
            Uri url = Uri.parse(uploadURL);
            baseUrl = NetworkConstant.HTTPS + url.getAuthority();
        } catch (Exception e) {
            AlredorUtils.showToast(Constant.SOMETHING_WENT_WRONG);
            Log.e(TAG, StringUtils.isEmpty(e.getMessage()) ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage(), e);
        }

        // Unlike restAdapterHeader, no interceptor is added, so uploads carry neither the JWT nor
        // the client headers.
        final OkHttpClient.Builder httpClient = getBuilder();
        return getRetrofitBuilder(baseUrl, httpClient);
    }

    private static void initSecurePreferences(Context context) {
        if (securePreferences == null) {
            securePreferences = new SecurePreferences(context);
        }
    }

    /**
     * Logging interceptor
     */
    private static HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    /**
     * Http Clint builder
     * @return Builder
     */
    private static OkHttpClient.Builder getBuilder() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(NetworkConstant.CONNECTION_TIME_OUT, TimeUnit.SECONDS);
        httpClient.readTimeout(NetworkConstant.CONNECTION_TIME_OUT, TimeUnit.SECONDS);
        // Only MODERN_TLS is listed, so the client refuses plain http URLs.
        httpClient.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS));
        return httpClient;
    }

    /**
     * Response handling and wrapper
     * @param baseUrl baseUrl
     * @param builder OkHttpClient Builder
     * @return Retrofit
     */
    private static Retrofit getRetrofitBuilder(String baseUrl, OkHttpClient.Builder builder) {
        // builder.build() makes a new OkHttpClient on each call, so each adapter gets its own
        // connection pool.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
    }
}
