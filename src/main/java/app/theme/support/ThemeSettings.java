package app.theme.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the home (launcher) package this theme belongs to.
 */
public class ThemeSettings {

    private static final String PREFS = "theme_settings";
    private static final String KEY_HOME_PACKAGE = "home_package";
    private static SharedPreferences preferences;

    /**
     * refresh() uses the preferences set here, so init must run before it.
     */
    static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setHomePackage(Context context, String pkg) {
        // Uses its own context's preferences, so it works before init. apply() saves
        // asynchronously.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_HOME_PACKAGE, pkg).apply();
    }

    /** Forgets the saved package before the theme server is asked again. */
    public static void refresh() {
        preferences.edit().remove(KEY_HOME_PACKAGE).apply();
    }
}
