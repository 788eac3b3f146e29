/*
 * Draws a clock-and-weather home-screen widget into one shared off-screen bitmap and pushes it to
 * every widget instance as RemoteViews. Update paths (battery changes, periodic updates, external
 * refresh calls) go through resolveViews or buildViews, which set the date/time formats, may start
 * a weather load, render the bitmap and attach a clock click intent. Weather loading is tracked in
 * the static loadStatus: it is set to LOADDING before any work so the nested view rebuilds cannot
 * start a second load. It then either asks the weather client for the saved city or searches for a
 * city by device location. The bitmap, canvas, last location, clock format and battery level are
 * static, process-wide state shared by all these calls.
 */
package app.theme.night.city.home.path.bar.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import app.theme.weather.pref.WeatherLocationPreference;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

import app.theme.support.ClockIntentFactory;
import app.theme.support.DateTimeFormats;
import app.theme.support.DimenConverter;
import app.theme.support.FontLoader;
import app.theme.support.LocationHelper;
import app.theme.support.ServiceLocator;
import app.theme.support.WidgetCityListener;
import app.theme.support.WidgetCounter;
import app.theme.support.WidgetForecastListener;
import app.theme.support.WidgetWeatherListener;

import java.lang.reflect.Field;
import java.util.Locale;

public class WeatherWidgetProvider  extends AppWidgetProvider {
    /**
     * Last reported battery percentage; drawWidget draws it only when it is above zero.
     */
    public static int batteryLevel;
    private static boolean clickIntentReady=false;
    private static final float designWidth=DimenConverter.dpToPx(1080.0F);
    private static final float baseHeight=DimenConverter.dpToPx(470.0F);
    private static final float baseWidth=DimenConverter.dpToPx(600.0F);
    /**
     * Height is raised to 120% on screens wider than 1080, width only on screens wider than 1920;
     * for a 1440-wide screen only the height grows.
     */
    private static final float scaledHeight=(DimenConverter.getScreenWidth()>1080?baseHeight*120/100:baseHeight);
    private static final float scaledWidth=(DimenConverter.getScreenWidth()>1920?baseWidth*120/100:baseWidth);
    private static final float aspectRatio=scaledWidth/scaledHeight;
    private static final float scaleFactor=scaledHeight/designWidth;
    /**
     * Widget width is the screen width times scaleFactor, capped at scaledHeight; widgetHeight
     * below multiplies that width by aspectRatio.
     */
    private static final int widgetWidth=Math.min((int)(DimenConverter.getScreenWidth()*scaleFactor),(int)scaledHeight);
    private static final int widgetHeight=(int)(widgetWidth*aspectRatio);
    private static final int widgetPadding = DimenConverter.dpToPx(10.0F);
    /**
     * Reused across every render and freed in releaseBitmaps; renderBitmap recreates it lazily
     * after release.
     */
    private static Bitmap widgetBitmap;
    private static Canvas canvas;
    private static PendingIntent clockIntent;

    public enum LoadStatus { UNKOWN, LOADDING, SUCESSED, FAILED, NOPROVIDER}

    private static String lastLocation="";
    private static boolean use12HourClock = false;
    private static String[] weekDayNames = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    private static final int baseHeightPx = DimenConverter.pxToDp(baseHeight);
    private static final int baseWidthPx = DimenConverter.pxToDp(baseWidth);

    // Weather unit
    private static String celsiusUnit = "C";
    private static String fahrenheitUnit = "F";

    /**
     * Shared load state: configureFormats reads it to decide whether a first load is needed, and
     * loadWeather uses LOADDING as a re-entry guard.
     */
    private static LoadStatus loadStatus = LoadStatus.UNKOWN;

    public static RemoteViews getRemoteViews(Context context) {
        return resolveViews(context);
    }

    /**
     * Returns the value it stored so callers can set and test it in one expression.
     */
    public static LoadStatus setLoadStatus(LoadStatus s) {
        loadStatus = s;
        return s;
    }

    public static void updateWidgetViews(Context context,RemoteViews _views) {
        pushToAppWidget(context, _views);
    }

