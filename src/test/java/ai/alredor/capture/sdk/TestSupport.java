package ai.alredor.capture.sdk;

import static org.robolectric.Shadows.shadowOf;

import ai.alredor.capture.sdk.screenshot.ScreenCaptureService;
import ai.alredor.capture.sdk.ui.AlredorWidgetScreen;
import ai.alredor.capture.sdk.ui.IssueActivity;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers: the issue-server stand-in as a child process (once per test JVM), and a bounded
 * wait that runs the main looper, where Retrofit delivers its callbacks.
 */
public final class TestSupport {
    private static final File SERVER_DIR = new File(System.getProperty("issue.server.dir"));
    public static final File SERVER_DATA = new File(SERVER_DIR, "data");
    private static Process server;

    private TestSupport() {
    }

    public static synchronized void startIssueServer() throws IOException {
        if (server != null) {
            return;
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "issueserver.IssueServer",
                new File(SERVER_DIR, "server.p12").getPath(), "changeit", SERVER_DATA.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.contains("ready")) {
            throw new IOException("issue server did not start: " + line);
        }
    }

    /**
     * Robolectric keeps static fields from test to test, where a device starts each run in a new
     * process: the screens' visibility flags, the recording flag and the default EventBus.
     */
    public static void newProcess() {
        AlredorWidgetScreen.setIsScreenVisible(false);
        ReflectionHelpers.setStaticField(IssueActivity.class, "isScreenVisible", false);
        ScreenCaptureService.setIsServiceRunning(false);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Issues the stand-in accepted so far. */
    public static int issueCount() {
        String[] names = new File(SERVER_DATA, "issues").list();
        return names == null ? 0 : names.length;
    }

    /** The n-th accepted issue (1 is the first). */
    public static JsonObject issue(int n) throws IOException {
        return JsonParser.parseString(Files.readString(new File(SERVER_DATA, "issues/" + n + ".json").toPath()))
                .getAsJsonObject();
    }

    public static String upload(String attachmentId) throws IOException {
        return Files.readString(new File(SERVER_DATA, "uploads/" + attachmentId).toPath());
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
