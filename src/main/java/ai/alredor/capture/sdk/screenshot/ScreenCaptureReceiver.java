package ai.alredor.capture.sdk.screenshot;

import ai.alredor.capture.sdk.ApplicationHolder;
import ai.alredor.capture.sdk.utils.ScreenshotConstant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ScreenCaptureReceiver extends BroadcastReceiver {

    private static ScreenCaptureReceiver instance = null;

    private OnRegisterReceiver onRegisterReceiver;

    public static ScreenCaptureReceiver getInstance() {

        if (instance == null) {

            instance = new ScreenCaptureReceiver();
        }
        return instance;
    }

    /**
     * This method is used for registering the receiver
     * with intent filter of defined action.
     */
    public void registerReceiver(
            OnRegisterReceiver onRegisterReceiver) {

        instance.onRegisterReceiver = onRegisterReceiver;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ScreenshotConstant.INTENT_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApplicationHolder.getInstance().getApplication().registerReceiver(instance, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            ApplicationHolder.getInstance().getApplication().registerReceiver(instance, intentFilter);
        }
    }

    /**
     * This method is used for sending the broadcast intent.
     *
     * @param videoPath file absolute path.
     */
    public void registerIntent(String videoPath, boolean isRecording) {

        Intent intent = new Intent();
        intent.setAction(ScreenshotConstant.INTENT_ACTION);
        intent.setPackage(ApplicationHolder.getInstance().getApplication().getPackageName());
        intent.putExtra(ScreenshotConstant.SHOT_VID, videoPath);
        intent.putExtra(ScreenshotConstant.SHOT_RUNNING, isRecording);
        ApplicationHolder.getInstance().getApplication().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Get extra data included in the Intent
        String shot = intent.getStringExtra(ScreenshotConstant.SHOT_VID);
        boolean isRecording = intent.getBooleanExtra(ScreenshotConstant.SHOT_RUNNING, false);

        try {

            if (this.onRegisterReceiver != null) {

                this.onRegisterReceiver.registerReceiverListener(shot, isRecording);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To get the file absolute path in interface.
     */
    public interface OnRegisterReceiver {

        /**
         * get the absolute file path with the recording status.
         */
        void registerReceiverListener(String videoPath, boolean isRecording);
    }
}
