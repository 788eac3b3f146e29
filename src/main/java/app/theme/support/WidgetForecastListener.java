package app.theme.support;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.night.city.home.path.bar.weather.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * Forecast listener for the weather widget, the WeatherWidgetProvider counterpart of
 * SmallWidgetForecastListener. A retrieved forecast is cached in ServiceLocator, the load status
 * is set to succeeded, and the remote views are rebuilt and applied. A weather error or a
 * connection error sets the status to failed and applies rebuilt views.
 */
public final class WidgetForecastListener implements WeatherClient.ForecastWeatherEventListener {

    final Context context;

    public WidgetForecastListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast weatherForecast) {
        // The forecast is cached before getRemoteViews runs, so any read of the cache while the
        // views are built sees the new data.
        ServiceLocator.getInstance(context).cacheForecast(weatherForecast);
        WeatherWidgetProvider.setLoadStatus(WeatherWidgetProvider.LoadStatus.SUCESSED);
        RemoteViews remoteViews = WeatherWidgetProvider.getRemoteViews(context);
        WeatherWidgetProvider.updateWidgetViews(context, remoteViews);
    }

    @Override
    public void onWeatherError(WeatherLibException wle) {
        WeatherWidgetProvider.setLoadStatus(WeatherWidgetProvider.LoadStatus.FAILED);
        RemoteViews remoteViews = WeatherWidgetProvider.getRemoteViews(context);
        WeatherWidgetProvider.updateWidgetViews(context, remoteViews);
    }

    @Override
    public void onConnectionError(Throwable t) {
        WeatherWidgetProvider.setLoadStatus(WeatherWidgetProvider.LoadStatus.FAILED);
        RemoteViews remoteViews = WeatherWidgetProvider.getRemoteViews(context);
        WeatherWidgetProvider.updateWidgetViews(context, remoteViews);
    }
}
