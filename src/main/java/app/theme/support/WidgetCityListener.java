/*
 * City-lookup listener for the weather widget, the WeatherWidgetProvider counterpart of
 * SmallWidgetCityListener. When at least one city comes back, the load status is set to succeeded
 * and weather is refreshed for the first city's id. A null or empty list, a weather error or a
 * connection error instead rebuild the remote views and apply them at once. Both error paths first
 * set the status to failed.
 */
package app.theme.support;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.night.city.home.path.bar.weather.WeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public final class WidgetCityListener implements WeatherClient.CityEventListener {

    final Context context;

    public WidgetCityListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        WeatherWidgetProvider.setLoadStatus(WeatherWidgetProvider.LoadStatus.SUCESSED);
        // The status is already succeeded here, so an empty list is rebuilt as a succeeded load
        // with no city to show.
        if (cities != null && cities.size() > 0) {
            WeatherWidgetProvider.refreshWeather(
                    context,
                    cities.get(0).getId());
        }
        else {
            RemoteViews remoteViews
                    = WeatherWidgetProvider.getRemoteViews(context);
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
        WeatherWidgetProvider.setLoadStatus(WeatherWidgetProvider.LoadStatus.FAILED);
        RemoteViews remoteViews = WeatherWidgetProvider.getRemoteViews(context);
        WeatherWidgetProvider.updateWidgetViews(context, remoteViews);
    }
}
