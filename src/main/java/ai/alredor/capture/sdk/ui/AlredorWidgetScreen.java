package ai.alredor.capture.sdk.ui;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.R;
import ai.alredor.capture.sdk.databinding.ActivityAlredorWidgetScreenBinding;
import ai.alredor.capture.sdk.eventbus.ScreenRecordStartEvent;
import ai.alredor.capture.sdk.screenshot.RecordingIdentifierService;
import ai.alredor.capture.sdk.screenshot.ScreenCaptureService;
import ai.alredor.capture.sdk.screenshot.ScreenshotService;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.AlredorUtils;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that offers screenshot capture and screen recording. It stays registered on the default
 * EventBus from onCreate until onDestroy, and it closes itself when the user refuses a permission.
 */
public class AlredorWidgetScreen extends Activity implements ScreenDestroyEvent {
    /**
     * Variable used to track the state of the screen.
     * This determines whether the screen is currently visible or not.
     */
    private static boolean isScreenVisible = false;
    /**
     * Boolean flag used to track whether the system is currently waiting for the user to grant
     * permission to draw over other apps.
     * This is typically used when the application requests permission to display overlay windows
     * on the screen.
     *
     * Default value is false, indicating the system is not waiting for permission by default.
     */
    private boolean mWaitingForDrawPermission = false;
    /**
     * Stores a reference to the Application class that holds application-wide data and context.
     * This is used to access application-wide resources and settings throughout the app.
     */
    private static Application application;
    /**
     * Controller for managing the logic and user interaction of the Alredor screen.
     */
    private AlredorScreenController alredorScreenController;
    /**
     * Holds the view for the Alredor screen.
     * This class is responsible for displaying the content of the screen.
     */
    private AlredorScreenView alredorScreenView;

    /**
     * createLayout will not start another screen while this flag is true. Something must reset it
     * when this screen goes away, or the screen is never launched again in this process.
     */
    public static void setIsScreenVisible(boolean isScreenVisible) {
        AlredorWidgetScreen.isScreenVisible = isScreenVisible;
    }

