/*
 * Records the device screen to an MPEG-4 H.264 video as an Android started service. A start intent
 * built by getStartIntent carries the projection result code and data, and onStartCommand reads
 * them, sizes a MediaRecorder from RecorderCodecInfo, goes foreground, obtains a MediaProjection
 * and mirrors it through a VirtualDisplay onto the recorder's surface before starting it. Later
 * start intents whose intent action is the pause or resume constant only pause or resume that
 * recorder, and any other intent stops the service. onDestroy tears everything down, broadcasts
 * the finished path through ScreenCaptureReceiver and, on newer releases, publishes the MediaStore
 * entry. A static flag reports whether an instance exists between onCreate and onDestroy.
 */
package ai.alredor.capture.sdk.screenshot;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.NotificationUtils;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;
import ai.alredor.capture.sdk.utils.AlredorUtils;
import ai.alredor.capture.sdk.utils.SecurePreferences;
import ai.alredor.capture.sdk.utils.StringUtils;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Objects;

public class ScreenCaptureService extends Service {
    private static final String TAG = "ScreenCaptureService";
    /**
     * Process-wide flag, true from onCreate until the end of onDestroy; being static, it is shared
     * by every caller in the process.
     */
    private static boolean isServiceRunning = false;
    private int resultCode;
    private Intent resultData;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private int screenDensity;
    private MediaRecorder mediaRecorder;
    private int screenHeight;
    private int screenWidth;
    private Handler handler;
    private Looper looper;
    private String filePath;
    /**
     * Last start intent handled; it stays null until a full start command arrives, and
     * callOnComplete relies on that to decide whether to broadcast completion.
     */
    private Intent intent;
    private int orientationHint;
    private FileLocationManager fileLocationManager;
    /**
     * Resolver, values, URI and descriptor of the MediaStore output, copied from
     * FileLocationManager in prepareRecordingFile and reused by updateGalleryUri.
     */
    protected ContentResolver resolver;
    protected ContentValues contentValues;
    protected Uri uri;
    protected FileDescriptor fileDescriptor;

    public static boolean isIsServiceRunning() {
        return isServiceRunning;
    }

    public static void setIsServiceRunning(boolean isServiceRunning) {
        ScreenCaptureService.isServiceRunning = isServiceRunning;
    }

    /**
     * The resultCode and data are stored unchanged and later passed as they are to
     * getMediaProjection.
     */
    public static Intent getStartIntent(final int resultCode, final Intent data) {
        final Intent intent = new Intent(ApplicationHolder.getInstance().getApplication(), ScreenCaptureService.class);
        intent.putExtra(ScreenshotConstant.ACTION, ScreenshotConstant.START);
        intent.putExtra(ScreenshotConstant.RESULT_CODE, resultCode);
        intent.putExtra(ScreenshotConstant.DATA, data);
        return intent;
    }


    public static Intent getStopIntent() {
        final Intent intent = new Intent(ApplicationHolder.getInstance().getApplication(), ScreenCaptureService.class);
        intent.putExtra(ScreenshotConstant.ACTION, ScreenshotConstant.STOP);
        return intent;
    }

    /**
     * All three extras must exist and ACTION must equal START, so pause and resume requests have
     * to carry the same extras as a start request.
     */
    private static boolean isStartCommand(final Intent intent) {
        return intent.hasExtra(ScreenshotConstant.RESULT_CODE) && intent.hasExtra(ScreenshotConstant.DATA)
                && intent.hasExtra(ScreenshotConstant.ACTION) && Objects.equals(intent.getStringExtra(ScreenshotConstant.ACTION), ScreenshotConstant.START);
    }

    private static boolean isStopCommand(final Intent intent) {
        return intent.hasExtra(ScreenshotConstant.ACTION) && Objects.equals(intent.getStringExtra(ScreenshotConstant.ACTION), ScreenshotConstant.STOP);
    }

    public static void registerBroadcastReceiver(final ScreenCaptureReceiver.OnRegisterReceiver onRegisterReceiver) {
        ScreenCaptureReceiver.getInstance().registerReceiver(onRegisterReceiver);
    }

