/*
 * Keeps a static map from asset path to Typeface, so each font file is read only once per process.
 */
package app.theme.support;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's asset fonts, each loaded once.
 */
public class FontLoader {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // If createFromAsset throws, nothing is put in the map.
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
