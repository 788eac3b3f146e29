package app.theme.support;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads an installed package's version code; 0 when the package is not installed.
 */
public class VersionCodeReader {

    public static int read(Context context, String pkg) {
        try {
            // Flags of 0 are enough, since only the base package info is needed for versionCode.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
