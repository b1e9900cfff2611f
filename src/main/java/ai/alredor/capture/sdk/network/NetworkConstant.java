/*
 * Holds the request header names, the widgetId JSON key, the project key, the https scheme prefix,
 * the timeout and the upload media types used by the network package. The class is package-private
 * and cannot be instantiated.
 */
package ai.alredor.capture.sdk.network;

/*
 *   Network constants
 */
class NetworkConstant {

    public final static String AUTH = "Authorization";
    public final static String ALREDOR_CLIENT_ID = "alredor-client-id";
    public final static String ALREDOR_CLIENT_VERSION = "alredor-client-version";
    public final static String SITE_ORIGIN = "site-origin";
    public final static String ORIGIN = "origin";
    public final static String WIDGET_ID = "widgetId";
    public final static String PROJECT_KEY = "READ";
    public final static String HTTPS = "https://";
    /**
     * Value in seconds, applied to both the connect and the read timeout.
     */
    public final static int CONNECTION_TIME_OUT = 60;
    public final static String IMAGE_TYPE = "image/jpeg";
    public final static String VIDEO_TYPE = "video/mp4";
    public final static String JSON_TYPE = "text/json";

    private NetworkConstant() {
    }

}
