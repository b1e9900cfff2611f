/*
 * Holds debug and release base URLs and origins, plus endpoint paths relative to a base URL. {id}
 * is a Retrofit path placeholder that is filled at call time.
 */
package ai.alredor.capture.sdk.network;

/*
 *   Network End point
 */
public class NetworkEndpoints {

    public static final String API_BASE_URL_DEBUG = "https://api.dev.example/";
    public static final String API_BASE_URL_RELEASE = "https://api.example/";

    public static final String ORIGIN_DEBUG = "https://dev.example";
    public static final String ORIGIN_RELEASE = "https://app.example";

    public static final String AUTH = "widget/authentication";
    public static final String PRESIGNED_URL = "external/widgets/{id}/files/presignedurl?";
    public static final String ISSUE = "external/widgets/{id}/issues";

    private NetworkEndpoints() {
    }
}
