/*
 * City-lookup listener for the clock widget. When at least one city comes back, it marks
 * ClockWidgetProvider's load state as succeeded and requests weather for the first city's id. A
 * null or empty list, a weather error or a connection error instead rebuild the widget views and
 * push them at once. Both error paths first mark the state as failed.
 */
package app.theme.support;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.night.city.home.path.bar.weather.ClockWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public final class SmallWidgetCityListener implements WeatherClient.CityEventListener {

    final Context context;

    public SmallWidgetCityListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        // The state is set before the branch, so an empty result also counts as a succeeded load
        // when the views are rebuilt.
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.SUCESSED);
        if (cities != null && cities.size() > 0) {
            ClockWidgetProvider.updateWeather(
                    context,
                    cities.get(0).getId());
        }
        else {
            RemoteViews remoteViews
                    = ClockWidgetProvider.buildViews(context);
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
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.FAILED);
        RemoteViews remoteViews = ClockWidgetProvider.buildViews(context);
        ClockWidgetProvider.pushViews(context, remoteViews);
    }
}
