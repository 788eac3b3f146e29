/*
 * Current-weather listener for the clock widget, shaped like SmallWidgetForecastListener. Success
 * sets the load state to succeeded, caches the weather in ServiceLocator and pushes rebuilt views;
 * the error callbacks push rebuilt views.
 */
package app.theme.support;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.night.city.home.path.bar.weather.ClockWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

public final class SmallWidgetWeatherListener implements WeatherClient.WeatherEventListener {

    final Context context;

    public SmallWidgetWeatherListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather currentWeather) {
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.SUCESSED);
        ServiceLocator.getInstance(context).cacheWeather(currentWeather);
        RemoteViews remoteViews = ClockWidgetProvider.buildViews(context);
        // Only this success path checks for null views; the error paths pass the result of
        // buildViews straight to pushViews.
        if(remoteViews != null){
            ClockWidgetProvider.pushViews(context, remoteViews);
        }
    }

    @Override
    public void onWeatherError(WeatherLibException wle) {
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.FAILED);
        RemoteViews remoteViews = ClockWidgetProvider.buildViews(context);
        ClockWidgetProvider.pushViews(context, remoteViews);
    }

    @Override
    public void onConnectionError(Throwable t) {
        // A connection error leaves the load state as it was, whereas a weather error sets it to
        // failed.
        RemoteViews remoteViews = ClockWidgetProvider.buildViews(context);
        ClockWidgetProvider.pushViews(context, remoteViews);
    }
}
