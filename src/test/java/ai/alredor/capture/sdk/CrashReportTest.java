/*
 * Checks the SDK's crash path from end to end against a local issue server. A crash passed to the
 * default handler must be saved and still forwarded to the handler that was installed before the
 * SDK. A later build must report that crash, and must clear it only once an issue has been
 * accepted. setUp starts the server once, resets static state and installs a recording handler for
 * the SDK to chain to; tearDown restores the handler the runner had.
 */
package ai.alredor.capture.sdk;

import static ai.alredor.capture.sdk.TestSupport.idleUntil;
import static ai.alredor.capture.sdk.TestSupport.issue;
import static ai.alredor.capture.sdk.TestSupport.issueCount;
import static ai.alredor.capture.sdk.TestSupport.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Application;

import com.example.host.ExampleApp;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * A crash is saved and handed on; the next start reports it, and forgets it only once reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class CrashReportTest {
    /**
     * Captured when the test instance is created, before setUp replaces it, so tearDown can put
     * back the runner's own handler for later tests.
     */
    private final Thread.UncaughtExceptionHandler hostHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Collects every throwable the chained handler passes on, in order. crash() expects the first
     * one to be its own exception.
     */
    private final List<Throwable> handedOn = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startIssueServer();
        TestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
        // This must be installed before crash() builds the SDK, so that the SDK chains to this
        // recorder and not to the runner's handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
    }

    private void crash() {
        // The constructor chains the handler; build() would also start a report of saved crashes.
        new AlredorSDK(app, ExampleApp.WIDGET_ID, new ArrayList<>());
        // The crash has a cause, so the saved report can be checked for both the message and the
        // cause's message.
        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("root cause"));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn.get(0));
    }

    @Test
    public void crashIsSavedAndHandedOn() {
        crash();
        assertTrue(new SecurePreferences(app).getCrashException().contains("boom"));
    }

    @Test
    public void nextStartReportsTheCrashAndForgetsItOnlyWhenAccepted() throws Exception {
        crash();
        SecurePreferences preferences = new SecurePreferences(app);
        String saved = preferences.getCrashException();

        // An empty widget id should not lead to an accepted report. Waiting for a LogReportHandler
        // log shows that this attempt has finished, and the saved crash must still be unchanged
        // afterwards.
        AlredorWidget.getInstance().initialize(app, "").build();
        idleUntil(() -> !ShadowLog.getLogsForTag("LogReportHandler").isEmpty());
        assertEquals(saved, preferences.getCrashException());

        int before = issueCount();
        // With the real id, the wait ends once the saved crash is cleared. Exactly one new issue
        // must then exist, numbered before + 1.
        AlredorWidget.getInstance().initialize(app, ExampleApp.WIDGET_ID).build();
        idleUntil(() -> preferences.getCrashException().isEmpty());
        assertEquals(before + 1, issueCount());
        JsonObject issue = issue(before + 1);
        assertTrue(issue.get("summary").getAsString().startsWith("Application Crash - "));
        // The first attachment id names the uploaded crash file. That file must hold the message,
        // a "Caused By:" section and the cause's message.
        String crashFile = upload(issue.getAsJsonArray("newAttachments").get(0).getAsString());
        assertTrue(crashFile, crashFile.contains("boom") && crashFile.contains("Caused By:")
                && crashFile.contains("root cause"));
    }
}
