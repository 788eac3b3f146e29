package app.theme.weather.pref;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.theme.weather.R;

/**
 * The widgets' location setting. Its saved value is "name,id" as the city search stores it, or a
 * bare city name.
 */
public class WeatherLocationPreference extends Preference {

    public WeatherLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The city id of "name,id"; "" when there is none.
     */
    public static String toCityKey(String saved) {
        // A bare name has no id, so "Paris" gives "".
        if (saved == null || saved.indexOf(',') < 0) {
            return "";
        }
        // Takes everything after the first comma: "a,b,c" gives "b,c" and "Paris, 123" gives
        // "123".
        return saved.substring(saved.indexOf(',') + 1).trim();
    }

    /**
     * The city name of "name,id" or of a bare name; "" when there is none.
     */
    public static String getLocationName(String saved) {
        if (saved == null) {
            return "";
        }
        // Takes the text before the first comma, or the whole bare name. " Paris ,123" gives
        // "Paris".
        return (saved.indexOf(',') < 0 ? saved : saved.substring(0, saved.indexOf(','))).trim();
    }

    /**
     * The city name, or a note that the device's location is used when no city is saved.
     */
    public static CharSequence formatSummary(Context context, String value) {
        String name = getLocationName(value);
        // A blank name, including a value that starts with a comma, falls back to the
        // auto-location text.
        return TextUtils.isEmpty(name) ? context.getString(R.string.weather_location_auto) : name;
    }
}