    public static void refreshWeather(Context context,String location) {
        requestWeather(context,location);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WeatherService.requestUpdate(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {
        WeatherService.start(context);
        WidgetCounter.widgetEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget instance is removed, so the shared bitmap and canvas are
        // dropped until renderBitmap makes new ones.
        releaseBitmaps();
        WidgetCounter.widgetDisabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * The flag is passed to buildViews as its force argument, so true starts a weather load; this
     * overload bypasses resolveViews and leaves lastLocation unchanged.
     */
    public static void updateBattery(Context context,boolean hasLoc,int level ) {
        batteryLevel = level;
        pushToAppWidget(context,buildViews( context,hasLoc));
    }
    public static void updateBattery(Context context,int level) {
        batteryLevel = level;
        pushToAppWidget(context,resolveViews(context));
    }

    public static void updateWidget( Context context ) {
        pushToAppWidget(context,resolveViews(context));
    }

    private static void releaseBitmaps() {
        if (widgetBitmap != null && !widgetBitmap.isRecycled()) {
            widgetBitmap.recycle();
            widgetBitmap = null;
        }
        if (canvas != null) {
            canvas = null;
        }
    }

    private static RemoteViews buildViews(Context context,boolean forceUpdatePhoto) {
        // Each call builds a fresh RemoteViews whose image is the shared bitmap rendered just
        // before.
        RemoteViews _views = new RemoteViews(context.getPackageName(), R.layout.widget_main_3);
        configureFormats(context,forceUpdatePhoto);
        _views.setImageViewBitmap(R.id.widget_3, renderBitmap(context));
        // The flag is set even when the factory returns null, so creating the clock intent is
        // attempted only once per process.
        if (!clickIntentReady) {
            clockIntent = ClockIntentFactory.createClockIntent(context);
            clickIntentReady=true;
        }
        if (clockIntent != null)
            _views.setOnClickPendingIntent(R.id.widget_clock_3, clockIntent);
        return _views;
    }

    // Builds the views, forcing a weather reload when the saved location has changed
    private static RemoteViews resolveViews(Context context) {
        final String locationCityKey = WeatherLocationPreference.toCityKey(LocationHelper.getSavedLocation(context.getContentResolver()));
        RemoteViews _views;
        // Rebuilds without forcing when both keys are empty or they match; for example, with
        // lastLocation "" and a saved key "abc", the else branch stores "abc" and forces a weather
        // load.
        if((TextUtils.isEmpty(locationCityKey) && TextUtils.isEmpty(lastLocation)) || lastLocation.equals(locationCityKey)) {
            _views = buildViews(context, false);
        } else {
            lastLocation = locationCityKey;
            _views = buildViews(context, true);
        }
        return _views;
    }

    /**
     * Must run before renderBitmap, because drawWidget reads the hour, minute, date and weekday
     * from the DateTimeFormats instance configured here.
     */
    private static void configureFormats(Context context, Boolean forceUpdatePhoto) {
        if(DateFormat.is24HourFormat(context)) {
            DateTimeFormats.getInstance().setTimeFormat("HH", "mm");
            use12HourClock = false;
        } else {
            DateTimeFormats.getInstance().setTimeFormat("hh", "mm");
            use12HourClock = true;
        }

        // CN locales get a numeric month and an English weekday key; other locales get the full
        // month name and a weekday in the default locale.
        if (Locale.getDefault().getCountry().equals("CN")) {
            DateTimeFormats.getInstance().setDateFormat("MM", "dd", "yyyy");
            DateTimeFormats.getInstance().setWeekdayFormat("EEEE", Locale.ENGLISH);
        } else {
            DateTimeFormats.getInstance().setDateFormat("MMMM", "dd", "yyyy");
            DateTimeFormats.getInstance().setWeekdayFormat("EEEE", Locale.getDefault());
        }

        DateTimeFormats.getInstance().apply(context);

        // A load starts only when no current weather exists and no load has been tried yet, or
        // when the caller forces it; FAILED or NOPROVIDER do not retrigger without force.
        if((ServiceLocator.getInstance(context).getCurrentWeather() == null && loadStatus
                == LoadStatus.UNKOWN) || forceUpdatePhoto) {
            loadWeather(context);
        }
    }

    private static Bitmap renderBitmap( Context context ) {
        // The bitmap has widgetPadding on each side of the widget area, so content drawn at the
        // padding offset keeps a margin.
        if(widgetBitmap==null) widgetBitmap = Bitmap.createBitmap(widgetWidth+widgetPadding*2, widgetHeight+widgetPadding*2, Bitmap.Config.ARGB_8888);
        if(canvas == null) canvas = new Canvas(widgetBitmap);
        // Clears the previous frame to fully transparent before redrawing, because the same bitmap
        // is reused.
        widgetBitmap.eraseColor(0);
        drawWidget(context);
        return widgetBitmap;
    }

    private static void drawWidget(Context context) {
        final String countryCode = Locale.getDefault().getCountry();
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap ImageBG = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);
        Bitmap ImageWeatherCond = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget3_font);
        Matrix resizeMatrix = new Matrix();
        // A unit scale, so the copied background keeps its decoded size.
        resizeMatrix.postScale(1,1);
        ImageBG = Bitmap.createBitmap(ImageBG, 0, 0,
                ImageBG.getWidth(), ImageBG.getHeight(), resizeMatrix, true);
        int width = ImageBG.getWidth();
        int height = ImageBG.getHeight();
        // Centers the background inside the widget area, then shifts it by the padding; a 600-wide
        // image in a 640-wide area gives Left = 20 + widgetPadding.
        int Left= (widgetWidth-width)/2+widgetPadding;
        int Top=(widgetHeight-height)/2+widgetPadding;
        canvas.drawBitmap(ImageBG, Left, Top, textPaint);
        // The weather image is placed 10% of the background height below its top and centered
        // horizontally.
        int _CondTop = (int)(height*10/100F);
        canvas.drawBitmap(ImageWeatherCond, Left+(width-ImageWeatherCond.getWidth())/2, _CondTop+Top, textPaint);
        String hour = null;
        String minute = null;
        String dayOfDate = null;
        String dayOfMonth = null;
        // Refreshes the time held by DateTimeFormats so the getters below return current values.
        DateTimeFormats.getInstance().updateTime();
        hour = DateTimeFormats.getInstance().getHour();
        minute = DateTimeFormats.getInstance().getMinute();
        DateTimeFormats.getInstance().getYear();
        dayOfDate = DateTimeFormats.getInstance().getDateText();
        dayOfMonth = DateTimeFormats.getInstance().getDayText();
        String StrWeekDay = DateTimeFormats.getInstance().getWeekdayKey();
        Rect bounds = new Rect();
        if(!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            textPaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.hour_font_type_3)));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size_3));
            textPaint.setColor(context.getResources().getColor(R.color.hour_font_color_3));
            textPaint.getTextBounds(hour, 0, hour.length(), bounds);
            // Vertical offset is the background height times 107 divided by baseWidthPx; if both
            // were 600, the baseline sits 107 px below Top, plus the text height and 5dp.
            int _textY = height*107/baseWidthPx+Top+bounds.height()+DimenConverter.dpToPx(5.0F);
            // Hour is centered at 27% of the background width and the minute at 72%, because
            // Align.CENTER positions text by its midpoint.
            int _textX= (int)(width*27/100F);
            canvas.drawText(hour, _textX+Left, _textY, textPaint);
            textPaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.min_font_type_3)));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.min_font_size_3));
            textPaint.setColor(context.getResources().getColor(R.color.min_font_color_3));
            textPaint.getTextBounds(minute, 0, minute.length(), bounds);
            int _textY_Min = height*106/baseWidthPx+Top+bounds.height()+DimenConverter.dpToPx(5.0F);
            int _textX_Min= (int)(width*72/100F);
            canvas.drawText(minute, _textX_Min+Left, _textY_Min, textPaint);
        }
        if(!TextUtils.isEmpty(dayOfDate)) {
            // CN locales switch to a new default Paint so the date uses the system font;
            // alignment, size and color are set again just after.
            if(countryCode.equals("CN")) {
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            } else {
                textPaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.date_font_type_3)));
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_3));
            textPaint.setColor(context.getResources().getColor(R.color.date_font_color_3));
            textPaint.getTextBounds(dayOfDate, 0, dayOfDate.length(), bounds);
            int _textDateX= width/2+Left;
            int _textDateY = height*327/baseWidthPx+Top+bounds.height()+DimenConverter.dpToPx(7.0F);
            canvas.drawText(dayOfDate, _textDateX, _textDateY, textPaint);
        }
        if(!TextUtils.isEmpty(StrWeekDay) && !TextUtils.isEmpty(dayOfMonth)) {
            R.string stringResource = new R.string();
            Field field;
            try {
                // The weekday key names a string resource; resolve it to the localized text
                field = R.string.class.getField(StrWeekDay);
                int resourceId = field.getInt(stringResource);
                StrWeekDay = context.getResources().getString(resourceId);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // Builds the weekday label; a key resolving to "Mon" with day "05" would display
            // "MON.05".
            StrWeekDay=StrWeekDay.toUpperCase();
            StrWeekDay+="."+dayOfMonth;
            if(countryCode.equals("CN")) {
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            } else {
                textPaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.week_font_type_3)));
            }
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_3));
            textPaint.setColor(context.getResources().getColor(R.color.week_font_color_3));
            textPaint.getTextBounds(StrWeekDay, 0, StrWeekDay.length(), bounds);
            int _textWeekX= width/2+Left;
            int _textWeekY = height*262/baseWidthPx+Top+bounds.height()+DimenConverter.dpToPx(5.0F);
            canvas.drawText(StrWeekDay, _textWeekX, _textWeekY, textPaint);
        }
        // A zero level is not drawn at all; the typeface is set again because the CN branch may
        // have replaced textPaint with a default one.
        if(batteryLevel>0) {
            String strBatteryLevel = batteryLevel+"%";
            textPaint.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.battery_font_type_3)));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size_3));
            textPaint.setColor(context.getResources().getColor(R.color.battery_font_color_3));
            textPaint.getTextBounds(strBatteryLevel, 0, strBatteryLevel.length(), bounds);
            int _textBatteryX= width/2+Left;
            int _textBatteryY = height*409/baseWidthPx+Top+bounds.height()+DimenConverter.dpToPx(5.0F);
            canvas.drawText(strBatteryLevel, _textBatteryX, _textBatteryY, textPaint);
        }
    }
    /**
     * Does nothing while a load is already in progress, so concurrent triggers collapse into one
     * request.
     */
    public static void loadWeather(Context context) {
        if (loadStatus != LoadStatus.LOADDING) {
            // Must be set before resolveViews, because that call can reach configureFormats, which
            // would otherwise call loadWeather again.
            loadStatus = LoadStatus.LOADDING;
            // These views are not pushed; the call records a changed location and renders the
            // shared bitmap with the new status.
            resolveViews(context);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            final String locationCityKey =WeatherLocationPreference.toCityKey(LocationHelper.getSavedLocation(context.getContentResolver()));
            // An empty saved location means the city must come from the device location, which
            // needs a location provider.
            if(TextUtils.isEmpty(locationCityKey)) {
                String bestLocationProvider = LocationHelper.getBestProvider(context);
                if(bestLocationProvider == null) {
                    loadStatus = LoadStatus.NOPROVIDER;
                    resolveViews(context);
                    // updateWidget rebuilds once more and pushes, so the NOPROVIDER state reaches
                    // the screen.
                    updateWidget(context);
                } else {

                    WeatherClient client = ServiceLocator.getInstance(context).getClient();
                    if (client != null) {

                        try {
                            // The city is searched asynchronously; the result goes to
                            // WidgetCityListener, and loadStatus stays LOADDING until something
                            // else changes it.
                            client.searchCityByLocation(WeatherClient.createDefaultCriteria(),
                                    new WidgetCityListener(context));
                        } catch (LocationProviderNotFoundException | SecurityException exception) {
                            loadStatus = LoadStatus.FAILED;
                            pushToAppWidget(context, resolveViews(context));
                        }
                    } else {
                        loadStatus = LoadStatus.FAILED;
                        pushToAppWidget(context, resolveViews(context));
                    }
                }
            } else {
                requestWeather(context, locationCityKey);
            }
        }
    }
    /**
     * Also reached directly from refreshWeather, which skips the LOADDING guard and the location
     * lookup.
     */
    private static void requestWeather(Context context, String cityKey) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        WeatherClient client = ServiceLocator.getInstance(context).getClient();
        // Without a client nothing can be requested, so the load is marked failed and the widget
        // is redrawn immediately.
        if (client == null) {
            loadStatus = LoadStatus.FAILED;
            updateWidget(context);
            return;
        }
        WeatherConfig config = ServiceLocator.getInstance(context).getConfig();
        config.ApiKey = "YOUR_API_KEY";
        sharedPrefs.getString(context.getString(R.string.pref_key_temp_unit), "F");
        // Limits results to three and the forecast to three days, using unit system I; the config
        // is pushed to the client before any request.
        config.maxResult = 3;
        config.numDays = 3;
        config.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        client.updateWeatherConfig(config);
        WeatherRequest request = new WeatherRequest(cityKey);
        // Current conditions and the forecast are requested separately with the same city request,
        // and each result goes to its own listener.
        client.getCurrentCondition(request, new WidgetWeatherListener(context));
        client.getForecastWeather(request, new WidgetForecastListener(context));
    }

    // Use AppWidgetManager to update the widget
    private static void pushToAppWidget(Context context, RemoteViews views) {
        // Updating by component name replaces the views of every instance of this provider at
        // once.
        final ComponentName thisWidget = new ComponentName( context, WeatherWidgetProvider.class );
        final AppWidgetManager _widget_mgr = AppWidgetManager.getInstance(context);
        _widget_mgr.updateAppWidget(thisWidget, views);
    }
}
