package ai.alredor.capture.sdk.utils;

import ai.alredor.capture.sdk.ApplicationHolder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * AlredorUtils class is a utility class.
 * <p>
 * It provides functionalities
 * to get bitmap image,
 * open system default player,
 * open system browser,
 * set transparent status bar and
 * check network connectivity.
 *
 */
public class AlredorUtils {
    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private AlredorUtils(){}

    /**
     * get thumbnail of a video
     *
     * @param path path of a video for which thumbnail is required
     * @return Bitmap object which provides thumbnail image
     */
    public static Bitmap getVideoThumbnail(String path) {
        // FULL_SCREEN_KIND asks for the larger thumbnail size. The platform returns null when the
        // video cannot be read.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * get thumbnail of a image
     *
     * @param path path of a image for which thumbnail is required
     * @return decoded image, or null if it could not be read
     */
    public static Bitmap getImageThumbnail(String path) {
        Bitmap bitmap = null;
        // Try-with-resources closes the stream even if decoding throws. A missing file throws
        // FileNotFoundException, and a file that is not a decodable image makes decodeStream
        // return null. In both cases the result is null.
        try (FileInputStream fileInputStream = new FileInputStream(path)){
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * opens in default media player
     *
     * @param context context of activity through which player gets opened
     * @param attachmentFile path of the attachment
     */
    public static void openSystemPlayer(Context context, String attachmentFile) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(attachmentFile);
        // The type is fixed to video/mp4, so only apps that accept that type are offered, whatever
        // the file holds.
        intent.setDataAndType(data, Constant.VIDEO_TYPE);
        try {
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity. Without it, startActivity throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // No app can handle the intent, so the user gets a toast instead of a crash.
            showToast(Constant.NO_MEDIA_PLAYER);
        }
    }

    /**
     * opens the default browser at the home page
     *
     * @param context context of activity through which browser gets opened
     */
    public static void openSystemBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/"));
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            showToast(Constant.NO_BROWSER_FOUND);
        }
    }

    /**
     * sets the status bar of activity transparent
     *
     * @param activity activity from which this method is called
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar, so layouts must leave
        // room for it themselves.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * check network connectivity at time of the method call
     *
     * @param context context of activity from where this method is called
     * @return boolean flag which represents network connectivity
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // From API 29, connectivity is read through NetworkCapabilities. Older devices use the
            // deprecated NetworkInfo path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 29
                Log.i("TAGD ", "29>");
                Network network = connectivityManager.getActiveNetwork();
                // With no active network, the capabilities are null and the result stays false.
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    // Only cellular, Wi-Fi and Ethernet transports count as connected. This checks
                    // the transport type, not whether the internet is actually reachable.
                    isConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                }
            } else {
                Log.i("TAGD ", "<29");
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        isConnected = activeNetworkInfo.isConnected();
                    }
                } catch (Exception e) {
                    // Any failure is logged and reported as not connected.
                    Log.e("AlredorUtils", StringUtils.isEmpty(e.getMessage()) ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage(), e);
                }
            }
        }

        Log.i("TAGD", "Network is available :" + isConnected);
        return isConnected;
    }

    /**
     * gives a toast at time of method call
     *
     * @param msg message to be displayed in toast
     */
    public static void showToast(String msg) {
        // The application context lets callers without an Activity show a toast. It relies on
        // ApplicationHolder already holding the application. The caller's thread needs a Looper
        // for Toast.
        Context context = ApplicationHolder.getInstance().getApplication().getApplicationContext();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
