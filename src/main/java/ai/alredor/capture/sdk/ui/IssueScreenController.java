package ai.alredor.capture.sdk.ui;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.model.Auth;
import ai.alredor.capture.sdk.model.IssueContent;
import ai.alredor.capture.sdk.network.ApiService;
import ai.alredor.capture.sdk.screenshot.RecordingIdentifierService;
import ai.alredor.capture.sdk.screenshot.ScreenCaptureService;
import ai.alredor.capture.sdk.utils.DeviceInformation;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.AlredorUtils;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;
import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import retrofit2.Response;

/**
 * Issue controller.
 */
class IssueScreenController {

    private final InitDeviceInformationEvent initDeviceInformationEvent;
    private final Application application;
    private final IssueScreenView issueScreenView;
    private final Intent intent;
    private final String issueType;
    private SecurePreferences securePreferences;
    private String attachmentFile;
    /**
     * Set while an upload is in flight so repeated submit taps send one request. It is cleared
     * again on both success and failure.
     */
    private boolean isIssueFilled = false;

    public IssueScreenController(Intent intent,
                                 String issueType,
                                 IssueScreenView issueScreenView,
                                 InitDeviceInformationEvent initDeviceInformationEvent) {
        application = ApplicationHolder.getInstance().getApplication();
        this.intent = intent;
        this.issueType = issueType;
        this.issueScreenView = issueScreenView;
        this.initDeviceInformationEvent = initDeviceInformationEvent;
    }

    public void init() {
        securePreferences = new SecurePreferences(application.getApplicationContext());

        validateIntentData();
    }

    /**
     * Skipped entirely when issueType is null. For record_issue the capture receiver is
     * unregistered first, unless its callback already did. Every non-null type then sends the
     * capture service its stop intent through startService.
     */
    public void onDestroyScreen() {
        if (this.issueType != null) {
            if (this.issueType.equals(ScreenshotConstant.RECORD_ISSUE)) {
                try {
                    ScreenCaptureService.unregisterBroadcastReceiver();
                } catch (IllegalArgumentException ignored) {
                }
            }
            application.startService(ScreenCaptureService.getStopIntent());
        }
        // Always reset so IssueActivity.createLayout can open the screen again.
        IssueActivity.isScreenVisible = false;
    }

    /**
     * Upload the recorded issue to the server.
     */
    public void uploadIssue(final IssueActivity issueActivity)  {
        if (!isIssueFilled) {
            isIssueFilled = true;

            // Collect device information.
            DeviceInformation deviceInformation = initDeviceInformationEvent.onInitDeviceInformation();

            // Upload the issue.
            ApiService apiService = new ApiService();
            // Summary and description are trimmed snapshots taken at submit time. Edits made while
            // the request runs are not sent.
            IssueContent issueContent = new IssueContent(
                    attachmentFile,
                    issueScreenView.getSummaryValue(),
                    issueScreenView.getDescriptionValue(),
                    issueType);

            apiService.initialize(issueContent, deviceInformation);
            apiService.issue(new ApiService.OnApiResponse() {
                @Override
                public void onSuccess(Response<Auth> response) {
                    onIssueSuccess(issueActivity);
                }

                @Override
                public void onFailure(String message) {
                    onIssueFailed(message);
                }
            });
        }
    }

    /**
     * Validate the data sent from service.
     */
    private void validateIntentData() {
        // capture_issue takes the image path from the intent and keeps the play-video button
        // hidden. Other types show the play button. With no path in the intent, they wait for the
        // recorded file from the capture service.
        if (intent.getStringExtra(Constant.ISSUE_TYPE).equals(ScreenshotConstant.CAPTURE_ISSUE)) {
            attachmentFile = intent.getStringExtra(Constant.ATTACHMENT_FILE);
            issueScreenView.setDefaultUIElement(attachmentFile, View.VISIBLE, View.GONE, issueType);
        } else {
            if (intent.getStringExtra(Constant.ATTACHMENT_FILE) != null) {
                attachmentFile = intent.getStringExtra(Constant.ATTACHMENT_FILE);
                issueScreenView.setDefaultUIElement(attachmentFile, View.VISIBLE, View.VISIBLE, issueType);
            } else {
                registerCaptureReceiver();
            }
        }
    }

    /**
     * Wait for the captured video file from service.
     */
    private void registerCaptureReceiver() {
        // The callback stores the file and unregisters itself, so only one file is taken. The
        // empty issueType makes the view use the video-thumbnail branch.
        ScreenCaptureService.registerBroadcastReceiver((videoFile, isRunning) -> {
            attachmentFile = videoFile;
            issueScreenView.setDefaultUIElement(attachmentFile, View.VISIBLE, View.VISIBLE, Constant.EMPTY_ISSUE_TYPE);
            ScreenCaptureService.unregisterBroadcastReceiver();
        });
        // The receiver is registered before the capture and identifier services are stopped.
        stopRemainServices();
    }

    public void stopRemainServices() {
        // Stop the service which was already ran to open the AlredorIssue.
        application.stopService(ScreenCaptureService.getStopIntent());
        // Stop any previous unfinished identifier services.
        application.stopService(RecordingIdentifierService.getStopIntent());
    }

    /**
     * Open the video in video player.
     */
    public void openVideoPreview() {
        AlredorUtils.openSystemPlayer(application.getApplicationContext(), attachmentFile);
    }

    /**
     * Success callback for issue api.
     */
    private void onIssueSuccess(IssueActivity issueActivity) {
        // Reset the submit button.
        issueScreenView.resetSubmitButton();
        issueScreenView.successIssueFormDialog(issueActivity);
        // Clearing the stored path means AlredorScreenController.prepareAndLoadIssuedFile will not
        // offer this recording as unissued again.
        securePreferences.setFilePath(null);
        isIssueFilled = false;
    }

    /**
     * Failed callback for issue api.
     */
    private void onIssueFailed(String errorMessage) {
        // The form stays filled so the user can retry, and resetting the flag lets the next submit
        // upload again.
        issueScreenView.showErrorMessage(errorMessage);
        issueScreenView.resetSubmitButton();
        isIssueFilled = false;
    }

}
