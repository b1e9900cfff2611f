/*
 * Builds the ongoing recording notification for API 26 and later, where every notification must
 * name a channel: getNotification first registers the channel, then builds the notification on the
 * same channel ID. It returns null when no NotificationManager is available, so callers must
 * handle that case.
 */
package ai.alredor.capture.sdk.utils;

import ai.alredor.capture.sdk.R;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class NotificationUtils {

    private NotificationUtils() {
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification getNotification(@NonNull Context context) {
        NotificationChannel channel = createNotificationChannel();

        NotificationManager manager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Registering a channel whose ID already exists does not create a second one, so
            // repeated calls reuse it.
            manager.createNotificationChannel(channel);
            return createNotification(context);
        }
        return null;
    }

    @TargetApi (Build.VERSION_CODES.O)
    private static NotificationChannel createNotificationChannel() {
        // The same constant serves as both the channel ID and its user-visible name;
        // IMPORTANCE_NONE sets the channel's importance.
        NotificationChannel channel = new NotificationChannel(Constant.NOTIFICATION_CHANNEL_ID,
                Constant.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        return channel;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Notification createNotification(@NonNull Context context) {
        // setOngoing keeps the user from swiping the notification away while recording runs.
        return new Notification.Builder(context, Constant.NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.redpenlogo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(Constant.NOTIFICATION_RECORDING)
                .build();
    }
}