    /**
     * This method use to initialize and create screen.
     */
    public static void createLayout() {
        // The screen starts only when this screen and IssueActivity are both hidden and no
        // recording service is running, so repeated calls open at most one instance.
        if (!isScreenVisible && !IssueActivity.isScreenVisible && !ScreenCaptureService.isIsServiceRunning()) {
            // This static field is read later by onActivityResult,
            // checkOverlayPermissionAndStartRecording and onScreenRecordStart, so those paths
            // depend on createLayout having run first in this process.
            application = ApplicationHolder.getInstance().getApplication();
            Intent intent = new Intent(application, AlredorWidgetScreen.class);
            // Starting an activity from the application context rather than from an activity
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
            // The flag is set right after the start request, before onCreate runs, so a second
            // call in that gap is ignored.
            isScreenVisible = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAlredorWidgetScreenBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_alredor_widget_screen);
        //initialize the status bar color and text and layout into the bottom of the screen.
        AlredorUtils.setTransparentStatusBar(this);
        alredorScreenController = new AlredorScreenController(this);
        alredorScreenController.init();

        alredorScreenView = new AlredorScreenView(binding, alredorScreenController);
        // A non-empty attachment path puts the view into the unIssuedFile state instead of showing
        // the capture and record container.
        if (!TextUtils.isEmpty(alredorScreenController.getAttachmentFile())) {
            alredorScreenView.unIssuedFile();
        } else {
            alredorScreenView.showContainer();
        }
        //set on click listener for capture button.
        binding.linearOnCapture.setOnClickListener(this::onCapture);
        //set on click listener for record button.
        binding.linearOnRecord.setOnClickListener(this::onRecord);
        //register methods to receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        alredorScreenController.onDestroyScreenAndClearBroadcast();
        //unregister methods to receive events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answer to the screen-capture prompt from onProjectionStart. The issue type set before
        // the prompt decides how the grant is used.
        if (requestCode == Constant.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The issue type is the one set in onCapture or
                // checkOverlayPermissionAndStartRecording. Any other value drops the grant
                // silently.
                if (alredorScreenController.getIssueType().equals(ScreenshotConstant.CAPTURE_ISSUE)) {
                    startService(ScreenshotService.getStartIntent(application, resultCode, data));
                } else if (alredorScreenController.getIssueType().equals(ScreenshotConstant.RECORD_ISSUE)) {
                    // With ThreadMode.POSTING, onScreenRecordStart runs synchronously on this
                    // thread before post returns.
                    EventBus.getDefault().post(new ScreenRecordStartEvent(resultCode, data));
                }
            } else {
                // A refused capture prompt shows a toast and closes the screen.
                alredorScreenController.errorPermissionToast(getString(R.string.capturePermission));
                finish();
            }
        } else if (requestCode == Constant.DRAW_OVER_OTHER_APP_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    alredorScreenController.errorPermissionToast(getString(R.string.drawoverapppermission));
                    finish();
                }
            }
        }
    }

    /**
     * Method to handle recording event stored in event bus.
     *
     * @param event to get returned values.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onScreenRecordStart(ScreenRecordStartEvent event) {
        // Both services are started through the application context. The recording service
        // receives the projection result and data first, then the identifier service is started.
        application.startService(ScreenCaptureService.getStartIntent(event.getResultCode(), event.getData()));
        application.startService(RecordingIdentifierService.getStartIntent());
    }

    /**
     * Method use to perform the functions upon clicking capture button.
     */
    public void onCapture(View view) {
        // The system prompt is only requested here, and its result arrives later in
        // onActivityResult, so the issue type set next is in place by then.
        onProjectionStart();
        alredorScreenController.setIssueType(ScreenshotConstant.CAPTURE_ISSUE);
        alredorScreenController.captureBroadcast();
    }

    /**
     * Method use to perform the functions upon clicking record button.
     */
    public void onRecord(View view) {
        checkOverlayPermissionAndStartRecording();
    }

    private void checkOverlayPermissionAndStartRecording() {
        // On API M and above without overlay permission, recording does not start. The user is
        // sent to grant it, and onResume retries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(application)) {
            askForSystemDrawOverlayPermission();
        } else {
            onProjectionStart();
            alredorScreenController.setIssueType(ScreenshotConstant.RECORD_ISSUE);
            alredorScreenController.recordBroadcast();
        }
    }

    /**
     * check permission for overlay application and asks user to allow permission.
     */
    public void askForSystemDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Locale.ROOT keeps the lowercase comparison independent of the device language. On
            // this manufacturer path mWaitingForDrawPermission is not set, so onResume does not
            // retry.
            if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT))) {
                try {
                    // MI device permission modal
                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    AlredorUtils.showToast("MI device permission error");
                }
            } else {
                // Forms a "package:<app package>" URI so the settings screen opens for this app.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(Constant.PACKAGE + getPackageName()));
                // Must be set before leaving for settings. onResume uses it to retry the recording
                // flow once the user returns.
                mWaitingForDrawPermission = true;
                startActivityForResult(intent, Constant.DRAW_OVER_OTHER_APP_PERMISSION);
            }
        }
    }

    /**
     * Method use to take a permission for capture screen image.
     */
    private void onProjectionStart() {
        // The controller is hidden before the system consent prompt appears.
        alredorScreenView.hideController();
        MediaProjectionManager mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The user's answer arrives in onActivityResult under Constant.REQUEST_CODE.
        startActivityForResult(mProjectionManager.createScreenCaptureIntent(), Constant.REQUEST_CODE);
    }


    /**
     * Interface to be called after screen has been destroyed.
     */
    @Override
    public void onScreenDestroy() {
        // Finishing leads to onDestroy, which cleans up the controller and unregisters from
        // EventBus.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The retry runs only on a resume that follows askForSystemDrawOverlayPermission opening
        // the settings screen.
        if (mWaitingForDrawPermission) {
            checkOverlayPermissionAndStartRecording();
        }
        // Cleared after the check, so later resumes do not restart recording.
        mWaitingForDrawPermission = false;
    }
}
