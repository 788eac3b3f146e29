package app.theme.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.theme.R;

/**
 * Start-up work of the theme screen: the settings store and the channel of the waiting
 * notification.
 */
public class AppInitializer {

    public static void init(Context context) {
        // The application context is passed so the settings store does not hold the caller's
        // activity.
        ThemeSettings.init(context.getApplicationContext());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationChannel needs API 26 or later. Creating a channel that already exists is
        // allowed, so init may run more than once.
        manager.createNotificationChannel(new NotificationChannel(TabNotifier.CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }
}
