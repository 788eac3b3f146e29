/*
 * Shows a dialog holding a panel with a city name field and a search button. Each press of the
 * button gets a weatherlib client from ServiceLocator. It then starts a city search with the typed
 * text and hands the panel, a "searching" toast and the context to WeatherCityListener. When no
 * client can be built, it shows a no-network toast and starts no search.
 */
package app.theme.night.city.home.path.bar.weather;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.theme.support.ServiceLocator;
import app.theme.support.WeatherCityListener;

import com.survivingwithandroid.weather.lib.WeatherClient;

/**
 * The city search opened from the widget settings: a name field and a search button.
 */
public class LocationDialog extends Dialog {

    public LocationDialog(Context context) {
        super(context);
        setTitle(R.string.pref_title_location);
        setContentView(new LocationPanel(context));
    }

    /**
     * Searches the typed city with weatherlib; WeatherCityListener handles the answer.
     */
    public static class LocationPanel extends LinearLayout implements View.OnClickListener {

        private final EditText cityName;

        public LocationPanel(Context context) {
            super(context);
            // inflate attaches the layout to this panel, so the findViewById calls below look
            // inside it.
            inflate(context, R.layout.location_panel, this);
            cityName = findViewById(R.id.location_city);
            findViewById(R.id.location_search).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Context ctx = getContext();
            // getClient builds a new client on every click and returns null when weatherlib cannot
            // create the provider.
            WeatherClient client = ServiceLocator.getInstance(ctx).getClient();
            if (client == null) {
                showMessage(ctx, R.string.weather_no_network);
                return;
            }
            // The toast object is kept and passed to the listener as well as shown.
            Toast toast = Toast.makeText(ctx, R.string.location_searching, Toast.LENGTH_SHORT);
            toast.show();
            // The text goes out exactly as typed, with no trimming; an empty field is searched
            // too.
            client.searchCity(cityName.getText().toString(), new WeatherCityListener(this, toast, ctx));
        }

        public static void showMessage(Context ctx, int resId) {
            Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
