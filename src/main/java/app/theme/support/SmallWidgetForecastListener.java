/*
 * Forecast listener for the clock widget. A retrieved forecast is cached in ServiceLocator, the
 * load state is set to succeeded, and the widget views are rebuilt and pushed. A weather error or
 * a connection error sets the state to failed and pushes rebuilt views.
 */
package app.theme.support;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.night.city.home.path.bar.weather.ClockWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

public final class SmallWidgetForecastListener implements WeatherClient.ForecastWeatherEventListener {

    final Context context;

    public SmallWidgetForecastListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast weatherForecast) {
        // The forecast is cached before the views are built, so any read of the cache during
        // buildViews sees the new forecast.
        ServiceLocator.getInstance(context).cacheForecast(weatherForecast);
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.SUCESSED);
        RemoteViews remoteViews = ClockWidgetProvider.buildViews(context);
        ClockWidgetProvider.pushViews(context, remoteViews);
    }

    @Override
    public void onWeatherError(WeatherLibException wle) {
        // This path and the connection-error path run the same three steps; only the triggering
        // callback differs.
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.FAILED);
        RemoteViews remoteViews = ClockWidgetProvider.buildViews(context);
        ClockWidgetProvider.pushViews(context, remoteViews);
    }

    @Override
    public void onConnectionError(Throwable t) {
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.FAILED);
        RemoteViews remoteViews = ClockWidgetProvider.buildViews(context);
        ClockWidgetProvider.pushViews(context, remoteViews);
    }
}
