/*
 * Preference click handler that shows the clicked preference's title in a long toast and then asks
 * WidgetUpdater to update every widget.
 */
package app.theme.support;

import android.preference.Preference;
import android.widget.Toast;

import app.theme.night.city.home.path.bar.weather.WidgetConfigActivity;

public class TitleToastListener implements Preference.OnPreferenceClickListener {

    final WidgetConfigActivity activity;

    public TitleToastListener(WidgetConfigActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Toast.makeText(activity.getApplicationContext(), preference.getTitle(),
                Toast.LENGTH_LONG).show();
        WidgetUpdater.updateAll(activity.getApplication());

        // Returning true marks the click as handled.
        return true;
    }
}
