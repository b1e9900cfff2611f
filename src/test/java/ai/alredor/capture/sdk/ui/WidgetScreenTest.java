/*
 * Covers the two ways the widget screen opens and its prompt for a recording that was never
 * reported. Shake tests send accelerometer events straight to the listeners registered with the
 * sensor manager, and captureNow tests read the started-activity queue. The unissued-recording
 * tests save the path of a real empty .mp4 in SecurePreferences before opening the screen, which
 * must then show the unissued prompt instead of the options.
 */
package ai.alredor.capture.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.alredor.capture.sdk.AlredorWidget;
import ai.alredor.capture.sdk.R;
import ai.alredor.capture.sdk.TestSupport;
import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.host.ExampleApp;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening the widget screen by shake or captureNow, and its prompt for an unissued recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class WidgetScreenTest {
    private Application app;
    /**
     * Set by openWithUnissuedRecording; tests compare intent data and extras with its path.
     */
    private File recording;

    @Before
    public void setUp() {
        TestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** InvocationShakeManager times movements by the wall clock, so the pauses are real. */
    private void shake(float force, long pauseMs) throws InterruptedException {
        // Each call sends three x-axis events, force then 0 then force, stamped with
        // System.nanoTime and each followed by a real sleep of pauseMs.
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        for (float x : new float[] {force, 0, force}) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(System.nanoTime()).setValues(new float[] {x, 0, 0}).build());
            Thread.sleep(pauseMs);
        }
    }

    /**
     * Pops one started activity and returns its class name, or null once the queue is empty.
     */
    private String nextStartedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * A force of 25 with 50 ms pauses opens the widget. After the screen is marked not visible, a
     * force of 10 and a force of 25 with 300 ms pauses must open nothing.
     */
    @Test
    public void onlyAQuickStrongShakeOpensTheWidget() throws Exception {
        shake(25, 50);
        assertEquals(AlredorWidgetScreen.class.getName(), nextStartedActivity());
        AlredorWidgetScreen.setIsScreenVisible(false);

        shake(10, 50);
        shake(25, 300);
        assertNull(nextStartedActivity());
    }

    /**
     * Two calls in a row must start the widget screen once; the second read of the queue is null.
     */
    @Test
    public void captureNowOpensTheWidgetOnce() {
        AlredorWidget.captureNow();
        AlredorWidget.captureNow();
        assertEquals(AlredorWidgetScreen.class.getName(), nextStartedActivity());
        assertNull(nextStartedActivity());
    }

    /**
     * Creates an empty rec.mp4 and saves its path as the pending recording. The opened screen must
     * show the unissued prompt with the file name and hide the options.
     */
    private AlredorWidgetScreen openWithUnissuedRecording() throws Exception {
        recording = new File(app.getExternalFilesDir(null), "rec.mp4");
        assertTrue(recording.createNewFile());
        new SecurePreferences(app).setFilePath(recording.getPath());
        AlredorWidget.captureNow();
        AlredorWidgetScreen screen = Robolectric.buildActivity(AlredorWidgetScreen.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_container_unissued).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_container_option).getVisibility());
        assertEquals("rec.mp4", ((TextView) screen.findViewById(R.id.text_file_name)).getText().toString());
        return screen;
    }

    /**
     * Yes must start a record_issue form with the recording's path and finish the widget.
     */
    @Test
    public void unissuedRecordingYesOpensTheIssueForm() throws Exception {
        AlredorWidgetScreen screen = openWithUnissuedRecording();
        screen.findViewById(R.id.text_unissued_yes).performClick();
        Intent issue = shadowOf(app).getNextStartedActivity();
        assertEquals(IssueActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals(recording.getPath(), issue.getStringExtra("attachmentFile"));
        assertEquals("record_issue", issue.getStringExtra("issueType"));
        assertTrue(screen.isFinishing());
    }

    /**
     * No must clear the saved path to an empty string and replace the prompt with the options.
     */
    @Test
    public void unissuedRecordingNoForgetsItAndShowsTheOptions() throws Exception {
        AlredorWidgetScreen screen = openWithUnissuedRecording();
        screen.findViewById(R.id.text_unissued_no).performClick();
        assertEquals("", new SecurePreferences(app).getFilePath());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_container_unissued).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_container_option).getVisibility());
    }

    /**
     * Without resolution checks, play sends ACTION_VIEW for the path typed video/mp4 and the link
     * opens the vendor page. With checkActivities(true) nothing resolves, so each click toasts its
     * not-found message instead.
     */
    @Test
    public void playAndVendorLinkOpenTheirAppsOrSayThereIsNone() throws Exception {
        AlredorWidgetScreen screen = openWithUnissuedRecording();
        screen.findViewById(R.id.linear_playvideo_btn_unissued).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(Uri.parse(recording.getPath()), player.getData());
        assertEquals("video/mp4", player.getType());
        screen.findViewById(R.id.linear_alredor_link).performClick();
        assertEquals(Uri.parse("https://www.vendor.example/"), shadowOf(app).getNextStartedActivity().getData());

        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.linear_playvideo_btn_unissued).performClick();
        assertEquals("Not able to find media player.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.linear_alredor_link).performClick();
        assertEquals("Not able to find browser.", ShadowToast.getTextOfLatestToast());
    }
}
