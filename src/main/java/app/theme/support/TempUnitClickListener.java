/*
 * Preference click handler that toggles the widget temperature unit between "C" and "F", swaps the
 * preference icon to match and saves the new unit.
 */
package app.theme.support;

import android.preference.Preference;

import app.theme.night.city.home.path.bar.weather.WidgetConfigActivity;
import app.theme.weather.R;

public class TempUnitClickListener implements Preference.OnPreferenceClickListener {

    final WidgetConfigActivity activity;

    public TempUnitClickListener(WidgetConfigActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only "C" switches to "F". Any other value, including "F" or null, switches to "C".
        if ("C".equals(WidgetConfigActivity.getTempUnit(activity))) {
            preference.setIcon(R.drawable.temp_unit_f);
            WidgetConfigActivity.setTempUnit(activity, "F");
        } else {
            preference.setIcon(R.drawable.temp_unit_c);
            WidgetConfigActivity.setTempUnit(activity, "C");
        }
        // The unit is read back after the toggle, so the value saved is the one just set.
        LocationHelper.saveTempUnit(activity.getContentResolver(),
                WidgetConfigActivity.getTempUnit(activity));

        return true;
    }
}
