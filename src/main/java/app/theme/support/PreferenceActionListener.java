/*
 * Preference click handler that opens the city picker of the held WidgetConfigActivity.
 */
package app.theme.support;

import android.preference.Preference;

import app.theme.night.city.home.path.bar.weather.WidgetConfigActivity;

public class PreferenceActionListener implements Preference.OnPreferenceClickListener {

    final WidgetConfigActivity activity;

    public PreferenceActionListener(WidgetConfigActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WidgetConfigActivity.showCityPicker(activity);

        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
