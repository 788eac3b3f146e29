package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import app.theme.support.ThemeRemoteService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the launcher app, a host program that is not rebuilt here: its remote service keeps
 * the theme it was set to and counts how often it was asked to open it.
 */
public class LauncherStandIn extends ThemeRemoteService.Stub {

    public static final String PACKAGE = "app.cobo.launcher";
    public static final String ACTION = "app.cobo.launcher.remote_service";

    public String theme = "";
    public int opened;

    /**
     * Installs the launcher in Robolectric's package manager with its remote service, which answers
     * the bind intent with this stand-in.
     */
    public static LauncherStandIn register(Application app) {
        LauncherStandIn launcher = new LauncherStandIn();
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".RemoteService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setPackage(PACKAGE), service, launcher);
        return launcher;
    }

    @Override
    public String getPackage() {
        return theme;
    }

    @Override
    public void setTheme(String pkg) {
        theme = pkg;
    }

    @Override
    public void openTheme() {
        opened++;
    }
}
