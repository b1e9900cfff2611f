/*
 * Runs the upload of one issue report as a chain of asynchronous Retrofit calls, each started from
 * the previous call's success callback. The chain authenticates, then requests presigned upload
 * targets for the capture file, a freshly written log file and a diagnostics JSON file. It uploads
 * those three files in order, then posts the issue with the three returned attachment ids.
 * initialize must run before issue, because it builds the client, the preferences and the
 * attachment file. Presigned names, URLs and ids pass between steps through SecurePreferences, and
 * the first failed step ends the chain through onFailureCall.
 */
package ai.alredor.capture.sdk.network;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.model.Auth;
import ai.alredor.capture.sdk.model.Diagnostics;
import ai.alredor.capture.sdk.model.IssueContent;
import ai.alredor.capture.sdk.model.IssueModelHolder;
import ai.alredor.capture.sdk.network.networkinterface.NetworkInterface;
import ai.alredor.capture.sdk.screenshot.FileLocationManager;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.DeviceInformation;
import ai.alredor.capture.sdk.utils.DiagnosticsUtils;
import ai.alredor.capture.sdk.utils.LogReportHandler;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;
import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * API Service SDK to upload attachments and diagnostics report to the server
 */
public class ApiService {

    /**
     * Holds the presigned file names, upload URLs and attachment ids. The presigned steps write
     * them, and the upload and report steps read them several callbacks later.
     */
    private SecurePreferences securePreferences;
    private IssueContent issueContent;
    private JsonObject serviceConnectionJson;
    private Application application;
    /**
     * Paths of the log and diagnostics files written partway through the chain. Each is set just
     * before the presigned call that reads it.
     */
    private String logsFile, diagnosticFile;
    /**
     * Client for the auth, presigned and report calls. Each file upload builds its own separate
     * client instead.
     */
    private NetworkInterface networkInterface;
    private DeviceInformation deviceInformation;
    private File attachmentFile;
    /**
     * Listener from the latest issue call. Every later step reports its success or failure to it.
     */
    private OnApiResponse onApiResponse;

    /**
     * Instantiate objects
     *
     * @param issueContent     File, Summary, Description and IssueType
     * @param deviceInformation DeviceInformation
     */
    public void initialize(IssueContent issueContent, DeviceInformation deviceInformation) {
        this.issueContent = issueContent;
        application = ApplicationHolder.getInstance().getApplication();
        // The adapter's interceptor reads the JWT at request time, so this client, built before
        // authentication, still sends the token stored later.
        networkInterface = NetworkManager.restAdapterHeader(application.getPackageName()).create(NetworkInterface.class);
        securePreferences = new SecurePreferences(application);
        // Body of the auth request: a single widgetId property read from stored preferences.
        serviceConnectionJson = new JsonObject();
        serviceConnectionJson.addProperty(NetworkConstant.WIDGET_ID, securePreferences.getWidgetId());
        // Only the path is wrapped here; whether the file exists is checked just before its
        // upload.
        attachmentFile = new File(issueContent.getFileName());
        this.deviceInformation = deviceInformation;
    }

