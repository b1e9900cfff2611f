/*
 * Hosts the issue form: it builds an IssueScreenView over the layout and hands it, with the launch
 * intent, to an IssueScreenController that loads the attachment and performs uploads. createLayout
 * starts it from outside an activity and uses isScreenVisible so only one copy is launched at a
 * time. Submit checks the form, switches the button to its progress state and uploads. onDestroy
 * lets the controller stop capture services and reset the visibility flag.
 */
package ai.alredor.capture.sdk.ui;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.R;
import ai.alredor.capture.sdk.databinding.ActivityIssueBinding;
import ai.alredor.capture.sdk.model.Diagnostics;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.DeviceInformation;
import ai.alredor.capture.sdk.utils.AlredorUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

/**
 * Issue panel.
 */
public class IssueActivity extends Activity implements InitDeviceInformationEvent, View.OnClickListener {

    /**
     * Set by createLayout and cleared by IssueScreenController.onDestroyScreen; while true,
     * further createLayout calls do nothing.
     */
    protected static boolean isScreenVisible = false;

    private IssueScreenView issueScreenView;
    private ActivityIssueBinding binding;
    private IssueScreenController issueScreenController;

    private Diagnostics diagnostics = new Diagnostics();

    /**
     * Create the screen using the intent.
     */
    public static void createLayout(String file, String type) {
        if (!isScreenVisible) {
            Application application = ApplicationHolder.getInstance().getApplication();
            Intent intent = new Intent(application, IssueActivity.class);
            intent.putExtra(Constant.ATTACHMENT_FILE, file);
            intent.putExtra(Constant.ISSUE_TYPE, type);
            // NEW_TASK is required because the activity is started from the Application context,
            // not from another activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
            // The flag is set right after startActivity, so a second call made before onCreate
            // runs is still skipped.
            isScreenVisible = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_issue);
        binding.linearClose.setOnClickListener(onClickListener);
        issueScreenView = new IssueScreenView(binding);

        String issueType = getIntent().getStringExtra(Constant.ISSUE_TYPE);
        // The controller reads the attachment path and issue type from this intent in init, so it
        // must be built after the view exists.
        issueScreenController = new IssueScreenController(getIntent(), issueType, issueScreenView, this);
        issueScreenController.init();

        binding.linearSubmitButton.setOnClickListener(this);
        binding.linearPlayvideoBtn.setOnClickListener(this);
        binding.linearAlredorLink.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Tapping outside the focused text field, judged by its on-screen rectangle, clears focus
        // and hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tap still reaches the view under it.
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onDestroy() {
        // The controller runs first so capture receivers and services are released and
        // isScreenVisible reset before the activity is torn down.
        issueScreenController.onDestroyScreen();
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * On SubmitIssue event.
     */
    public void onSubmitIssue() {
        // Validation checks the network, then a non-blank summary; the upload starts only if both
        // pass.
        if (issueScreenView.isValidationSuccess()) {
            issueScreenView.setDefaultFieldUI();
            issueScreenView.progressSubmitButton();
            // The controller ignores this call while an upload is still pending, so repeated taps
            // send one request.
            issueScreenController.uploadIssue(this);
        }
    }

    /**
     * onPlayVideo event.
     */
    public void onPlayVideo() {
        issueScreenController.openVideoPreview();
    }

    /**
     * A new DeviceInformation is built for each upload request.
     */
    @Override
    public DeviceInformation onInitDeviceInformation() {
        // Collect the device details.
        return new DeviceInformation();
    }

    /**
     * Closing simply finishes the activity; cleanup happens in onDestroy.
     */
    View.OnClickListener onClickListener = v -> {
        finish();
    };

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the binding fields; any other view is ignored.
        if (view == binding.linearSubmitButton)
            onSubmitIssue();
        else if (view == binding.linearAlredorLink)
            AlredorUtils.openSystemBrowser(this);
        else if (view == binding.linearPlayvideoBtn)
            onPlayVideo();
    }

}
