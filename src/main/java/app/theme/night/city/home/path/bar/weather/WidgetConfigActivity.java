/*
 * Lets the user configure a widget. Each preference starts from the values LocationHelper has
 * stored and gets its click or change listener. A confirm button's listener finishes the setup.
 * The support listeners reach this screen's widget id, temperature unit and city picker through
 * the static methods. While the screen is resumed, a receiver listens for "set_automatic_value"
 * and feeds the found city into setAutomaticValue.
 */
package app.theme.night.city.home.path.bar.weather;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import app.theme.support.AutomaticValueReceiver;
import app.theme.support.LocationHelper;
import app.theme.support.PreferenceActionListener;
import app.theme.support.PreferenceChangeListener;
import app.theme.support.TempUnitClickListener;
import app.theme.support.TitleToastListener;
import app.theme.support.WidgetConfirmClickListener;
import app.theme.weather.pref.WeatherLocationPreference;

/**
 * The widgets' configure screen: location, temperature unit, sync frequency and refresh, and a
 * confirm button that hands the widget id back to the host.
 */
public class WidgetConfigActivity extends PreferenceActivity {

    private final AutomaticValueReceiver receiver = new AutomaticValueReceiver(this);
    private int widgetId;
    private String tempUnit;
    private LocationDialog cityPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that sees no RESULT_OK drops the widget.
        setResult(RESULT_CANCELED);
        // Without the extra, widgetId is INVALID_APPWIDGET_ID.
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        setContentView(R.layout.widget_config);
        addPreferencesFromResource(R.xml.widget_preferences);
        ContentResolver resolver = getContentResolver();
        PreferenceChangeListener changeListener = new PreferenceChangeListener(this);

        Preference location = findPreference("location");
        // The stored value may be "name,id", a bare name or null; WeatherLocationPreference turns
        // it into the shown summary.
        location.setSummary(WeatherLocationPreference.formatSummary(this,
                WeatherLocationPreference.getLocationName(LocationHelper.getSavedLocation(resolver))));
        location.setOnPreferenceClickListener(new PreferenceActionListener(this));
        // One change listener instance serves both the location and the sync frequency
        // preferences.
        location.setOnPreferenceChangeListener(changeListener);

        // The unit is cached in a field, which TempUnitClickListener reads and writes through
        // getTempUnit and setTempUnit.
        tempUnit = LocationHelper.getTempUnit(resolver);
        Preference unit = findPreference(getString(R.string.pref_key_temp_unit));
        // Any value other than "C", including the default "F", shows the Fahrenheit icon.
        unit.setIcon("C".equals(tempUnit) ? R.drawable.temp_unit_c : R.drawable.temp_unit_f);
        unit.setOnPreferenceClickListener(new TempUnitClickListener(this));

        ListPreference sync = (ListPreference) findPreference("sync_frequency");
        // The value must be set before getEntry, which returns the entry matching the current
        // value, or null if no entry matches.
        sync.setValue(LocationHelper.getSyncFrequency(resolver));
        sync.setSummary(sync.getEntry());
        sync.setOnPreferenceChangeListener(changeListener);

        findPreference("refresh").setOnPreferenceClickListener(new TitleToastListener(this));
        findViewById(R.id.widget_config_confirm)
                .setOnClickListener(new WidgetConfirmClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Broadcasts sent while the
        // screen is paused are not received.
        registerReceiver(receiver, new IntentFilter("set_automatic_value"), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        // This pairs with the registration in onResume; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * The static accessors let the support listeners read and change this screen's state.
     */
    public static int getWidgetId(WidgetConfigActivity activity) {
        return activity.widgetId;
    }

    public static String getTempUnit(WidgetConfigActivity activity) {
        return activity.tempUnit;
    }

    public static void setTempUnit(WidgetConfigActivity activity, String unit) {
        activity.tempUnit = unit;
    }

    /**
     * Shows the city found by the search as the location and closes the search. Not saved here:
     * WeatherCityListener saves it as "name,id" right after its broadcast.
     */
    public static void setAutomaticValue(WidgetConfigActivity activity, String value) {
        activity.findPreference("location").setSummary(
                WeatherLocationPreference.formatSummary(activity.getApplicationContext(), value));
        // cityPicker stays null until showCityPicker has run.
        if (activity.cityPicker != null) {
            activity.cityPicker.dismiss();
        }
    }

    public static void showCityPicker(WidgetConfigActivity activity) {
        // Each call makes a new dialog and replaces the stored reference, so only the last one
        // opened is dismissed later.
        activity.cityPicker = new LocationDialog(activity);
        activity.cityPicker.show();
    }
}
