package app.theme.support;

import android.content.Context;

import java.util.Locale;

/**
 * The theme server's query for this theme: which launcher it needs, in the device's language.
 */
public class UrlProvider {

    public static String buildUrl(Context context) {
        // A path relative to the theme server. The version is this app's own version code.
        return "launcher?theme=" + context.getPackageName()
                + "&version=" + VersionCodeReader.read(context, context.getPackageName())
                + "&lang=" + Locale.getDefault().getLanguage();
    }
}
