/*
 * Broadcast receiver that takes the "value" string extra of a "set_automatic_value" broadcast and
 * hands it to the held WidgetConfigActivity through the static setAutomaticValue.
 */
package app.theme.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.theme.night.city.home.path.bar.weather.WidgetConfigActivity;

public class AutomaticValueReceiver extends BroadcastReceiver {

    final WidgetConfigActivity activity;

    public AutomaticValueReceiver(WidgetConfigActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. WeatherCityListener sends this action with the first city's
        // name, and a missing extra arrives as null.
        if ("set_automatic_value".equals(intent.getAction())) {
            WidgetConfigActivity.setAutomaticValue(activity,
                    intent.getStringExtra("value"));
        }
    }
}
