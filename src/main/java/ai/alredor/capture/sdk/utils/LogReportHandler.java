package ai.alredor.capture.sdk.utils;

import ai.alredor.capture.sdk.model.Auth;
import ai.alredor.capture.sdk.model.IssueContent;
import ai.alredor.capture.sdk.model.IssueModelHolder;
import ai.alredor.capture.sdk.network.ApiService;
import ai.alredor.capture.sdk.screenshot.FileLocationManager;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

/**
 * Collects logcat text and sends crash reports as issues.
 */
public class LogReportHandler {

    /**
     * Tag used for logging purposes, specifically to identify logs from the LogReportHandler class.
     */
    private static final String TAG = "LogReportHandler";
    /**
     * A StringBuilder used to construct strings efficiently.
     * It allows for the mutable manipulation of characters and
     * provides better performance than using String concatenation.
     */
    private static StringBuilder stringBuilder;

    /**
     * Prepares and processes a list of log entries.
     *
     * @param onLogRead a callback interface implementation to be triggered after the logs are read.
     */
    public static void onPreparedLogList(OnLogRead onLogRead) {
        // Reading runs on its own thread, so the main thread never waits for logcat. This method
        // returns before any log is read, the callback fires on the reading thread, and this try
        // only covers starting it.
        try {
            new Thread(() -> {
                Process logcatProcess = null;
                BufferedReader reader;
                // The static builder is replaced on each read, before it, so a read error has
                // a builder to append to. A line separator goes before every line, so the text
                // starts with one.
                stringBuilder = new StringBuilder();
                try {
                    // "-d" dumps the current buffer and exits, so the read loop ends at end of
                    // stream instead of waiting for new lines.
                    logcatProcess = Runtime.getRuntime().exec("logcat -d all");
                    InputStreamReader in = new InputStreamReader(logcatProcess.getInputStream());
                    reader = new BufferedReader(in);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(System.lineSeparator());
                        stringBuilder.append(line);
                    }
                    // The callback receives the full text before the reader is closed.
                    onLogRead.onSuccessRead(stringBuilder.toString());
                    in.close();
                } catch (IOException e) {
                    // A read error appends its message to the text read so far and uses the same
                    // success callback, so callers get no separate failure signal.
                    stringBuilder.append(StringUtils.isEmpty(e.getMessage()) ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage());
                    onLogRead.onSuccessRead(stringBuilder.toString());
                } finally {
                    // Ends the process on both paths, which also closes its streams.
                    if (logcatProcess != null) {
                        logcatProcess.destroy();
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.e(LogReportHandler.class.getSimpleName(), StringUtils.isEmpty(e.getMessage()) ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage(), e);
        }
    }

    /**
     * Method to used to prepare and give api call to save details of crash.
     *
     * @param application an instance of the application context.
     * @param throwable   an instance of the throwable class.
     */
    public static void prepareAndIssueCrashLogs(final Application application, final Throwable throwable) {
        DeviceInformation deviceInformation = new DeviceInformation();
        // Must run before the title is built, since the app name comes from IssueModelHolder,
        // which this call fills.
        deviceInformation.prepareDeviceInformation();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss (z)", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        // The timestamp follows "yyyy:MM:dd HH:mm:ss (z)" in the default time zone.
        String issueTitle = Constant.DEFAULT_ISSUE_TITLE + IssueModelHolder.getInstance().getAppName() + " - " + currentDateandTime;
        String description = Constant.DEFAULT_ISSUE_TITLE + IssueModelHolder.getInstance().getAppName();
        // This is null when the crash file could not be written, and the issue is then sent with a
        // null attachment.
        String attachment = getCreatedFilePath(application, throwable);
        ApiService apiService = new ApiService();
        IssueContent issueContent = new IssueContent(attachment, issueTitle, description, ScreenshotConstant.CRASH_ISSUE);
        apiService.initialize(issueContent, deviceInformation);
        apiService.issue(new ApiService.OnApiResponse() {
            @Override
            public void onSuccess(Response<Auth> response) {
                SecurePreferences securePreferences = new SecurePreferences(application);
                // The stored crash exception is removed only after a successful response and is
                // kept when the request fails.
                securePreferences.removeCrashException();
            }

            @Override
            public void onFailure(String message) {
                Log.e(TAG, Constant.NETWORK_REQUEST_FAILED);
            }
        });
    }

    /**
     * Method used to write the stack trace into the crash file.
     *
     * @param application an instance of the application context.
     * @param throwable   an instance of the throwable class.
     * @return the path of the crash file, or null if it could not be written.
     */
    public static String getCreatedFilePath(Application application, Throwable throwable) {
        // The file name is fixed and FileWriter truncates, so each crash overwrites the previous
        // file.
        String storeDir = FileLocationManager.getPackageLocation(application.getApplicationContext(), Constant.ALREDOR + Constant.CRASH);
        String crashFilePath = null;
        try (FileWriter writer = new FileWriter(storeDir + Constant.CRASH_FILE_WITH_EXT)) {
            writer.append(stackTraceToString(throwable));
            writer.flush();
            writer.close();
            // The path is set only after close returns, so a non-null result means the whole trace
            // was written.
            crashFilePath = storeDir + Constant.CRASH_FILE_WITH_EXT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return crashFilePath;
    }

    /**
     * Method used to get stack trace details.
     *
     * @param throwable is an instance of throwable class.
     */
    public static String stackTraceToString(Throwable throwable) {
        // Layout: the STACK_TRACE marker, throwable.toString(), one frame per line, then
        // suppressed throwables and the cause chain, each under its own marker.
        StringBuilder strStackTrace = new StringBuilder();
        strStackTrace.append(Constant.STACK_TRACE);
        strStackTrace.append(throwable.toString());
        try {
            for (StackTraceElement element : throwable.getStackTrace()) {
                strStackTrace.append("\n").append(element.toString());
            }
            // print suppressed exceptions if any
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Suppressed throwables are listed only on API 22 (LOLLIPOP_MR1) and above.
                Throwable[] suppressedThrowables = throwable.getSuppressed();
                if (suppressedThrowables.length > 0) {
                    strStackTrace.append(Constant.SUPPRESSED);
                    for (Throwable elementThrowable : suppressedThrowables) {
                        strStackTrace.append("\n").append(elementThrowable.toString());
                        for (StackTraceElement element : elementThrowable.getStackTrace()) {
                            strStackTrace.append("\n").append(element.toString());
                        }
                    }
                }
            }
            Throwable cause = throwable.getCause();
            if (cause != null) {
                strStackTrace.append(Constant.CAUSED_BY);
                // Each cause adds the CAUSED_BY marker followed by its own full block, including
                // another STACK_TRACE marker.
                strStackTrace.append(stackTraceToString(throwable.getCause()));
            }
        } catch (Exception e) {
            // A failure while formatting keeps the text built so far.
            e.printStackTrace();
        }
        return strStackTrace.toString();
    }

    /**
     * Interface for handling log methods.
     */
    public interface OnLogRead {
        void onSuccessRead(String logText);
    }

}
