package app.theme.support;

import android.util.Log;

/**
 * Debug logging for the theme screen; log() is the error-path variant.
 */
public class AppLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Logs at warning level, unlike d and i.
     */
    public static void log(String tag, String msg) {
        Log.w(tag, msg);
    }
}
