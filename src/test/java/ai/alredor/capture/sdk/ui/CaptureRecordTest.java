/*
 * Drives the widget screen's screenshot and recording flows end to end under Robolectric, which
 * plays the system's part by answering each consent or overlay prompt and by building services
 * from the intents the screens start. Each test calls TestSupport.newProcess and then opens the
 * widget through captureNow. Assertions pop the shadow application's queues of started activities
 * and started services in the order the code under test fills them. Capture tests feed frame paths
 * to ScreenshotReceiver and expect the issue form and a stop intent. Recording tests start
 * ScreenCaptureService and RecordingIdentifierService and then press the floating buttons those
 * services add to the window manager.
 */
package ai.alredor.capture.sdk.ui;

import static ai.alredor.capture.sdk.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.alredor.capture.sdk.AlredorWidget;
import ai.alredor.capture.sdk.R;
import ai.alredor.capture.sdk.TestSupport;
import ai.alredor.capture.sdk.screenshot.FileLocationManager;
import ai.alredor.capture.sdk.screenshot.ScreenCaptureReceiver;
import ai.alredor.capture.sdk.screenshot.ScreenshotReceiver;
import ai.alredor.capture.sdk.screenshot.RecordingIdentifierService;
import ai.alredor.capture.sdk.screenshot.ScreenCaptureService;
import ai.alredor.capture.sdk.screenshot.ScreenshotService;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.example.host.ExampleApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * Screenshot and recording from the widget screen, with Robolectric in the system's place: it
 * answers the consent prompt and creates the services from the intents the screens send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class CaptureRecordTest {
    /**
     * Taken in setUp after newProcess; shadowOf(app) holds the queues of started activities,
     * started services and stopped services that the tests read.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs first in every test of this class, and the application is read only after it.
        TestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * captureNow only queues the widget screen's start intent, so the activity is built from that
     * intent and taken through setup to make its views clickable.
     */
    private AlredorWidgetScreen openWidget() {
        AlredorWidget.captureNow();
        return Robolectric.buildActivity(AlredorWidgetScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Answers the screen-capture consent prompt the widget asked for. */
    private static void consent(AlredorWidgetScreen widget, int resultCode) {
        // Pops the widget's startActivityForResult call; the request code check ties it to the
        // capture consent and not to the overlay settings request.
        ShadowActivity.IntentForResult prompt = shadowOf(widget).getNextStartedActivityForResult();
        assertEquals(Constant.REQUEST_CODE, prompt.requestCode);
        // The result data is an Intent whose action is grant, so the service start intent's DATA
        // extra can later be matched to it.
        shadowOf(widget).receiveResult(prompt.intent, resultCode, new Intent("grant"));
        // Drains every plain activity start left in the queue, so the next getNextStartedActivity
        // returns only what the widget starts after consent.
        while (shadowOf(widget.getApplication()).getNextStartedActivity() != null) {
            // the prompt itself, which the system would have shown
        }
    }

    /**
     * Full capture: tapping capture hides the options before consent, consent starts
     * ScreenshotService with the grant data, five announced frames open the issue form and finish
     * the widget, and a STOP intent ends the service.
     */
    @Test
    public void captureSavesFramesAndTheFifthOpensTheIssueForm() throws Exception {
        AlredorWidgetScreen widget = openWidget();
        widget.findViewById(R.id.linear_on_capture).performClick();
        assertEquals(View.GONE, widget.findViewById(R.id.linear_container_option).getVisibility());
        consent(widget, Activity.RESULT_OK);

        // The first service started after consent must be ScreenshotService, and its DATA extra
        // must be the same result Intent passed in consent, recognised by its grant action.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenshotService.class.getName(), start.getComponent().getClassName());
        assertEquals("grant", ((Intent) start.getParcelableExtra("DATA")).getAction());
        // Robolectric does not create services itself, so the service is built from the captured
        // intent and given start id 1 as its first command.
        ServiceController<ScreenshotService> service = Robolectric.buildService(ScreenshotService.class, start).create().startCommand(0, 1);
        // onStartCommand must have posted a foreground notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // Robolectric has no MediaProjection to mirror the screen: a saved frame stands for the
        // frames the service would save and announce.
        File frame = new File(FileLocationManager.getPackageLocation(app, Constant.ALREDOR + Constant.SCREENSHOTS), "frame.png");
        // An 8x8 PNG is written so that the issue form later has a decodable image to show in
        // image_attachment.
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Counts 1 to 5 are announced with the same path, and the main looper is idled after each
        // so that posted handling runs; the issue form start is read only after all five.
        for (int count = 1; count <= 5; count++) {
            ScreenshotReceiver.getInstance().registerIntent(count, frame.getPath());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The form gets the announced frame's path as attachmentFile and capture_issue as
        // issueType, and the widget must be finishing by then.
        Intent issue = shadowOf(app).getNextStartedActivity();
        assertEquals(IssueActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals(frame.getPath(), issue.getStringExtra("attachmentFile"));
        assertEquals("capture_issue", issue.getStringExtra("issueType"));
        assertTrue(widget.isFinishing());
        // Built from that intent, the form must decode the attachment into the image view and keep
        // the play button hidden.
        IssueActivity form = Robolectric.buildActivity(IssueActivity.class, issue).setup().get();
        assertNotNull(((ImageView) form.findViewById(R.id.image_attachment)).getDrawable());
        assertEquals(View.GONE, form.findViewById(R.id.linear_playvideo_btn).getVisibility());

        // A second start reaches ScreenshotService with ACTION set to STOP; delivering it to the
        // same controller as command 2 must make the service stop itself.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("STOP", stop.getStringExtra("ACTION"));
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Refused consent must toast the capturePermission text, finish the widget and start no
     * service.
     */
    @Test
    public void refusedCaptureConsentClosesTheWidgetWithTheMessage() {
        AlredorWidgetScreen widget = openWidget();
        widget.findViewById(R.id.linear_on_capture).performClick();
        consent(widget, Activity.RESULT_CANCELED);
        assertEquals(app.getString(R.string.capturePermission), ShadowToast.getTextOfLatestToast());
        assertTrue(widget.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Records with overlay permission and consent; returns the recorder and the timer services. */
    private ServiceController<?>[] startRecording(AlredorWidgetScreen widget) {
        // A device with a back camera and its 720p profile, whose bit rate the recorder takes.
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Camera 0 is registered as a back camera, and its 720p profile is added under the same
        // camera id 0.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_720P, 2, 2, 12_000_000, 30, 1280, 720, 3, 96_000, 48_000, 1));
        // Every caller grants the overlay permission first, so the record click goes straight to
        // the capture consent prompt.
        widget.findViewById(R.id.linear_on_record).performClick();
        consent(widget, Activity.RESULT_OK);
        // Consent starts two services, the recorder first and then the timer; the
        // getNextStartedService calls must follow that order or each build gets the other's
        // intent.
        ServiceController<ScreenCaptureService> recorder = Robolectric.buildService(ScreenCaptureService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ServiceController<RecordingIdentifierService> timer = Robolectric.buildService(RecordingIdentifierService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Idling runs the posted work, after which the widget must be finishing and the saved
        // recording path must end in .mp4.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(widget.isFinishing());
        assertTrue(new SecurePreferences(app).getFilePath().endsWith(".mp4"));
        // The recorder is at index 0 and the timer at index 1, and callers index the array by that
        // order.
        return new ServiceController<?>[] {recorder, timer};
    }

    /**
     * Searches every view the timer service added to its window manager for the id; get() throws
     * NoSuchElementException when none holds it.
     */
    private View floatingButton(ServiceController<?> timer, int id) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(timer.get().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews().stream().map(view -> (View) view.findViewById(id))
                .filter(view -> view != null).findFirst().get();
    }

    /**
     * Selecting during recording opens a record_issue form and stops the recorder. After both
     * services are destroyed the form shows the play button, and that button opens the path saved
     * when recording started.
     */
    @Test
    public void recordingSelectOpensTheIssueFormWhichGetsTheFinishedFile() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<?>[] services = startRecording(openWidget());
        // The saved path is read now so that the play intent's data can be compared with it at the
        // end.
        String recording = new SecurePreferences(app).getFilePath();
        floatingButton(services[1], R.id.card_record_select).performClick();
        Intent[] issue = new Intent[1];
        // The form start can come after posted work, so the looper is idled until an activity
        // start appears; the array slot passes the intent out of the lambda.
        idleUntil(() -> (issue[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(IssueActivity.class.getName(), issue[0].getComponent().getClassName());
        assertEquals("record_issue", issue[0].getStringExtra("issueType"));

        IssueActivity form = Robolectric.buildActivity(IssueActivity.class, issue[0]).setup().get();
        // By this point a stop has been requested for ScreenCaptureService.
        assertEquals(ScreenCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying both services and idling lets the recording end, and only then is the form
        // expected to show the play button.
        services[0].destroy();
        services[1].destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear_playvideo_btn).getVisibility());
        form.findViewById(R.id.linear_playvideo_btn).performClick();
        assertEquals(Uri.parse(recording), shadowOf(app).getNextStartedActivity().getData());
    }

    /**
     * Cancel during recording must stop the recorder and then the timer, in that order, and start
     * the widget screen again even though the first widget was destroyed.
     */
    @Test
    public void recordingCancelStopsBothServicesAndReopensTheWidget() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AlredorWidget.captureNow();
        ActivityController<AlredorWidgetScreen> closed = Robolectric.buildActivity(AlredorWidgetScreen.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ServiceController<?>[] services = startRecording(closed.get());
        // After the widget is destroyed, no ScreenCaptureReceiver may remain registered with the
        // application.
        closed.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof ScreenCaptureReceiver));
        floatingButton(services[1], R.id.card_record_cancel).performClick();
        assertEquals(ScreenCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(RecordingIdentifierService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent[] widget = new Intent[1];
        // The widget restart can come after posted work, so the looper is idled until an activity
        // start appears.
        idleUntil(() -> (widget[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AlredorWidgetScreen.class.getName(), widget[0].getComponent().getClassName());
        services[0].destroy();
        services[1].destroy();
    }

    /**
     * Without the overlay permission, record opens the overlay settings page with its own request
     * code. If the permission is on when the widget resumes, record goes on to capture consent
     * even though the settings result was CANCELED. If it stays off, the CANCELED result toasts
     * drawoverapppermission and finishes the widget.
     */
    @Test
    public void recordAsksForTheOverlayPermissionThenRetriesOrCloses() {
        ShadowSettings.setCanDrawOverlays(false);
        AlredorWidget.captureNow();
        ActivityController<AlredorWidgetScreen> granted = Robolectric.buildActivity(AlredorWidgetScreen.class,
                shadowOf(app).getNextStartedActivity()).setup();
        granted.get().findViewById(R.id.linear_on_record).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(granted.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(Constant.DRAW_OVER_OTHER_APP_PERMISSION, settings.requestCode);
        // Pause, permission change, result and resume follow the order of a real trip to the
        // settings screen, so the widget sees the granted permission when the result comes back.
        granted.pause();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(granted.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        granted.resume();
        // The next request for a result must be the capture consent, which shows that record was
        // retried.
        assertEquals(Constant.REQUEST_CODE, shadowOf(granted.get()).getNextStartedActivityForResult().requestCode);
        granted.destroy();

        ShadowSettings.setCanDrawOverlays(false);
        AlredorWidgetScreen refused = openWidget();
        refused.findViewById(R.id.linear_on_record).performClick();
        // This time the permission is still off when the CANCELED result arrives.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.drawoverapppermission), ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }
}
