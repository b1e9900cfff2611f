/*
 * Checks the issue form against the issue server that TestSupport starts: a full submit with its
 * uploads, a refused call followed by a retry, and the checks that stop a submit before any
 * request. Each test writes a 4x4 red PNG as the attachment, opens the form through
 * IssueActivity.createLayout, and fills in summary and description before tapping submit. Server
 * effects are read through issueCount, issue and upload, against a count taken before the submit.
 */
package ai.alredor.capture.sdk.ui;

import static ai.alredor.capture.sdk.TestSupport.idleUntil;
import static ai.alredor.capture.sdk.TestSupport.issue;
import static ai.alredor.capture.sdk.TestSupport.issueCount;
import static ai.alredor.capture.sdk.TestSupport.upload;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.alredor.capture.sdk.R;
import ai.alredor.capture.sdk.TestSupport;
import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.host.ExampleApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The issue form against the issue-server stand-in: submit, refusal and retry, validation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class IssueFormTest {
    private Application app;
    /**
     * Rewritten before each test in the app's external files directory; its bytes are compared
     * with the first uploaded attachment.
     */
    private File capture;

    /**
     * The server starts once for the whole class, so issue counts grow across tests and each test
     * compares against its own earlier count.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startIssueServer();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.newProcess();
        capture = new File(app.getExternalFilesDir(null), "capture.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(capture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * createLayout only queues the form's start intent carrying the attachment path and the issue
     * type, so the form is built from that intent.
     */
    private IssueActivity openForm() {
        IssueActivity.createLayout(capture.getPath(), "capture_issue");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(IssueActivity.class, intent).setup().get();
    }

    /**
     * The description is always the same text; only the summary changes, and it may be blank to
     * trigger validation.
     */
    private static void submit(IssueActivity form, String summary) {
        ((EditText) form.findViewById(R.id.edit_summary)).setText(summary);
        ((EditText) form.findViewById(R.id.edit_description)).setText("Steps: open, tap");
        form.findViewById(R.id.linear_submit_button).performClick();
    }

    /**
     * A successful submit must create exactly one issue with the typed text and device
     * diagnostics, upload three attachments and clear the saved recording path. It must then open
     * the onboarding screen, which finishes after five seconds of looper time.
     */
    @Test
    public void submitSendsTheCaptureLogsAndDiagnosticsThenThanks() throws Exception {
        // A pending recording path is stored so the test can show that submitting clears it to an
        // empty string.
        new SecurePreferences(app).setFilePath("/unsent/recording.mp4");
        int before = issueCount();
        IssueActivity form = openForm();
        submit(form, "Button does nothing");
        // The request finishes off the main thread, so the looper is idled until the form
        // finishes.
        idleUntil(form::isFinishing);

        assertEquals(before + 1, issueCount());
        JsonObject issue = issue(before + 1);
        assertEquals("Button does nothing", issue.get("summary").getAsString());
        assertEquals("Steps: open, tap", issue.get("description").getAsString());
        assertEquals("Android", issue.get("operatingSystemName").getAsString());
        assertEquals(app.getPackageName(), issue.get("appPackage").getAsString());
        assertTrue(issue.has("manufacturer") && issue.has("model") && issue.has("screenWidth"));
        JsonArray ids = issue.getAsJsonArray("newAttachments");
        // Index 0 is the capture, compared byte for byte with the stored upload; index 1 is stored
        // with type text/json; index 2 holds the diagnostics JSON.
        assertEquals(3, ids.size());
        assertArrayEquals(Files.readAllBytes(capture.toPath()),
                Files.readAllBytes(new File(TestSupport.SERVER_DATA, "uploads/" + ids.get(0).getAsString()).toPath()));
        assertEquals("text/json", upload(ids.get(1).getAsString() + ".type"));
        assertTrue(new SecurePreferences(app).getLogFilename().endsWith("_alredor_ai_logs.log"));
        assertTrue(upload(ids.get(2).getAsString()).contains("\"operatingSystemName\":\"Android\""));
        assertEquals("", new SecurePreferences(app).getFilePath());

        Intent thanks = shadowOf(app).getNextStartedActivity();
        assertEquals(OnBoardingScreen.class.getName(), thanks.getComponent().getClassName());
        OnBoardingScreen onBoarding = Robolectric.buildActivity(OnBoardingScreen.class, thanks).setup().get();
        // Advances five seconds of looper time without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(onBoarding.isFinishing());
    }

    /**
     * An empty widget id makes the server refuse the call. The form must show the server's
     * Unauthorized text, bring back the submit label and hide the spinner, and a second tap once
     * the right id is restored must create the issue.
     */
    @Test
    public void refusedCallShowsTheServerMessageAndAllowsARetry() throws Exception {
        new SecurePreferences(app).setWidgetId("");
        int before = issueCount();
        IssueActivity form = openForm();
        submit(form, "Crash on start");
        TextView message = form.findViewById(R.id.text_validate_message);
        // isShown is true only when the message and all its parents are visible, so idling stops
        // once the error is on screen.
        idleUntil(() -> message.isShown());
        assertEquals("Unauthorized", message.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.text_submit).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.progress_circular).getVisibility());

        new SecurePreferences(app).setWidgetId(ExampleApp.WIDGET_ID);
        form.findViewById(R.id.linear_submit_button).performClick();
        idleUntil(form::isFinishing);
        assertEquals(before + 1, issueCount());
    }

    /**
     * Both refusals happen before any request: with no active network the form shows Internet not
     * available; with the network back, a summary of spaces shows empty_summary, turns the summary
     * label red and keeps the spinner hidden.
     */
    @Test
    public void noNetworkOrAnEmptySummaryIsRefusedBeforeTheServer() {
        IssueActivity form = openForm();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored for the second check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(form, "   ");
        TextView message = form.findViewById(R.id.text_validate_message);
        assertEquals("Internet not available", message.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The second tap reuses the spaces-only summary, so the refusal comes from that text and
        // not from the network.
        form.findViewById(R.id.linear_submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.empty_summary), message.getText().toString());
        assertEquals(app.getColor(R.color.redpenred),
                ((TextView) form.findViewById(R.id.text_lable_summery)).getCurrentTextColor());
        assertEquals(View.GONE, form.findViewById(R.id.progress_circular).getVisibility());
    }
}
