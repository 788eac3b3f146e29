package app.theme.support;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.night.city.home.path.bar.weather.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * Current-weather listener for the weather widget, the WeatherWidgetProvider counterpart of
 * SmallWidgetWeatherListener. Success sets the load status to succeeded, caches the weather in
 * ServiceLocator and applies rebuilt views; the error callbacks apply rebuilt views.
 */
public final class WidgetWeatherListener implements WeatherClient.WeatherEventListener {

    final Context context;

    public WidgetWeatherListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather currentWeather) {
        WeatherWidgetProvider.setLoadStatus(WeatherWidgetProvider.LoadStatus.SUCESSED);
        ServiceLocator.getInstance(context).cacheWeather(currentWeather);
        RemoteViews remoteViews = WeatherWidgetProvider.getRemoteViews(context);
        // Only this success path checks for null views before applying them.
        if(remoteViews != null) {
            WeatherWidgetProvider.updateWidgetViews(context, remoteViews);
        }
    }

    @Override
    public void onWeatherError(WeatherLibException wle) {
        WeatherWidgetProvider.setLoadStatus(WeatherWidgetProvider.LoadStatus.FAILED);
        RemoteViews remoteViews = WeatherWidgetProvider.getRemoteViews(context);
        WeatherWidgetProvider.updateWidgetViews(context, remoteViews);
    }

    @Override
    public void onConnectionError(Throwable t) {
        // A connection error leaves the load status unchanged, whereas a weather error sets it to
        // failed.
        RemoteViews remoteViews = WeatherWidgetProvider.getRemoteViews(context);
        WeatherWidgetProvider.updateWidgetViews(context, remoteViews);
    }
}
