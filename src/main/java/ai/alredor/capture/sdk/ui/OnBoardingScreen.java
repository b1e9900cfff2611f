/*
 * A short-lived confirmation screen shown after an issue is submitted. createLayout starts it from
 * the Application context, and onCreate fades it in, makes the status bar transparent and sets the
 * layout. A main-thread handler hides the container and finishes the activity five seconds later.
 * isScreenVisible is true from launch until onDestroy.
 */
package ai.alredor.capture.sdk.ui;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.R;
import ai.alredor.capture.sdk.databinding.ActivityOnBordingScreenBinding;
import ai.alredor.capture.sdk.utils.AlredorUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;

/**
 * Onboard screen.
 */
public class OnBoardingScreen extends Activity {

    private ActivityOnBordingScreenBinding binding;
    protected static boolean isScreenVisible = false;

    /**
     * Create the screen using the intent.
     */
    public static void createLayout() {
        Application application = ApplicationHolder.getInstance().getApplication();
        Intent intent = new Intent(application, OnBoardingScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // There is no visibility guard here, so each call starts a new instance; the flag is only
        // recorded.
        isScreenVisible = true;
        application.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        AlredorUtils.setTransparentStatusBar(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_on_bording_screen);
        delayClose();
    }

    /**
     * Handler for close screen.
     */
    private void delayClose(){
        // The main looper runs the close on the UI thread, which the view change and finish need.
        Handler handler = new Handler(Looper.getMainLooper());
        // The delay is 5000 ms; if the activity is already gone, finish is called on the finished
        // instance again.
        handler.postDelayed(() -> {
            binding.linearContainer.setVisibility(View.GONE);
                finish();
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Cleared here so the flag is false once the screen has closed, whether by timeout or by
        // the user leaving.
        isScreenVisible = false;
        super.onDestroy();
    }

}
