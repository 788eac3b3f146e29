package app.theme.night.city.home.path.bar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.theme.support.DateTimeFormats;
import app.theme.support.LocationHelper;
import app.theme.support.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private Application app;
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = StubServer.start();
        stub.useAsProxy();
        // Widget state is per process, and Robolectric keeps the process between tests.
        ServiceLocator.getInstance(app).cacheWeather(null);
        ClockWidgetProvider.setLoadState(ClockWidgetProvider.LoadState.UNKOWN);
        WeatherWidgetProvider.setLoadStatus(WeatherWidgetProvider.LoadStatus.UNKOWN);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Places a widget as the host does and returns what it asked of the widgets' service. */
    private Intent place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return shadowOf(app).getNextStartedService();
    }

    /** The bitmap the host shows after applying the widget's views. */
    private Bitmap shown(RemoteViews views, int imageId) {
        ImageView image = views.apply(app, null).findViewById(imageId);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Whether text in the colour was drawn: each text of a widget has its own colour. */
    private boolean shows(Bitmap bitmap, int colorRes) {
        int color = app.getColor(colorRes);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    private static void assertClockTexts() {
        Date now = new Date();
        assertEquals(new SimpleDateFormat("hh", Locale.US).format(now), DateTimeFormats.getInstance().getHour());
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now), DateTimeFormats.getInstance().getWeekdayKey());
    }

    @Test
    public void clockWidgetHandsUpdatesToTheServiceAndDrawsTimeDateWeekdayAndBattery() {
        Intent update = place(ClockWidgetProvider.class, R.layout.widget_main_2);
        assertEquals(WeatherService.ACTION_UPDATE, update.getAction());

        // The service passes on the battery level; 0 draws none.
        ClockWidgetProvider.setBatteryLevel(app, 0);
        assertFalse(shows(shown(ClockWidgetProvider.buildViews(app), R.id.widget_2), R.color.battery_font_color_2));
        ClockWidgetProvider.setBatteryLevel(app, 57);
        Bitmap bitmap = shown(ClockWidgetProvider.buildViews(app), R.id.widget_2);
        assertTrue(shows(bitmap, R.color.hour_font_color_2));
        assertTrue(shows(bitmap, R.color.pm_font_color_2)); // 12-hour clock in en-US
        assertTrue(shows(bitmap, R.color.week_font_color_2));
        assertTrue(shows(bitmap, R.color.date_font_color_2));
        assertTrue(shows(bitmap, R.color.battery_font_color_2));
        assertClockTexts();
    }

    @Test
    public void weatherWidgetDrawsItsTextsAndFindsTheCityByLocation() {
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.6895);
        tokyo.setLongitude(139.6917);
        tokyo.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(tokyo);
        place(WeatherWidgetProvider.class, R.layout.widget_main_3);

        WeatherWidgetProvider.updateBattery(app, 57);
        Bitmap bitmap = shown(WeatherWidgetProvider.getRemoteViews(app), R.id.widget_3);
        assertTrue(shows(bitmap, R.color.hour_font_color_3));
        assertTrue(shows(bitmap, R.color.min_font_color_3));
        assertTrue(shows(bitmap, R.color.week_font_color_3));
        assertTrue(shows(bitmap, R.color.date_font_color_3));
        assertTrue(shows(bitmap, R.color.battery_font_color_3));
        assertClockTexts();
        // With no saved city the first draw looked the city up by the device's coordinates.
        assertEquals("Tokyo", ServiceLocator.getInstance(app).getCurrentWeather().weather.location.getCity());
    }

    private static Object loadState() throws Exception {
        Field state = ClockWidgetProvider.class.getDeclaredField("loadState");
        state.setAccessible(true);
        return state.get(null);
    }

    @Test
    public void weatherLoadEndsSucceededFailedOrWithoutProvider() throws Exception {
        ServiceLocator locator = ServiceLocator.getInstance(app);
        LocationHelper.saveLocation(app.getContentResolver(), "Paris,2988507");
        ClockWidgetProvider.loadWeather(app);
        assertEquals(ClockWidgetProvider.LoadState.SUCESSED, loadState());
        assertEquals("Paris", locator.getCurrentWeather().weather.location.getCity());

        locator.cacheWeather(null);
        LocationHelper.saveLocation(app.getContentResolver(), "Atlantis,1");
        ClockWidgetProvider.loadWeather(app);
        assertEquals(ClockWidgetProvider.LoadState.FAILED, loadState());
        assertNull(locator.getCurrentWeather());

        LocationHelper.saveLocation(app.getContentResolver(), null);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        ClockWidgetProvider.loadWeather(app);
        assertEquals(ClockWidgetProvider.LoadState.NOPROVIDER, loadState());
    }
}