    /**
     * Call Auth and response
     *
     * @param onApiResponse Response
     */
    public void issue(OnApiResponse onApiResponse) {
        // Stored before the call so that every callback, including failures, can reach the
        // listener.
        this.onApiResponse = onApiResponse;
        networkInterface.getAuth(serviceConnectionJson).enqueue(new Callback<Auth>() {
            @Override
            public void onResponse(@NonNull Call<Auth> call, @NonNull Response<Auth> response) {
                // A 2xx response still fails this step when its body has no jwt.
                if (response.isSuccessful() && Objects.requireNonNull(response.body()).jwt != null) {
                    // Stored with a prefix, so a token abc becomes "JWT abc", and then sent as the
                    // Authorization header on later calls of the header client.
                    NetworkManager.setJwt("JWT " + response.body().jwt);
                    Log.d("RESPONSE : ", response.body().toString());
                    // Success moves straight to the next step; no step is retried.
                    getAttachmentPresigned();
                } else {
                    onFailureCall(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Auth> call, @NonNull Throwable t) {
                onFailureCall(t.getMessage());
            }
        });
    }

    /***
     * call Presigned and response
     */
    private void getAttachmentPresigned() {
        // Asks for an upload target named after the capture file's last path segment; for example,
        // /data/x/shot.jpg gives shot.jpg.
        networkInterface.getPresigned(securePreferences.getWidgetId(), attachmentFile.getName()).enqueue(new Callback<Auth>() {
            @Override
            public void onResponse(@NonNull Call<Auth> call, @NonNull Response<Auth> response) {
                // All three fields must be present, otherwise the step fails with the HTTP
                // message.
                if (response.isSuccessful() && Objects.requireNonNull(response.body()).fileName != null && response.body().uploadURL != null &&
                        response.body().attachmentId != null) {
                    // Saved under the attachment keys for sendAttachment and
                    // initDeviceInformation, which read them later.
                    securePreferences.setAttachmentFilename(response.body().fileName);
                    securePreferences.setAttachmentUploadURL(response.body().uploadURL);
                    securePreferences.setAttachmentId(response.body().attachmentId);
                    preparingSystemLogs();
                } else {
                    onFailureCall(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Auth> call, @NonNull Throwable t) {
                onFailureCall(t.getMessage());

            }
        });
    }

    /***
     *  Preparing system log content
     */
    private void preparingSystemLogs() {
        // The log list arrives through a callback, so the chain continues only when that callback
        // fires.
        LogReportHandler.onPreparedLogList(logs -> {
            // Log and diagnostics files are both written to this same directory under the package
            // location.
            String directory = FileLocationManager.getPackageLocation(application.getApplicationContext(), Constant.ALREDOR + Constant.JSON);
            logsFile = FileLocationManager.getCreatedFilePath(Constant.TYPE_LOG, directory,
                    logs, Constant.LOG_EXT);
            Log.d("TAGD", "preparingSystemLogs: " + logsFile);
            // logsFile is assigned above, so getLogPresigned can build its File from it.
            getLogPresigned();
        });
    }

    /***
     * Calling Log Presigned and response
     */
    private void getLogPresigned() {
        File file = new File(logsFile);
        networkInterface.getPresigned(securePreferences.getWidgetId(), file.getName()).enqueue(new Callback<Auth>() {
            @Override
            public void onResponse(@NonNull Call<Auth> call, @NonNull Response<Auth> response) {
                if (response.isSuccessful() && Objects.requireNonNull(response.body()).fileName != null && response.body().uploadURL != null &&
                        response.body().attachmentId != null) {
                    // Kept under separate log keys so that the three presigned targets don't
                    // overwrite one another.
                    securePreferences.setLogFilename(response.body().fileName);
                    securePreferences.setAppLogUploadURL(response.body().uploadURL);
                    securePreferences.setLogAttachmentId(response.body().attachmentId);
                    preparingDiagnostics();
                } else {
                    onFailureCall(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Auth> call, @NonNull Throwable t) {
                onFailureCall(t.getMessage());
            }
        });
    }

    /**
     * Preparing Captured device information
     */
    private void preparingDiagnostics() {
        // Diagnostics are gathered and serialised with Gson synchronously, inside the callback of
        // the log presigned step.
        Diagnostics diagnostics = DiagnosticsUtils.prepareDiagnostics();
        String jsonString = new Gson().toJson(diagnostics);
        String directory = FileLocationManager.getPackageLocation(application.getApplicationContext(), Constant.ALREDOR + Constant.JSON);
        diagnosticFile = FileLocationManager.getCreatedDiagnosticFilePath(Constant.TYPE_DIAGNOSTIC, directory,
                jsonString, Constant.JSON_EXT);

        Log.d("TAGD", "preparingDiagnostics: JSON" + jsonString);
        Log.d("TAGD", "preparingDiagnostics: " + diagnosticFile);
        // diagnosticFile is assigned above, so the next step can build its File from it.
        getDiagnosticsPresigned();
    }

    /**
     * Calling Diagnostic Presigned URL
     */
    private void getDiagnosticsPresigned() {
        // Requests an upload target named after the written diagnostics file.
        File file = new File(diagnosticFile);
        networkInterface.getPresigned(securePreferences.getWidgetId(), file.getName()).enqueue(new Callback<Auth>() {
            @Override
            public void onResponse(@NonNull Call<Auth> call, @NonNull Response<Auth> response) {
                if (response.isSuccessful() && Objects.requireNonNull(response.body()).fileName != null && response.body().uploadURL != null &&
                        response.body().attachmentId != null) {
                    securePreferences.setDiagnosticFilename(response.body().fileName);
                    securePreferences.setDiagnosticUploadURL(response.body().uploadURL);
                    securePreferences.setDiagnosticAttachmentId(response.body().attachmentId);
                    sendAttachment();
                } else {
                    onFailureCall(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Auth> call, @NonNull Throwable t) {
                onFailureCall(t.getMessage());
            }
        });
    }

    /**
     * Sending attachment to the server
     */
    private void sendAttachment() {
        // When the file is missing, nothing has been uploaded yet, but the three presigned targets
        // have already been requested.
        if (attachmentFile.exists()) {
            // A new client is built for each upload, with its base URL taken from the stored
            // attachment upload URL.
            NetworkInterface nInterface = NetworkManager.restAdapterHeaderFile(application).create(NetworkInterface.class);
            // The issue type from IssueContent picks the media type of the capture file.
            RequestBody requestFile = getRequestBody(issueContent.getIssueType(), attachmentFile);

            nInterface.uploadAttachment(securePreferences.getAttachmentUploadURL(), requestFile).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // Uploads run one after another: the log upload starts only after this one
                        // succeeds.
                        sendLogFile();
                    } else {
                        onFailureCall(response.message());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    onFailureCall(t.getMessage());
                }
            });
        } else {
            onFailureCall(Constant.SOMETHING_WENT_WRONG);
        }
    }

    /**
     * Sending Log file to the server
     */
    private void sendLogFile() {
        NetworkInterface nInterface = NetworkManager.restAdapterHeaderFile(application).create(NetworkInterface.class);
        File logFile = new File(logsFile);
        // The log file's existence is checked only now, after its presigned target was issued.
        if (logFile.exists()) {
            RequestBody requestFile =
                    getRequestBody(Constant.TYPE_LOG, logFile);
            nInterface.uploadAttachment(securePreferences.getAppLogUploadURL(), requestFile)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                // The diagnostics upload starts only after the log upload
                                // succeeds.
                                sendDiagnosticFile();
                            } else {
                                onFailureCall(response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            onFailureCall(t.getMessage());
                        }
                    });
        } else {
            onFailureCall(Constant.SOMETHING_WENT_WRONG);
        }
    }

    /**
     * Sending diagnostic file to the server
     */
    private void sendDiagnosticFile() {
        NetworkInterface nInterface = NetworkManager.restAdapterHeaderFile(application)
                .create(NetworkInterface.class);
        File diagnosticFile1 = new File(diagnosticFile);

        if (diagnosticFile1.exists()) {
            // A fixed label is passed instead of the issue type, so this file gets the fallback
            // media type unless the label matches the capture or record constant.
            RequestBody requestFile =
                    getRequestBody("issueType", diagnosticFile1);
            nInterface.uploadAttachment(securePreferences.getDiagnosticUploadURL(), requestFile)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                // The issue is reported only after all three files have been
                                // uploaded successfully.
                                initDeviceInformation();
                            } else {
                                onFailureCall(response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            onFailureCall(t.getMessage());
                        }
                    });
        } else {
            onFailureCall(Constant.SOMETHING_WENT_WRONG);
        }
    }

    /**
     * Return RequestBody for file types and issue type
     *
     * @param issueType Image, Video, Json
     * @param file      File
     * @return Request Body
     */
    private RequestBody getRequestBody(String issueType, File file) {
        // issueType is compared with equals, so a null type throws. A capture maps to image/jpeg,
        // a record to video/mp4, and any other value to text/json.
        if (issueType.equals(ScreenshotConstant.CAPTURE_ISSUE)) {
            return RequestBody.create(file, MediaType.parse(NetworkConstant.IMAGE_TYPE));
        } else if (issueType.equals(ScreenshotConstant.RECORD_ISSUE)) {
            return RequestBody.create(file, MediaType.parse(NetworkConstant.VIDEO_TYPE));
        } else {
            return RequestBody.create(file, MediaType.parse(NetworkConstant.JSON_TYPE));
        }
    }

    /**
     * Prepare Device information
     */
    private void initDeviceInformation() {
        deviceInformation.prepareDeviceInformation();

        // The issue is a process-wide singleton, so these setters overwrite whatever an earlier
        // report left in it.
        IssueModelHolder.getInstance().setProject(NetworkConstant.PROJECT_KEY);
        IssueModelHolder.getInstance().setSummary(issueContent.getSummaryText());
        IssueModelHolder.getInstance().setDescription(issueContent.getDescriptionText());
        // logs is set to an empty list; the log content travels as the uploaded log attachment
        // instead.
        IssueModelHolder.getInstance().setLogs(new ArrayList<>());
        // The ids go in the order attachment, log, diagnostics, the same order in which the files
        // were uploaded.
        ArrayList<String> attachmentIds = new ArrayList<>();
        attachmentIds.add(securePreferences.getAttachmentId());
        attachmentIds.add(securePreferences.getLogAttachmentId());
        attachmentIds.add(securePreferences.getDiagnosticAttachmentId());
        IssueModelHolder.getInstance().setNewAttachments(attachmentIds);
        requestReportIssue();
    }

    /**
     * Final call report Issue and response
     */
    private void requestReportIssue() {
        // Uses the header client, so this request carries the JWT obtained during authentication.
        networkInterface.reportIssue(securePreferences.getWidgetId(),
                IssueModelHolder.getInstance()).enqueue(new Callback<Auth>() {
            @Override
            public void onResponse(@NonNull Call<Auth> call, @NonNull Response<Auth> response) {
                if (response.isSuccessful()) {
                    // The raw Response is handed over, so the listener reads the status and body
                    // itself.
                    onApiResponse.onSuccess(response);
                } else {
                    onFailureCall(response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Auth> call, @NonNull Throwable t) {
                onFailureCall(t.getMessage());
            }
        });
    }

    /**
     * Reports a failure to the listener
     *
     * @param message message
     */
    private void onFailureCall(String message) {
        // If logging or the listener throws, the listener is called once more with the generic
        // message.
        try {
            Log.e("TAGD", "onFailureCall: " + message
            );
            onApiResponse.onFailure(message);
        } catch (Exception e) {
            onApiResponse.onFailure(Constant.SOMETHING_WENT_WRONG);
        }
    }

    /**
     * Api callbacks
     */
    public interface OnApiResponse {
        /**
         * onSuccess receives the report response; onFailure receives the failing step's message or
         * the generic one.
         */
        void onSuccess(Response<Auth> response);

        void onFailure(String s);
    }
}