    public static void unregisterBroadcastReceiver() {
        // The shared receiver must have been registered first, since Context.unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        ApplicationHolder.getInstance().getApplication().unregisterReceiver(ScreenCaptureReceiver.getInstance());
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setIsServiceRunning(true);
        FileLocationManager.getPackageLocation(getApplicationContext(), Constant.ALREDOR + Constant.RECORD);
        // The handler built here is bound to the main looper, so createVirtualDisplay callbacks
        // and the projection stop posted in resetAll run on the main thread; this thread's looper
        // is kept so onDestroy can quit it.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                looper = Looper.myLooper();
                handler = new Handler(Looper.getMainLooper());
                Looper.loop();
            }
        };
        thread.start();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        if (isStartCommand(intent)) {
            // The intent action, separate from the ACTION extra, selects pause, resume or a fresh
            // recording; pause and resume are skipped below API 24 because MediaRecorder.pause and
            // resume exist only from there.
            final String pauseResumeAction = intent.getAction();
            if (pauseResumeAction != null && pauseResumeAction.equals(Constant.SERVICE_PAUSE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pauseRecording();
                }
            } else if (pauseResumeAction != null && pauseResumeAction.equals(Constant.SERVICE_RESUME)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    resumeRecording();
                }

            } else {
                // Intent data must be read first, since initRecorderCodec reads the density from
                // this.intent.
                initIntentData(intent);
                initRecordingComponent();
            }
        } else if (isStopCommand(intent)) {
            stopSelf();
        } else {
            stopSelf();
        }

        // Not sticky: if the process is killed, the system does not recreate the service with a
        // null intent.
        return START_NOT_STICKY;
    }

    private void initIntentData(Intent intent) {
        this.intent = intent;
        // DEFAULT_ORIENTATION (400) is outside the valid hints 0, 90, 180 and 270, so it marks a
        // missing extra and prepareRecording skips setOrientationHint.
        orientationHint = this.intent.getIntExtra(ScreenshotConstant.DEVICE_ORIENTATION_INTENT, Constant.DEFAULT_ORIENTATION);
        // The -1 fallback is never used here, because isStartCommand has already required this
        // extra.
        resultCode = this.intent.getIntExtra(ScreenshotConstant.RESULT_CODE, -1);
        resultData = this.intent.getParcelableExtra(ScreenshotConstant.DATA);
    }

    private void initRecordingComponent() {
        // Steps run as dimensions, foreground notification, recorder, projection, virtual display,
        // start; each is wrapped separately, so a failure is logged and later steps still run, and
        // a missing recorder or projection then shows up as an exception in a later step.
        initRecorderCodec();
        createNotification();
        try {
            initRecorder();
        } catch (final Exception e) {
            Log.e(TAG, StringUtils.isEmpty(e.getMessage())?Constant.EMPTY_EXCEPTION_MESSAGE:e.getMessage(), e);
        }
        try {
            initMediaProjection();
        } catch (final Exception e) {
            Log.e(TAG, StringUtils.isEmpty(e.getMessage())?Constant.EMPTY_EXCEPTION_MESSAGE:e.getMessage(), e);
        }
        try {
            initVirtualDisplay();
        } catch (final Exception e) {
            Log.e(TAG, StringUtils.isEmpty(e.getMessage())?Constant.EMPTY_EXCEPTION_MESSAGE:e.getMessage(), e);
        }
        try {
            // Only after start succeeds is the path broadcast with true and saved to
            // SecurePreferences; any failure here, including a recorder that never prepared, shows
            // the unsupported-video toast instead.
            mediaRecorder.start();
            ScreenCaptureReceiver.getInstance().registerIntent(getFilePath(), true);
            SecurePreferences securePreferences = new SecurePreferences(getApplicationContext());
            securePreferences.setFilePath(filePath);
        } catch (final Exception e) {
            AlredorUtils.showToast(Constant.UNSUPPORTED_VIDEO);
            Log.e(TAG, StringUtils.isEmpty(e.getMessage())?Constant.EMPTY_EXCEPTION_MESSAGE:e.getMessage(), e);
        }
    }

    private void initRecorderCodec() {
        final RecorderCodecInfo recorderCodecInfo = new RecorderCodecInfo();
        recorderCodecInfo.setContext(this);
        screenHeight = recorderCodecInfo.getMaxSupportedHeight();
        screenWidth = recorderCodecInfo.getMaxSupportedWidth();
        // Falls back to a density of 1 when the caller supplied none.
        screenDensity = intent.getIntExtra(Constant.SCREEN_DENSITY_KEY, 1);
    }

    private void createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = NotificationUtils.getNotification(this);
            // The same id is used on every version. Below API 26 a blank Notification is used.
            startForeground(Constant.NOTIFICATION_ID, notification);
        } else {
            startForeground(Constant.NOTIFICATION_ID, new Notification());
        }
    }

    private void initMediaProjection() {
        // requireNonNull turns a missing system service into a NullPointerException, which
        // initRecordingComponent logs.
        mediaProjection = ((MediaProjectionManager) Objects.requireNonNull(getSystemService(MEDIA_PROJECTION_SERVICE))).getMediaProjection(resultCode, resultData);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void pauseRecording() {
        mediaRecorder.pause();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void resumeRecording() {
        mediaRecorder.resume();
    }

    private void initRecorder() {
        // A new FileLocationManager per recording; its values are copied into this service's
        // fields before the recorder is configured, because prepareRecording needs the path or
        // descriptor.
        fileLocationManager = new FileLocationManager();
        prepareRecordingFile();

        // From API 31 the recorder is built with a context; older releases use the no-argument
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mediaRecorder = new MediaRecorder(ApplicationHolder.getInstance().getApplication());
        } else {
            mediaRecorder = new MediaRecorder();
        }

        prepareRecording();
    }

    private void prepareRecordingFile() {
        resolver = fileLocationManager.getResolver();
        contentValues = fileLocationManager.getContentValues();
        uri = fileLocationManager.getUri();
        filePath = fileLocationManager.getFilePath();
    }

    private void prepareRecording() {
        // MediaRecorder requires this order: video source, then output format, then encoder and
        // output settings, and prepare last; calling these out of order makes it throw
        // IllegalStateException.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if (orientationHint != Constant.DEFAULT_ORIENTATION) { // no orientation was supplied
            mediaRecorder.setOrientationHint(orientationHint);
        }
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // A descriptor from FileLocationManager, when present, takes precedence over the plain
        // file path.
        if (fileLocationManager.getFileDescriptor() != null) {
            fileDescriptor = fileLocationManager.getFileDescriptor();
            mediaRecorder.setOutputFile(fileDescriptor);
        } else {
            mediaRecorder.setOutputFile(filePath);
        }
        int targetVideoBitRate;
        CamcorderProfile camcorderProfile;
        // CamcorderProfile.get throws a RuntimeException for an unsupported quality, so the
        // profile falls back from 720p to 480p to the lowest one; only its video bit rate is used,
        // while the frame size comes from the codec limits read earlier.
        try {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        } catch (RuntimeException ignored) {
            try {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            } catch (RuntimeException ignored2) {
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
            }
        }

        targetVideoBitRate = camcorderProfile.videoBitRate;
        mediaRecorder.setVideoSize(screenWidth, screenHeight);
        mediaRecorder.setVideoEncodingBitRate(targetVideoBitRate);
        mediaRecorder.setVideoFrameRate(ScreenshotConstant.VIDEO_FRAME_RATE);
        try {
            // A failed prepare is only printed; the recorder stays unprepared, so the start call
            // in initRecordingComponent fails and shows the toast.
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initVirtualDisplay() {
        // Mirrors the projection into the recorder's input surface at the same width and height as
        // the video, so frames need no scaling; the null callback means no display state events
        // are handled.
        virtualDisplay = mediaProjection.createVirtualDisplay(
                TAG,
                screenWidth, screenHeight, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                mediaRecorder.getSurface(), null, handler
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs first so the recorder is released before completion is broadcast and the
        // MediaStore entry is published.
        resetAll();

        callOnComplete();

        // Runs from API 30 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            updateGalleryUri();
        // Ends the thread started in onCreate.
        if (looper != null)
            looper.quitSafely();
        setIsServiceRunning(false);
    }


    private void callOnComplete() {
        // Broadcasts completion only if a start command was processed; the path goes out with
        // false, the counterpart of the true sent when recording started.
        if (intent != null)
            ScreenCaptureReceiver.getInstance().registerIntent(getFilePath(), false);
    }

    private void resetAll() {
        // Passing true also removes the foreground notification.
        stopForeground(true);
        // The virtual display is released before the recorder so it no longer feeds the recorder's
        // surface.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaRecorder != null) {
            // The error listener is cleared and the recorder reset before release; the field keeps
            // the released object rather than being set to null.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.reset();
            mediaRecorder.release();
        }

        if (handler != null)
            handler.post(() -> {
                if (mediaProjection != null) {
                    mediaProjection.stop();
                    mediaProjection = null;
                }
            });
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void updateGalleryUri() {
        // Setting IS_PENDING to 0 on the stored URI makes the finished video visible to other
        // apps; getContentValues returns the same object as contentValues, and nothing happens
        // when FileLocationManager supplied no values.
        if (getContentValues() != null) {
            getContentValues().clear();
            getContentValues().put(MediaStore.Video.Media.IS_PENDING, 0);
            getResolver().update(getUri(), contentValues, null, null);
        }
    }

    /**
     * Path of the current recording, or null before the first start command; both completion
     * broadcasts send it.
     */
    public String getFilePath() {
        return filePath;
    }


    private ContentValues getContentValues() {
        return contentValues;
    }

    private ContentResolver getResolver() {
        return resolver;
    }

    private Uri getUri() {
        return uri;
    }
}
