package app.theme.night.city.home.path.bar.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private Application app;
    private ServiceController<WeatherService> service;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // No location, so a first redraw's weather load ends without a city lookup.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        service = Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        send(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears the drawn levels, so the next redraw shows by putting them back. */
    private static void clearDrawnLevels() {
        WeatherWidgetProvider.batteryLevel = 0;
        ClockWidgetProvider.batteryLevel = 0;
    }

    private static void assertDrawnLevels(int level) {
        assertEquals(level, WeatherWidgetProvider.batteryLevel);
        assertEquals(level, ClockWidgetProvider.batteryLevel);
    }

    @Test
    public void redrawsOnBatteryAndTickAndStopsWithTheLastWidget() {
        assertDrawnLevels(57);

        clearDrawnLevels();
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertDrawnLevels(57);

        WeatherWidgetProvider provider = new WeatherWidgetProvider();
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(WeatherService.class.getName(), stopped.getComponent().getClassName());

        // Once destroyed the service hears no more broadcasts.
        service.destroy();
        clearDrawnLevels();
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertDrawnLevels(0);
    }

    @Test
    public void screenOffHoldsTheMinuteRedrawsUntilScreenOn() {
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        clearDrawnLevels();
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertDrawnLevels(0);

        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertDrawnLevels(57);

        clearDrawnLevels();
        send(new Intent(Intent.ACTION_TIME_TICK));
        assertDrawnLevels(57);
        service.destroy();
    }
}
