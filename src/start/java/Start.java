/*
 * Runs the app under Robolectric the way a home screen would and prints what it shows. It starts
 * StubServer as the JVM proxy and launches the activity from the app icon's intent. It waits until
 * the download button becomes visible, then prints the tab titles and the button and saves a
 * screenshot. It then places the clock and weather widgets, running each service request they
 * start through WeatherService, and sends a sticky battery broadcast. Finally it prints the
 * widgets' time and battery and renders each widget's RemoteViews to a PNG. idle() sleeps for the
 * given time and then drains the main looper.
 */
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.theme.night.city.home.path.bar.weather.ClockWidgetProvider;
import app.theme.night.city.home.path.bar.weather.R;
import app.theme.night.city.home.path.bar.weather.WeatherService;
import app.theme.night.city.home.path.bar.weather.WeatherWidgetProvider;
import app.theme.night.city.home.path.bar.weather.umAdTopActivity;
import app.theme.support.DateTimeFormats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as the Android host would, against the stand-ins in
 * stubs/: launches the theme screen from the app icon and places both widgets, prints what they
 * show and writes screenshots to target/screens/.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WeatherService> service;

    @Test
    public void start() throws Exception {
        // The server is set up as the proxy before launch, so the requests the activity makes at
        // startup go to it.
        StubServer server = StubServer.start();
        server.useAsProxy();
        System.out.println("Stand-in servers on 127.0.0.1:" + server.port() + " (JVM proxy)");

        // The theme screen, opened from the app icon: the launcher is not installed yet.
        umAdTopActivity screen = launch();
        Button download = (Button) screen.findViewById(R.id.theme_download);
        // Polls up to 100 times at 50 ms, about 5 seconds, because the server's answer arrives on
        // another thread.
        for (int i = 0; i < 100 && download.getVisibility() != View.VISIBLE; i++) {
            idle(50);
        }
        // Child 0 of the tab strip is its LinearLayout of title views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println("Theme screen tabs: " + titles);
        System.out.println("Beautify page: button \"" + download.getText() + "\" opens " + umAdTopActivity.getApiUrl(screen));
        screenshot(screen.getWindow().getDecorView(), "theme_screen.png");

        // Both widgets placed on the home screen; the service runs their requests.
        service = Robolectric.buildService(WeatherService.class).create();
        // Placing the clock widget first lets Robolectric enable it when it is placed.
        place(ClockWidgetProvider.class, R.layout.widget_main_2);
        // Robolectric's widget manager enables only the first provider placed; a host enables each.
        new WeatherWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        place(WeatherWidgetProvider.class, R.layout.widget_main_3);
        // A sticky broadcast is kept, so a receiver registered later still gets the level of 57 on
        // a scale of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Delivers the battery broadcast and any posted updates before the values are read.
        idle(0);
        DateTimeFormats time = DateTimeFormats.getInstance();
        System.out.println("Widgets' time: " + time.getHour() + ":" + time.getMinute() + " " + time.getAmPm()
                + ", " + time.getDateText() + ", battery " + WeatherWidgetProvider.batteryLevel + "%");
        // Each RemoteViews is inflated into a new FrameLayout parent, so it can be measured and
        // drawn off screen.
        screenshot(show(ClockWidgetProvider.buildViews(app)), "clock_widget.png");
        screenshot(show(WeatherWidgetProvider.getRemoteViews(app)), "weather_widget.png");
        System.out.println("Screenshots in target/screens/");
        // Stops the server after all requests have been answered.
        server.stop();
    }

    /** The app icon's intent, resolved and started as the host does. */
    private umAdTopActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> activity;
        try {
            // The class comes from resolving the launch intent in the manifest; a missing class
            // becomes an IllegalStateException.
            activity = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup() runs create, start and resume; the cast needs the launcher activity to be
        // umAdTopActivity.
        umAdTopActivity screen = (umAdTopActivity) Robolectric.buildActivity(activity, intent).setup().get();
        idle(0);
        return screen;
    }

    /** Places (and enables) a widget as the host does, and runs the service requests it makes. */
    private void place(Class<? extends AppWidgetProvider> type, int layout) {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(type, layout);
        Intent request;
        // Drains every service intent the placed widget started and delivers each one to the
        // already-created service with start id 1.
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(request).startCommand(0, 1);
        }
        idle(0);
    }

    private View show(RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    /**
     * The sleep gives background threads time to post their results, and idle then runs them;
     * idle(0) only drains the looper.
     */
    private static void idle(long sleep) throws RuntimeException {
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void screenshot(View view, String name) throws Exception {
        // A detached view has width 0, so it is measured with UNSPECIFIED specs to its natural
        // size and laid out at the origin.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap needs a width and height greater than zero, which the layout above
        // provides.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs is harmless when the directory already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
