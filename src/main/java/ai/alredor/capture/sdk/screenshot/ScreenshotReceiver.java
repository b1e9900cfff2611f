/*
 * Delivers screenshot results inside the app through a process-wide singleton receiver.
 * registerReceiver stores a listener and registers the singleton on the application context for
 * INTENT_ACTION, registerIntent broadcasts an image path and a count to this app's package only,
 * and onReceive hands a thumbnail and the path to the listener when the count equals 5.
 */
package ai.alredor.capture.sdk.screenshot;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;
import ai.alredor.capture.sdk.utils.AlredorUtils;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.StringUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

public class ScreenshotReceiver extends BroadcastReceiver {
    /**
     * Created lazily by getInstance; registerReceiver writes through this field, so getInstance
     * must have run before registerReceiver.
     */
    private static ScreenshotReceiver instance;
    private OnRegisterReceiver onRegisterReceiver;

    public static ScreenshotReceiver getInstance() {
        if (instance == null) {
            instance = new ScreenshotReceiver();
        }
        return instance;
    }

    public void registerReceiver(final OnRegisterReceiver onRegisterReceiver) {
        ScreenshotReceiver.instance.onRegisterReceiver = onRegisterReceiver;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ScreenshotConstant.INTENT_ACTION);
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApplicationHolder.getInstance().getApplication().registerReceiver(ScreenshotReceiver.instance, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ApplicationHolder.getInstance().getApplication().registerReceiver(ScreenshotReceiver.instance, intentFilter);
        }
    }

    public void registerIntent(int imagesProduced, String imageFile) {
        Intent intent = new Intent();
        intent.setAction(ScreenshotConstant.INTENT_ACTION);
        // Restricting the broadcast to this package keeps it inside the app.
        intent.setPackage(ApplicationHolder.getInstance().getApplication().getPackageName());
        intent.putExtra(ScreenshotConstant.SHOT_IMAGE, imageFile);
        intent.putExtra(ScreenshotConstant.SHOT_COUNT, imagesProduced);
        ApplicationHolder.getInstance().getApplication().sendBroadcast(intent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String filename = intent.getStringExtra(ScreenshotConstant.SHOT_IMAGE);
        // A missing count reads as 0; only a count of exactly 5 reaches the listener, and other
        // counts are dropped silently.
        final int imageCount = intent.getIntExtra(ScreenshotConstant.SHOT_COUNT, 0);
        // Failures while building the thumbnail or inside the listener are caught, logged and
        // reported with a toast instead of escaping onReceive.
        try {
            if (imageCount == 5) {
                if (onRegisterReceiver != null) {
                    onRegisterReceiver.registerReceiverListener(AlredorUtils.getImageThumbnail(filename), filename);
                }
            }
        } catch (final Exception e) {
            AlredorUtils.showToast(Constant.SOMETHING_WENT_WRONG);
            Log.e("ScreenshotReceiver", StringUtils.isEmpty(e.getMessage())?Constant.EMPTY_EXCEPTION_MESSAGE:e.getMessage(), e);
        }
    }

    /**
     * Receives the thumbnail bitmap and the image path; it runs on the main thread, where a
     * receiver registered without a handler gets its broadcasts.
     */
    public interface OnRegisterReceiver {
        void registerReceiverListener(final Bitmap bmpImage, final String fileName);
    }
}
