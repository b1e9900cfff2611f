/*
 * Runs as a foreground service while a MediaProjection mirrors the screen into an ImageReader
 * sized to the display, and saves each delivered frame as a PNG file. A start intent from
 * getStartIntent carries the consent result code and data. onStartCommand first promotes the
 * service to the foreground, then startProjection builds the reader, the projection and the
 * virtual display in that order. Frames arrive on the main looper through onImageAvailable, which
 * saves them, counts them and passes each path and count to the ScreenshotReceiver singleton.
 * onDestroy releases these in reverse order, and the projection's stop callback ends the service.
 */
package ai.alredor.capture.sdk.screenshot;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.NotificationUtils;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;
import ai.alredor.capture.sdk.utils.StringUtils;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Foreground service that takes screenshots by mirroring a MediaProjection virtual display into an
 * ImageReader. Each frame is saved as a PNG and announced through ScreenshotReceiver with its
 * count. It is driven by intents whose "ACTION" extra is "START" or "STOP".
 */
public class ScreenshotService extends Service {
    private static final String TAG = "ScreenshotService";
    /**
     * This main-looper handler serves the reader listener, the projection callback and the virtual
     * display. As a result, frame saving and file writing run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    /**
     * Counts frames saved since the service was created. It rises only after a file is written, so
     * a failed save leaves it unchanged.
     */
    private int imagesProduced;

    public static Intent getStartIntent(final Context context, final int resultCode, final Intent data) {
        final Intent intent = new Intent(context, ScreenshotService.class);
        intent.putExtra(ScreenshotConstant.ACTION, ScreenshotConstant.START);
        intent.putExtra(ScreenshotConstant.RESULT_CODE, resultCode);
        // The consent Intent travels as a parcelable extra, and onStartCommand reads it back with
        // getParcelableExtra.
        intent.putExtra(ScreenshotConstant.DATA, data);
        return intent;
    }

    public static Intent getStopIntent(final Context context) {
        final Intent intent = new Intent(context, ScreenshotService.class);
        intent.putExtra(ScreenshotConstant.ACTION, ScreenshotConstant.STOP);
        return intent;
    }

    /**
     * Registration goes through the receiver singleton, the same instance that onImageAvailable
     * feeds and unregisterBroadcastReceiver removes from the application.
     */
    public static void registerBroadcastReceiver(final ScreenshotReceiver.OnRegisterReceiver onRegisterReceiver) {
        ScreenshotReceiver.getInstance().registerReceiver(onRegisterReceiver);
    }

