package app.theme.night.city.home.path.bar.weather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import app.theme.support.BooleanCallback;
import app.theme.support.BooleanNotifier;
import app.theme.support.EventNotifier;
import app.theme.support.IntCallback;
import app.theme.support.IntNotifier;
import app.theme.support.LocationHelper;
import app.theme.support.ServiceTaskRunner;
import app.theme.support.VoidCallback;

/**
 * Keeps both widgets current while any is placed: redraws them on the minute tick (only while the
 * screen is on), on battery changes and when the screen comes on, and reloads the weather every
 * sync_frequency minutes.
 */
public class WeatherService extends Service {

    public static final String ACTION_UPDATE = "app.theme.night.city.home.path.bar.weather.UPDATE";
    public static final String ACTION_RESCHEDULE = "app.theme.night.city.home.path.bar.weather.RESCHEDULE";

    /**
     * Tied to the main looper, so syncs run on the same thread as the receivers' callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ServiceTaskRunner syncTask = new ServiceTaskRunner(this);
    private BooleanNotifier screenNotifier;
    private IntNotifier batteryNotifier;
    private EventNotifier tickNotifier;
    /**
     * True exactly while tickNotifier is registered. This keeps it from being registered twice or
     * unregistered while not registered, which throws IllegalArgumentException.
     */
    private boolean ticking = false;

    public static void start(Context context) {
        // With no action, onStartCommand does nothing more. onCreate does the setup when the
        // service was not already running.
        context.startService(new Intent(context, WeatherService.class));
    }

    public static void requestUpdate(Context context) {
        context.startService(new Intent(context, WeatherService.class).setAction(ACTION_UPDATE));
    }

    public static void stopUpdates(Context context) {
        context.stopService(new Intent(context, WeatherService.class));
    }

    /** Screen on: the per-minute redraws run again. */
    public static void startUpdates(WeatherService service) {
        if (!service.ticking) {
            service.tickNotifier.register(service);
            service.ticking = true;
        }
    }

    /** Screen off: the per-minute redraws wait until the screen is on. */
    public static void pauseUpdates(WeatherService service) {
        if (service.ticking) {
            // Unregistered directly, because EventNotifier offers only register().
            service.unregisterReceiver(service.tickNotifier);
            service.ticking = false;
        }
    }

    /** Redraws both widgets with the last battery level. */
    public static void refresh(WeatherService service) {
        // This is 0 until the first battery broadcast has been delivered.
        int level = service.batteryNotifier.getLevel();
        WeatherWidgetProvider.updateBattery(service, level);
        ClockWidgetProvider.setBatteryLevel(service, level);
    }

    /** The periodic weather sync: reloads both widgets' weather and schedules the next run. */
    public static void runTask(WeatherService service) {
        WeatherWidgetProvider.loadWeather(service);
        ClockWidgetProvider.loadWeather(service);
        // Scheduling again after each load makes the sync repeat. schedule() first drops any run
        // still pending.
        schedule(service);
    }

    // Replaces any pending sync with one after the saved number of minutes; "-1" means never.
    private static void schedule(WeatherService service) {
        service.handler.removeCallbacks(service.syncTask);
        // The saved text must be an integer, or parseInt throws NumberFormatException.
        int minutes = Integer.parseInt(LocationHelper.getSyncFrequency(service.getContentResolver()));
        // Both 0 and -1 mean no sync. The product is computed in long: 15 minutes gives 900000 ms,
        // and 40000 minutes would overflow int.
        if (minutes > 0) {
            service.handler.postDelayed(service.syncTask, minutes * 60000L);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenNotifier = new BooleanNotifier(new BooleanCallback(this));
        batteryNotifier = new IntNotifier(new IntCallback(this));
        tickNotifier = new EventNotifier(new VoidCallback(this));
        // The screen and battery receivers stay registered for the whole life of the service; the
        // tick receiver only while the screen is on.
        screenNotifier.register(this);
        batteryNotifier.register(this);
        // No SCREEN_ON broadcast arrives for a screen that is already on, so the initial state is
        // read once here.
        if (((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
            startUpdates(this);
        }
        // The first sync comes after one full interval, not immediately.
        schedule(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed brings no intent.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_UPDATE.equals(action)) {
            refresh(this);
        } else if (ACTION_RESCHEDULE.equals(action)) {
            schedule(this);
        }
        // After the process is killed, the system restarts the service with a null intent, which
        // the check above allows for.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removed first so a pending sync cannot run on a destroyed service.
        handler.removeCallbacks(syncTask);
        unregisterReceiver(screenNotifier);
        unregisterReceiver(batteryNotifier);
        // Unregisters the tick receiver only if it is currently registered.
        pauseUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
