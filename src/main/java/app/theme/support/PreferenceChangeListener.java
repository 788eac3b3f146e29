/*
 * Change handler for widget settings that updates the changed preference's summary and stores the
 * new value, with the path chosen by preference type. A list preference shows the chosen entry's
 * label, selects it, saves the value as the sync frequency and reschedules syncing. A location
 * preference shows a formatted summary and saves the location. Any other preference shows the raw
 * value.
 */
package app.theme.support;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;

import app.theme.night.city.home.path.bar.weather.WidgetConfigActivity;
import app.theme.weather.pref.WeatherLocationPreference;

public class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final WidgetConfigActivity activity;

    public PreferenceChangeListener(WidgetConfigActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("sync_frequency")) {
            final String frequency = newValue.toString();
            SharedPreferences current = preference.getSharedPreferences();
            if (!current.getString("sync_frequency", "-1")
                    .equals(frequency)) {
            }
        }
        // Any ListPreference, whatever its key, has its value saved through saveSyncFrequency and
        // triggers a reschedule.
        if (preference instanceof ListPreference) {
            final String value = newValue.toString();
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue matches against the entry values: a value stored at position 2
            // gives index 2, and the summary then shows the third entry label.
            final int valueIndex = listPreference.findIndexOfValue(value);
            // When the value is not among the entries, the index is -1, the summary shows the
            // text "null" and no entry is selected.
            preference.setSummary(valueIndex >= 0
                    ? listPreference.getEntries()[valueIndex]
                    : "null");
            if (valueIndex >= 0) {
                listPreference.setValueIndex(valueIndex);
            }
            LocationHelper.saveSyncFrequency(activity.getContentResolver(), value);
            SyncScheduler.reschedule(activity);
        }
        else if (preference instanceof WeatherLocationPreference) {
            final String value = newValue.toString();
            preference.setSummary(WeatherLocationPreference.formatSummary(activity.getApplicationContext(), value));
            LocationHelper.saveLocation(activity.getContentResolver(), value);
        }
        else {
            preference.setSummary(newValue.toString());
        }

        // Returning true accepts the change, so the framework then persists newValue.
        return true;
    }
}