    public static void unregisterBroadcastReceiver() {
        ApplicationHolder.getInstance().getApplication().unregisterReceiver(ScreenshotReceiver.getInstance());
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    /**
     * A start needs all three extras. A stop, or any other intent, ends the service.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && intent.hasExtra(ScreenshotConstant.RESULT_CODE) && intent.hasExtra(ScreenshotConstant.DATA)
                && Objects.equals(intent.getStringExtra(ScreenshotConstant.ACTION), ScreenshotConstant.START)) {
            createNotification();
            try {
                // The -1 default is never used, because the check above has already made sure the
                // extra is present.
                startProjection(intent.getIntExtra(ScreenshotConstant.RESULT_CODE, -1),
                        intent.getParcelableExtra(ScreenshotConstant.DATA));
            } catch (final Exception e) {
                // If getting the projection or creating the display fails, the error is logged. A
                // fixed message stands in when the exception carries none.
                Log.e(TAG, StringUtils.isEmpty(e.getMessage()) ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage(), e);
            }
        } else {
            // Any intent that is not a complete START request ends the service, including a STOP
            // or a null intent. onDestroy then releases whatever was created.
            stopSelf();
        }
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed unless a new start intent arrives.
        return START_NOT_STICKY;
    }

    private void createNotification() {
        // From API 26, notifications need a channel, so the notification comes from
        // NotificationUtils. Older versions accept an empty Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = NotificationUtils.getNotification(this);
            startForeground(Constant.NOTIFICATION_ID, notification);
        } else {
            startForeground(Constant.NOTIFICATION_ID, new Notification());
        }
    }

    /**
     * The reader is ready before the projection is asked for, so frames are taken as soon as the
     * virtual display shows the screen.
     */
    private void startProjection(final int resultCode, final Intent data) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The reader matches the display in pixels and holds up to Constant.MAX_IMAGE frames at
        // once. RGBA_8888 gives four bytes per pixel, which saveImage relies on when it copies a
        // frame into an ARGB_8888 bitmap.
        imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, Constant.MAX_IMAGE);
        imageReader.setOnImageAvailableListener(this::onImageAvailable, handler);
        // requireNonNull throws NullPointerException at once if the projection service is
        // unavailable.
        mediaProjection = ((MediaProjectionManager) Objects.requireNonNull(getSystemService(MEDIA_PROJECTION_SERVICE)))
                .getMediaProjection(resultCode, data);
        // Android 14 refuses a virtual display from a projection that has no callback.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Whenever the projection stops, including through mediaProjection.stop() in
                // onDestroy, the service stops itself.
                stopSelf();
            }
        }, handler);
        // The virtual display renders into the reader's surface at the display's size and density;
        // this is what makes frames reach onImageAvailable.
        virtualDisplay = mediaProjection.createVirtualDisplay(ScreenshotConstant.ALREDOR_SHOT,
                metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(), null, handler);
    }

    private void onImageAvailable(final ImageReader reader) {
        // acquireLatestImage skips older queued frames, and try-with-resources closes the image so
        // the reader can reuse its buffer. A null result means no new frame is ready.
        try (Image image = reader.acquireLatestImage()) {
            if (image != null) {
                final String imageFile = saveImage(image);
                imagesProduced++;
                ScreenshotReceiver.getInstance().registerIntent(imagesProduced, imageFile);
            }
        } catch (final Exception e) {
            Log.e(TAG, StringUtils.isEmpty(e.getMessage()) ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage(), e);
        }
    }

    /**
     * Rows of the frame may be padded, so the bitmap is made as wide as a row and then cropped.
     */
    private String saveImage(final Image image) throws Exception {
        // Only the first plane is read, because RGBA keeps all four channels in a single plane.
        final Image.Plane plane = image.getPlanes()[0];
        final ByteBuffer buffer = plane.getBuffer();
        final int pixelStride = plane.getPixelStride();
        // For example, a frame 1080 pixels wide with pixelStride 4 and rowStride 4352 gives
        // rowPadding 4352 - 4320 = 32 bytes. That is 32 / 4 = 8 extra pixels, so the row bitmap is
        // 1088 wide and the buffer copies in without shifting rows.
        final int rowPadding = plane.getRowStride() - pixelStride * image.getWidth();
        final Bitmap rowBitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride,
                image.getHeight(), Bitmap.Config.ARGB_8888);
        rowBitmap.copyPixelsFromBuffer(buffer);
        // Crops back to the real width, so the padding columns never reach the PNG.
        final Bitmap bitmap = Bitmap.createBitmap(rowBitmap, 0, 0, image.getWidth(), image.getHeight());
        final String directory = FileLocationManager.getPackageLocation(getApplicationContext(), Constant.ALREDOR + Constant.SCREENSHOTS);
        final File file = new File(directory, FileLocationManager.getGenerateFileName(Constant.TYPE_ATTACHMENT) + Constant.PNG_EXT);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality argument for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, Constant.BITMAP_QUALITY, outputStream);
        }
        rowBitmap.recycle();
        bitmap.recycle();
        return file.getAbsolutePath();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notification is removed first, then the display is released before the reader
        // closes, so nothing renders into a closed surface. The listener is detached before
        // closing so that no late frame reaches saveImage.
        stopForeground(true);
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }
        if (mediaProjection != null) {
            // Stopping the projection fires the registered onStop callback. Each field is set to
            // null so that a repeated cleanup does nothing.
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
