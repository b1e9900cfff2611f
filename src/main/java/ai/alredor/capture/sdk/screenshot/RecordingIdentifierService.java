/*
 * Shows a floating overlay with an elapsed-time counter while a screen recording runs, and turns
 * the overlay's two buttons into a ScreenRecordEndEvent. onStartCommand builds everything once:
 * layout params, placement and overlay view, click listeners, then a one-second timer on the main
 * looper. Select posts the event as true; cancel stops the recorder and this service, then posts
 * it as false. The service subscribes to its own event, opening the issue screen or the widget
 * screen, and onDestroy cancels the timer, unregisters and removes the overlay.
 */
package ai.alredor.capture.sdk.screenshot;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.R;
import ai.alredor.capture.sdk.databinding.FloatingLayoutBinding;
import ai.alredor.capture.sdk.eventbus.ScreenRecordEndEvent;
import ai.alredor.capture.sdk.ui.IssueActivity;
import ai.alredor.capture.sdk.ui.AlredorWidgetScreen;
import ai.alredor.capture.sdk.utils.AlredorUtils;
import ai.alredor.capture.sdk.utils.Constant;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;
import ai.alredor.capture.sdk.utils.StringUtils;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

public class RecordingIdentifierService extends Service {

    private FloatingLayoutBinding binding;

    private LinearLayout parentLinearLayout;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable runnable;

    /**
     * Start and stop intents are identical; both only name this component, and the caller's
     * startService or stopService decides the effect.
     */
    public static Intent getStartIntent() {
        return new Intent(ApplicationHolder.getInstance().getApplication(), RecordingIdentifierService.class);
    }

    public static Intent getStopIntent() {

        return new Intent(ApplicationHolder.getInstance().getApplication(), RecordingIdentifierService.class);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The binding doubles as a started flag: later startService calls reach here again but
        // must not add a second overlay or timer.
        if (binding == null) {

            binding = DataBindingUtil.inflate(LayoutInflater.from(this),
                    R.layout.floating_layout, null, false);

            // Created before the listeners so both buttons share this one event object, setting
            // its flag before each post.
            screenRecordEndEvent = new ScreenRecordEndEvent();

            preparingLayoutView();
            preparingViewPoints();
            registerUIEventListener();
            startRecordingTimer();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /*
     * These layout params are used for showing the floating recording view as an overlay window.
     * */
    private void preparingLayoutView() {

        final int LAYOUT_FLAG;

        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O onward; earlier releases use
        // the system alert type. FLAG_NOT_FOCUSABLE leaves key input with the app beneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            LAYOUT_FLAG =  WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //noinspection deprecation
            LAYOUT_FLAG =  WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    private void preparingViewPoints() {

        // With END|BOTTOM gravity, x and y are offsets from the bottom-end corner, so zero pins
        // the overlay to that corner.
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.x = 0;
        layoutParams.y = 0;
        measuringDisplayPoint();
    }

    /*
     * This method is used to add the recording floating layout to the window
     * and retrieve the display points.
     * */
    private void measuringDisplayPoint() {

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(binding.getRoot(), layoutParams);
        parentLinearLayout = binding.layout2;
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ViewTreeObserver viewTreeObserver = this.parentLinearLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
    }


    private final OnGlobalLayoutListener onGlobalLayoutListener = new OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            parentLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    private void registerUIEventListener() {

        binding.cardRecordSelect.setOnClickListener(view -> {

            screenRecordEndEvent.setRecordSelect(true);
            EventBus.getDefault().post(screenRecordEndEvent);
        });

        binding.cardRecordCancel.setOnClickListener(view -> {

            // The recorder is stopped before this service; both calls return at once, and each
            // onDestroy runs later on the main thread.
            getApplicationContext().stopService(ScreenCaptureService.getStopIntent());
            getApplicationContext().stopService(getStopIntent());
            // The recorder's onDestroy runs later on the main thread, after the event's subscriber
            // has asked to reopen the widget, which a running recorder would block.
            ScreenCaptureService.setIsServiceRunning(false);
            screenRecordEndEvent.setRecordSelect(false);
            EventBus.getDefault().post(screenRecordEndEvent);
        });
    }

    private void startRecordingTimer() {

        // futureDate holds the start time; every tick measures elapsed time against it.
        Date futureDate = new Date();

        runnable = () -> {

            try {

                // Re-posting first keeps the one-second cadence even if the formatting below
                // throws.
                setDelayHandler();

                Date currentDate = new Date();

                if (currentDate.after(futureDate)) {

                    // difference is negative and Java division truncates toward zero, so abs gives
                    // the elapsed parts: 125 s elapsed yields -125000, minutes -2 % 60 gives 2,
                    // seconds -125 % 60 gives 5. Minutes wrap at 60.
                    long difference = futureDate.getTime() - currentDate.getTime();

                    long diffMinutes = Math.abs(difference / (60 * 1000) % 60);
                    long diffSeconds = Math.abs(difference / 1000 % 60);

                    validateDisplayUpdatedTime(diffMinutes, diffSeconds);

                } else {

                    // A tick at or before the start time cancels the tick just re-posted above,
                    // which ends the timer.
                    handler.removeCallbacks(runnable);
                }

            } catch (Exception e) {

                AlredorUtils.showToast(Constant.SOMETHING_WENT_WRONG);

                Log.e("RecordingIdentifier", StringUtils.isEmpty(e.getMessage())
                        ? Constant.EMPTY_EXCEPTION_MESSAGE : e.getMessage(), e);
            }
        };

        setDelayHandler();
    }

    private void validateDisplayUpdatedTime(long diffMinutes, long diffSeconds) {

        StringBuilder sb = new StringBuilder();

        // Pads each field to two digits: 2 minutes 5 seconds becomes 02:05, while 12 minutes stays
        // 12.
        sb.append(diffMinutes <= 9 ? "0" : "").append(diffMinutes).append(":")
                .append(diffSeconds <= 9 ? "0" : "").append(diffSeconds);

        displayUpdatedTime(sb);
    }

    private void displayUpdatedTime(StringBuilder sb) {

        binding.textRecordingCount.setText(sb);
    }

    private void setDelayHandler() {

        handler.postDelayed(runnable, 1000);
    }

    private ScreenRecordEndEvent screenRecordEndEvent;

    /**
     * ASYNC delivers on a background thread, not the clicking main thread. stopService only
     * schedules onDestroy on the main thread, so this instance is still registered when the cancel
     * click posts.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onScreenRecordEnd(ScreenRecordEndEvent screenRecordEndEvent) {

        if (screenRecordEndEvent.isRecordSelect()) {

            IssueActivity.createLayout(null, ScreenshotConstant.RECORD_ISSUE);
        } else {

            AlredorWidgetScreen.createLayout();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Registration here pairs with unregister in onDestroy, so the subscriber lives as long as
        // the service.
        EventBus.getDefault().register(this);

        // Set before onStartCommand inflates the overlay, so the layout is built with the
        // transparent theme.
        this.setTheme(R.style.Theme_Transparent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the pending tick so no runnable updates the counter after the overlay is
        // removed.
        handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        windowManager.removeView(binding.getRoot());
    }
}
