package ai.alredor.capture.sdk.ui;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.screenshot.ScreenCaptureService;
import ai.alredor.capture.sdk.screenshot.ScreenshotService;
import ai.alredor.capture.sdk.utils.AlredorUtils;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;
import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Application;
import android.text.TextUtils;

import java.io.File;
import java.util.Date;

/**
 * Alredor screen controller.
 */
class AlredorScreenController {

    private final ScreenDestroyEvent screenDestroyEvent;
    private final Application application;
    private SecurePreferences securePreferences;

    /**
     * Empty defaults keep substring and File in prepareAndLoadIssuedFile from receiving null when
     * no path is stored.
     */
    private String attachmentFile = "";
    private String fileName = "";
    private Date lastModDate;
    private String issueType;

    public AlredorScreenController(ScreenDestroyEvent screenDestroyEvent) {
        application = ApplicationHolder.getInstance().getApplication();
        this.screenDestroyEvent = screenDestroyEvent;
    }

    /**
     * Initialize the config.
     */
    public void init() {
        securePreferences = new SecurePreferences(application.getApplicationContext());
        prepareAndLoadIssuedFile();
    }

    /**
     * Prepare the unissued file details.
     */
    public void prepareAndLoadIssuedFile() {
        if (!TextUtils.isEmpty(securePreferences.getFilePath()))
            attachmentFile = securePreferences.getFilePath();
        // Keeps the text after the last slash, for example "/a/b/rec.mp4" gives "rec.mp4". With no
        // slash, lastIndexOf is -1, so the whole string is kept.
        fileName = attachmentFile.substring(attachmentFile.lastIndexOf("/") + 1);
        File file = new File(attachmentFile);
        // File.lastModified returns 0 for a missing file, which gives the epoch date.
        lastModDate = new Date(file.lastModified());
    }

    /**
     * Getter for file name.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Getter for modified date.
     */
    public Date getModDate() {
        return lastModDate;
    }

    /**
     * Getter for Attachment path.
     */
    public String getAttachmentFile() {
        return attachmentFile;
    }

    /**
     * Clear the existing file.
     */
    public void clearUnissuedFilePath() {
        // After clearing, the next init finds no stored path and no unissued file.
        securePreferences.setFilePath(null);
    }

    /**
     * Open the issue screen for the unissued recording and close this screen.
     */
    public void unSaveIssueUpload() {
        // Hands the stored recording to the issue screen as record_issue, then marks the widget
        // hidden and closes it.
        IssueActivity.createLayout(attachmentFile, ScreenshotConstant.RECORD_ISSUE);
        AlredorWidgetScreen.setIsScreenVisible(false);
        screenDestroyEvent.onScreenDestroy();
    }

    /**
     * Destroy the screen and clear the registered broadcast.
     */
    public void onDestroyScreenAndClearBroadcast() {
        // The screenshot service is always stopped. Receivers are unregistered only for their
        // matching issue type, and a null type skips that step. A receiver that its own callback
        // already unregistered is left as it is.
        stopShotProjection();
        if (this.issueType != null) {
            if (this.issueType.equals(ScreenshotConstant.RECORD_ISSUE)){
                try {
                    ScreenCaptureService.unregisterBroadcastReceiver();
                } catch (IllegalArgumentException ignored) {
                }
            }
            else if (this.issueType.equals(ScreenshotConstant.CAPTURE_ISSUE)){
                try {
                    ScreenshotService.unregisterBroadcastReceiver();
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        AlredorWidgetScreen.setIsScreenVisible(false);
    }

    /**
     * Destroyer for screenshot service.
     */
    public void stopShotProjection() {
        application.startService(ScreenshotService.getStopIntent(application));
    }

    /**
     * Getter for issue type.
     */
    public String getIssueType() {
        return issueType;
    }

    /**
     * Setter for issue type.
     */
    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    /**
     * Screenshot callback from screenshot service.
     */
    public void captureBroadcast() {
        // A single-shot callback: it opens the issue screen, then stops the projection,
        // unregisters itself and closes the widget.
        ScreenshotService.registerBroadcastReceiver((bitmap, imageFile) -> {
            attachmentFile = imageFile;
            IssueActivity.createLayout(attachmentFile, ScreenshotConstant.CAPTURE_ISSUE);
            stopShotProjection();
            ScreenshotService.unregisterBroadcastReceiver();
            AlredorWidgetScreen.setIsScreenVisible(false);
            screenDestroyEvent.onScreenDestroy();
        });
    }

    /**
     * Screen capture callback from capture service.
     */
    public void recordBroadcast() {
        // This receiver is not unregistered here. A callback with isRecorded false only updates
        // the path, and true also closes the widget.
        ScreenCaptureService.registerBroadcastReceiver((imageFile, isRecorded) -> {
            attachmentFile = imageFile;
            if (isRecorded) {
                stopShotProjection();
                AlredorWidgetScreen.setIsScreenVisible(false);
                screenDestroyEvent.onScreenDestroy();
            }
        });
    }

    /**
     * Error handler for permission error.
     */
    public void errorPermissionToast(String errorMessage) {
        AlredorUtils.showToast(errorMessage);
    }

}
