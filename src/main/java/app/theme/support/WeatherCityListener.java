/*
 * City-lookup listener for the location dialog. When at least one city is found, it cancels the
 * pending toast and broadcasts the first city's name as "set_automatic_value", which
 * AutomaticValueReceiver hands to WidgetConfigActivity. It also saves "name,id" as the location.
 * An empty or null list or a weather error shows a no-data message, and a connection error shows a
 * no-network message.
 */
package app.theme.support;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.theme.night.city.home.path.bar.weather.LocationDialog;
import app.theme.weather.R;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

public class WeatherCityListener implements WeatherClient.CityEventListener {

    final LocationDialog.LocationPanel service;
    final Context context;
    final Toast toast;

    public WeatherCityListener(LocationDialog.LocationPanel service, Toast toast, Context context) {
        super();
        this.service = service;
        this.toast = toast;
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        if (cities != null && cities.size() > 0) {
            toast.cancel();

            // setPackage limits delivery to receivers in this app's own package.
            Intent intent = new Intent("set_automatic_value")
                    .putExtra("value", cities.get(0).getName())
                    .setPackage(context.getPackageName());

            service.getContext().sendBroadcast(intent);
            // For a city named Oslo with id 42, the stored text is "Oslo,42".
            LocationHelper.saveLocation(context.getContentResolver(),
                    cities.get(0).getName() + "," + cities.get(0).getId());

        } else {
            LocationDialog.LocationPanel.showMessage(context, R.string.weather_no_data);
        }
    }

    @Override
    public void onWeatherError(WeatherLibException wle) {
        LocationDialog.LocationPanel.showMessage(context, R.string.weather_no_data);
    }

    @Override
    public void onConnectionError(Throwable t) {
        LocationDialog.LocationPanel.showMessage(context, R.string.weather_no_network);
    }
}
