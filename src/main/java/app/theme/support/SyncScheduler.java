package app.theme.support;

import android.content.Context;
import android.content.Intent;

import app.theme.night.city.home.path.bar.weather.WeatherService;

/**
 * Asks the widgets' service to restart its weather sync with the saved sync frequency.
 */
public class SyncScheduler {

    public static void reschedule(Context context) {
        // If the service is not running, onCreate schedules first, and then this action schedules
        // again, replacing that run.
        context.startService(new Intent(context, WeatherService.class)
                .setAction(WeatherService.ACTION_RESCHEDULE));
    }
}
