/*
 * Static count of enabled widgets, kept for the life of the process. Each enable raises it and
 * each disable lowers it. When a disable brings it to zero or below, it is reset to zero and
 * weather updates are stopped.
 */
package app.theme.support;

import android.content.Context;
import android.util.Log;

import app.theme.night.city.home.path.bar.weather.WeatherService;

public class WidgetCounter {

    private static int count = 0;

    public static void widgetEnabled(Context context) {
        count++;
        Log.i("QqSihService", "onWidgetEnabled count: " + count);
    }

    public static void widgetDisabled(Context context) {
        count--;
        Log.i("QqSihService", "onWidgetDisabled count: " + count);
        if (count <= 0) {
            count = 0;
            WeatherService.stopUpdates(context);
        }
    }
}
