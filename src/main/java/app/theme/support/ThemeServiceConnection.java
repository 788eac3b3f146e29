/*
 * Hands the launcher's bound service to the activity: on connect it stores the proxy in
 * activity.themeService, and on disconnect it sets that field to null, so readers must check for
 * null.
 */
package app.theme.support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.theme.night.city.home.path.bar.weather.umAdTopActivity;

/**
 * Hands the launcher's remote service to the theme screen while it is connected.
 */
public class ThemeServiceConnection implements ServiceConnection {

    final umAdTopActivity activity;

    public ThemeServiceConnection(umAdTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface turns the raw binder into the typed interface.
        activity.themeService = ThemeRemoteService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.themeService = null;
    }
}
