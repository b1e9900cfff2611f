/*
 * Starts the SDK for a host app. The constructor stores the Application in ApplicationHolder,
 * saves the widget id and installs a process-wide uncaught-exception handler that saves the
 * throwable and then passes it to the handler that was current before. buildLayout arms shake
 * detection when DEVICE_SHAKE was requested. On a background thread it hands any saved crash to
 * LogReportHandler. ApplicationHolder must be filled before setWidgetId or buildLayout run, since
 * both read the Application from it.
 */
package ai.alredor.capture.sdk;

import ai.alredor.capture.sdk.ui.AlredorWidgetScreen;
import ai.alredor.capture.sdk.utils.LogReportHandler;
import ai.alredor.capture.sdk.utils.AlredorInvocationEvent;
import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.List;

class AlredorSDK {

    private final List<AlredorInvocationEvent> alredorInvocationEvents;

    private final Thread.UncaughtExceptionHandler androidDefaultUEH;

    protected AlredorSDK(@NonNull Application application,
                        @NonNull String widgetId,
                        @NonNull List<AlredorInvocationEvent> alredorInvocationEvents) {
        // Init AppHolder instance for application reference
        ApplicationHolder.initialize(application);
        this.alredorInvocationEvents = alredorInvocationEvents;
        // Must stay after ApplicationHolder.initialize, because setWidgetId gets its Context
        // through ApplicationHolder.getInstance(), which is null until then.
        setWidgetId(widgetId);

        // Read before the new handler is set, so the lambda below forwards to the previous handler
        // rather than to itself.
        androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler _unCaughtExceptionHandler =
                (thread, ex) -> {
                    SecurePreferences securePreferences = new SecurePreferences(application);
                    securePreferences.setCrashException(ex);
                    assert androidDefaultUEH != null;
                    androidDefaultUEH.uncaughtException(thread, ex);
                };

        // Each new AlredorSDK wraps whatever handler is current, including one set by an earlier
        // instance.
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
    }

    protected void buildLayout() {
        // contains makes duplicate events in the shared list harmless here.
        if (alredorInvocationEvents.contains(AlredorInvocationEvent.DEVICE_SHAKE)) {
            InvocationShakeManager invocationShakeManager = new InvocationShakeManager();
            InvocationShakeManager.SensorCallback sensorCallback = AlredorWidgetScreen::createLayout;
            invocationShakeManager.invocationSensor(sensorCallback);
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Runs off the calling thread. TextUtils.isEmpty treats both null and "" as no
                // stored crash, and then nothing is reported.
                String exceptionString = new SecurePreferences(ApplicationHolder.getInstance().getApplication()).getCrashException();
                if (!TextUtils.isEmpty(exceptionString)) {
                    Throwable throwable = new Gson().fromJson(exceptionString, Throwable.class);
                    LogReportHandler.prepareAndIssueCrashLogs(ApplicationHolder.getInstance().getApplication(), throwable);
                }
            }
        };
        thread.start();
    }

    private void setWidgetId(String widgetId) {
        SecurePreferences securePreferences =
                new SecurePreferences(ApplicationHolder.getInstance().getApplication().getApplicationContext());
        securePreferences.setWidgetId(widgetId);
    }
}
