package app.theme.support;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Launcher and wallpaper actions of the theme screen.
 */
public class ThemeManager {

    /**
     * True only when pkg is installed. A null pkg counts as not installed.
     */
    public static boolean isThemeInstalled(Context context, String pkg) {
        if (pkg == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the home screen of the given launcher. */
    public static void applyHome(Activity activity, String pkg) {
        // setPackage limits the home intent to pkg's own home activity, so no chooser appears.
        // NEW_TASK starts it outside this screen's task.
        Intent intent = homeIntent().setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** The default home's component, or null while no default is set (the system's chooser answers). */
    public static ComponentName getCurrentHome(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        // With no default home, resolution yields the system's resolver from package "android",
        // which is reported as null.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Lets the user pick the default home, with the theme's name as the chooser's title. */
    public static void setDefaultHome(Activity activity, String appName, String homePackage) {
        activity.startActivity(Intent.createChooser(homeIntent(), appName));
    }

    /** The live-wallpaper chooser; its result comes back to the activity as request 111. */
    public static void resetWallpaper(Activity activity) {
        // The activity and its tests look for request code 111 on the return.
        activity.startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 111);
    }

    private static Intent homeIntent() {
        // ACTION_MAIN with CATEGORY_HOME is the intent that launchers answer.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }
}
