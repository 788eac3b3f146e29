package app.theme.support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

/**
 * The widgets' click on the clock: opens the device's clock app.
 */
public class ClockIntentFactory {

    /**
     * A PendingIntent showing the clock app's alarms, or null when no app handles that.
     */
    public static PendingIntent createClockIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        // Some devices have no app for ACTION_SHOW_ALARMS, so callers must handle the null.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        // Request code 0 means every call yields the same PendingIntent. FLAG_IMMUTABLE is
        // required from API 31.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
