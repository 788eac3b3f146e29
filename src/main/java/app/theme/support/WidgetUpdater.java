/*
 * Redraws both widgets by calling the weather provider first and the clock provider second, each
 * with the application.
 */
package app.theme.support;

import android.app.Application;

import app.theme.night.city.home.path.bar.weather.ClockWidgetProvider;
import app.theme.night.city.home.path.bar.weather.WeatherWidgetProvider;

/**
 * Redraws every placed widget of both providers.
 */
public class WidgetUpdater {

    public static void updateAll(Application app) {
        WeatherWidgetProvider.updateWidget(app);
        ClockWidgetProvider.refreshWidget(app);
    }
}
