package app.theme.support;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.survivingwithandroid.weather.lib.WeatherClient;

/**
 * The widgets' settings, kept in Settings.System through the ContentResolver given, and the
 * device's location provider.
 */
public class LocationHelper {

    private static final String KEY_LOCATION = "weather_location";
    private static final String KEY_SYNC_FREQUENCY = "sync_frequency";
    private static final String KEY_TEMP_UNIT = "temp_unit";

    /**
     * The saved city: "name,id" from the city search, or a bare name, or null.
     */
    public static String getSavedLocation(ContentResolver resolver) {
        return Settings.System.getString(resolver, KEY_LOCATION);
    }

    public static void saveLocation(ContentResolver resolver, String location) {
        Settings.System.putString(resolver, KEY_LOCATION, location);
    }

    /**
     * Minutes between weather syncs; "-1" (never) until set.
     */
    public static String getSyncFrequency(ContentResolver resolver) {
        String frequency = Settings.System.getString(resolver, KEY_SYNC_FREQUENCY);
        return frequency == null ? "-1" : frequency;
    }

    public static void saveSyncFrequency(ContentResolver resolver, String frequency) {
        // WeatherService parses this as whole minutes, so it must be an integer string such as
        // "30" or "-1".
        Settings.System.putString(resolver, KEY_SYNC_FREQUENCY, frequency);
    }

    /**
     * "C" or "F"; "F" until set.
     */
    public static String getTempUnit(ContentResolver resolver) {
        String unit = Settings.System.getString(resolver, KEY_TEMP_UNIT);
        return unit == null ? "F" : unit;
    }

    public static void saveTempUnit(ContentResolver resolver, String unit) {
        // The config screen checks only for "C", so any other value is shown as Fahrenheit.
        Settings.System.putString(resolver, KEY_TEMP_UNIT, unit);
    }

    /**
     * The enabled provider best meeting weatherlib's default criteria (the ones its city search
     * by location uses), or null when none is enabled.
     */
    public static String getBestProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reads no location; it only picks a provider name.
        return manager.getBestProvider(WeatherClient.createDefaultCriteria(), true);
    }
}
