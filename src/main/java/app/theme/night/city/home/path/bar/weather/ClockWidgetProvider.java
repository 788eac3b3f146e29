/*
 * Draws a clock and weather home-screen widget into one shared off-screen bitmap and pushes it, as
 * the image of a RemoteViews layout, to every instance of this provider. A rebuild runs
 * createViews, then updateTimeFormats (which sets up DateTimeFormats and may start loadWeather),
 * then renderBitmap and drawContent; updateWidget then hands the views to AppWidgetManager. State
 * lives in static fields shared by all callers: the bitmap and canvas, the last seen saved
 * location, the battery level, the 12-hour flag and loadState. loadWeather either looks up a city
 * from the device location or asks for the saved city, and requestWeather sends current-condition
 * and forecast calls whose results go to listener objects.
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

import app.theme.support.DateTimeFormats;
import app.theme.support.DimenConverter;
import app.theme.support.FontLoader;
import app.theme.support.ClockIntentFactory;
import app.theme.support.ServiceLocator;
import app.theme.support.LocationHelper;
import app.theme.support.WidgetCounter;
import app.theme.support.SmallWidgetCityListener;
import app.theme.support.SmallWidgetWeatherListener;
import app.theme.support.SmallWidgetForecastListener;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * All fields are static, so every widget instance and every caller share one bitmap, one canvas,
 * one battery level and one load state.
 */
public class ClockWidgetProvider extends AppWidgetProvider {
    /**
     * Set after the first try at building the clock intent, even if the factory returned null, so
     * a null intent is not requested again while the process lives.
     */
    private static boolean clockReady = false;
    private static PendingIntent clockIntent;

    private static final float refShortSide = DimenConverter.dpToPx(1080);
    private static final float refHeight = DimenConverter.dpToPx(450);
    private static final float refLongSide = DimenConverter.dpToPx(600);
    /**
     * The reference height grows by 20% once the screen width is over 1080, but the long side only
     * once it is over 1920, so between those widths the aspect ratio drops to 1/1.2 of
     * refLongSide/refHeight.
     */
    private static final float scaledHeight = DimenConverter.getScreenWidth() > 1080 ? (120 * refHeight / 100) : refHeight;
    private static final float scaledLongSide = DimenConverter.getScreenWidth()> 1920 ? (120 * refLongSide / 100) : refLongSide;
    private static final float aspectRatio = scaledLongSide / scaledHeight;
    private static final float scaleFactor = scaledHeight / refShortSide;
    /**
     * scaleFactor is scaledHeight/refShortSide, so the first term stays below scaledHeight, up to
     * truncation, only while the screen width is below refShortSide; wider screens are capped at
     * scaledHeight.
     */
    private static final int canvasWidth = Math.min((int) (DimenConverter.getScreenWidth() * scaleFactor), (int) scaledHeight);
    /**
     * Height follows from width by the aspect ratio; with neither threshold crossed and
     * refLongSide/refHeight about 600/450, a width of 450 gives a height of about 600.
     */
    private static final int canvasHeight = (int) (canvasWidth * aspectRatio);
    /**
     * Added on every side of the bitmap in renderBitmap and to the background offsets in
     * drawContent, so drawing can spill past the canvas area without being cut.
     */
    private static final int padding = DimenConverter.dpToPx(10);


    /**
     * Created lazily in renderBitmap, reused for every render and recycled only in releaseBitmaps.
     */
    private static Bitmap bitmap;
    private static Canvas canvas;
    /**
     * Starts empty, so the first non-empty saved location counts as a change in buildCurrentViews
     * and forces a weather load.
     */
    private static String lastLocation = "";
    /**
     * Set by updateTimeFormats from the system 24-hour setting; drawContent draws the AM/PM text
     * only when it is true.
     */
    private static boolean use12Hour = false;

    private static String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // All periodic work is handed to WeatherService. The IDs passed in are not used, because
        // updateWidget targets every instance.
        WeatherService.requestUpdate(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {
        // The framework calls onEnabled when the first instance of this provider is placed.
        WeatherService.start(context);
        WidgetCounter.widgetEnabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    @Override
    public void onDisabled(Context context) {
        // onDisabled follows removal of the last instance, so the shared bitmap is no longer
        // needed.
        releaseBitmaps();
        WidgetCounter.widgetDisabled(context);
    }

    private static void releaseBitmaps() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // The canvas draws into the old bitmap, so it is dropped too; renderBitmap then makes both
        // afresh.
        if (canvas != null) canvas = null;
    }
    /**
     * Zero works as "unknown": drawContent skips the battery text unless the level is above zero.
     */
    public static int batteryLevel = 0;
    public static void setBatteryLevel(Context context,int level){
        batteryLevel = level;
        // refreshWidget goes through buildCurrentViews, so a weather reload happens here only if
        // the saved location changed.
        refreshWidget(context);
    }
    /**
     * forceReload is passed on as isAdd, so true forces a weather reload during the rebuild.
     */
    public static void updateBatteryWidget(Context context,boolean forceReload,int level){
        batteryLevel = level;
        // Unlike setBatteryLevel, this skips the location comparison and leaves lastLocation
        // untouched.
        RemoteViews views = createViews(context, forceReload);
        updateWidget(context, views);
    }

    private static RemoteViews createViews(Context context, boolean forceReload){
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_2);
        // Formats must be set before renderBitmap, because drawContent reads the hour, minute,
        // date and weekday strings from DateTimeFormats.
        updateTimeFormats(context,forceReload);
        views.setImageViewBitmap(R.id.widget_2, renderBitmap(context));
        //set clock
        if (!clockReady){
            // The intent is built once and then reused for every later rebuild.
            clockIntent = ClockIntentFactory.createClockIntent(context);
            clockReady = true;
        }
        // With no clock intent the clock area gets no tap action.
        if (clockIntent != null){
            views.setOnClickPendingIntent(R.id.widget_clock_2, clockIntent);
        }
        return views;
    }

    private static RemoteViews buildCurrentViews(Context context){
        String currentLocation = WeatherLocationPreference.getLocationName(LocationHelper.getSavedLocation(context.getContentResolver()));
        RemoteViews views;
        // A reload is forced only when the name differs and at least one side is non-empty: "" to
        // "" keeps false, "" to "Paris" passes true and records "Paris", and a later "Paris" again
        // passes false.
        if ((!TextUtils.isEmpty(currentLocation) || !TextUtils.isEmpty(lastLocation)) && !lastLocation.equals(currentLocation)) {
            lastLocation = currentLocation;
            views = createViews(context, true);
        }else {
            views = createViews(context, false);
        }
        return views;
    }

    /**
     * Builds without pushing, so a caller can push the result later through pushViews.
     */
    public static RemoteViews buildViews(Context context){
        RemoteViews views = buildCurrentViews(context);
        return views;
    }
    public static void pushViews(Context context, RemoteViews views){
        updateWidget(context, views);
    }

    /**
     * Goes straight to requestWeather, so it skips loadWeather's LOADDING guard and leaves
     * loadState as it is.
     */
    public static void updateWeather(Context context, String city){
        requestWeather(context, city);
    }

    private static void updateTimeFormats(Context context,Boolean isAdd) {
        if (DateFormat.is24HourFormat(context)){
            DateTimeFormats.getInstance().setTimeFormat("HH", "mm");
            use12Hour = false;
        }
        else{
            // "hh" gives a 12-hour hour, so the AM/PM marker is needed and use12Hour is set.
            DateTimeFormats.getInstance().setTimeFormat("hh", "mm");
            use12Hour = true;
        }
        Locale currentLocale = Locale.getDefault();
        // For the CN country code the month is numeric and the weekday pattern uses English;
        // elsewhere the full month name and the default locale are used.
        if (currentLocale.getCountry().equals("CN")){
            DateTimeFormats.getInstance().setDateFormat("MM", "dd", "yyyy");
            DateTimeFormats.getInstance().setWeekdayFormat("EEEE", Locale.ENGLISH);
        }else{
            DateTimeFormats.getInstance().setDateFormat("MMMM", "dd", "yyyy");
            DateTimeFormats.getInstance().setWeekdayFormat("EEEE", Locale.getDefault());
        }
        DateTimeFormats.getInstance().apply(context);

        //refresh weather
        if ((ServiceLocator.getInstance(context).getCurrentWeather() == null) && (loadState == LoadState.UNKOWN) || (isAdd)){
            loadWeather(context);
        }
    }

    private static Bitmap renderBitmap(Context context) {
        if (bitmap == null) {
            // The bitmap is the canvas area plus padding on both sides, and its size never changes
            // while it exists.
            bitmap = Bitmap.createBitmap(canvasWidth + padding * 2, canvasHeight + padding * 2, Bitmap.Config.ARGB_8888);
        }
        if (canvas == null) {
            canvas = new Canvas(bitmap);

        }
        // Clears the reused bitmap to transparent; without this the previous frame would show
        // under the new text.
        bitmap.eraseColor(0);
        drawContent(context);
        return bitmap;
    }

    private static final int refHeightPx = DimenConverter.pxToDp(refHeight);
    private static final int refLongPx = DimenConverter.pxToDp(refLongSide);
    private static void drawContent(Context context) {
        //check country
        Locale currentLocale = Locale.getDefault();
        String countryCode = currentLocale.getCountry();
        //background
        Paint paint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both images are decoded from resources again on every render.
        Bitmap background = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget_bg_2);
        Bitmap overlay = BitmapFactory.decodeResource(context.getResources(),R.drawable.widget2_font);
        Matrix matrix = new Matrix();
        float scaleRatio = 1.00f;
        // A scale of 1.0 leaves the copy the same size as the decoded background.
        matrix.postScale(scaleRatio, scaleRatio);// the same scale in x and y
        Bitmap scaledBackground = Bitmap.createBitmap(background, 0, 0,background.getWidth(),background.getHeight(),matrix, true);

        int backgroundWidth = scaledBackground.getWidth();
        int backgroundHeight = scaledBackground.getHeight();

        // Centres the background in the canvas area, then shifts it by padding: canvas width 500,
        // background 450 and padding 20 give a left edge of 25 + 20 = 45.
        int backgroundLeft = (((canvasWidth - backgroundWidth) / 2) + (padding));
        int backgroundTop = (((canvasHeight - backgroundHeight) / 2) + (padding));

        canvas.drawBitmap(scaledBackground, backgroundLeft, backgroundTop, paint0);
        // The overlay sits 2% of the background height below its top edge, e.g. 12 for a height of
        // 600, and is centred horizontally.
        int overlayTop = (int) (backgroundHeight * 2 / 100.0F);
        canvas.drawBitmap(overlay,backgroundLeft + ((backgroundWidth - overlay.getWidth()) / 2),backgroundTop + overlayTop,paint0);

        String amOrPmStr = DateTimeFormats.getInstance().getAmPm();
        String hourStr = DateTimeFormats.getInstance().getHour();
        String minuteStr = DateTimeFormats.getInstance().getMinute();
        DateTimeFormats.getInstance().getAmPm();
        String dateStr = DateTimeFormats.getInstance().getDateText();
        DateTimeFormats.getInstance().getWeekNumber();
        String weekStr = DateTimeFormats.getInstance().getWeekdayKey();

        Rect bounds = new Rect();

        //hour
        if (!TextUtils.isEmpty(hourStr) && !TextUtils.isEmpty(minuteStr)) {
            String clockStr = hourStr + ":" + minuteStr;
            paint0.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.hour_font_type_2)));
            paint0.setTextAlign(Paint.Align.CENTER);
            paint0.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size_2));
            paint0.setColor(context.getResources().getColor(R.color.hour_font_color_2));
            paint0.getTextBounds(clockStr, 0, clockStr.length(), bounds);
            // The text is centre-aligned, so x is the middle of the background image.
            int x = backgroundWidth / 2 + backgroundLeft;
            x = x - DimenConverter.dpToPx(1);
            // Integer arithmetic: with backgroundHeight = 600 and refLongPx = 600, the offset is 600·171/600
            // = 171 before the top margin and text height are added.
            float top = (backgroundHeight * 171 / refLongPx)  +backgroundTop + bounds.height() + DimenConverter.dpToPx(7);
            canvas.drawText(clockStr, x, top, paint0);
        }
        //ampm
        if (use12Hour && !TextUtils.isEmpty(amOrPmStr)) {
            String timeFormatStr = amOrPmStr.toUpperCase();
            paint0.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.pm_font_type_2)));
            paint0.setTextAlign(Paint.Align.CENTER);
            paint0.setTextSize(context.getResources().getDimension(R.dimen.pm_font_size_2));
            paint0.setColor(context.getResources().getColor(R.color.pm_font_color_2));
            paint0.getTextBounds(timeFormatStr, 0, timeFormatStr.length(), bounds);
            int x = backgroundWidth / 2 + backgroundLeft;
            // Integer arithmetic again: with backgroundHeight 600 and refLongPx 600 the offset is
            // 96.
            float top = backgroundHeight * 96 / refLongPx +backgroundTop + bounds.height() + DimenConverter.dpToPx(5);
            canvas.drawText(timeFormatStr, x, top, paint0);
        }
        //week
        if (!TextUtils.isEmpty(weekStr)){
            // An instance is created only to pass to Field.get; a static field ignores it.
            R.string stringResource = new R.string();
            // the weekday text is the name of a string resource; resolve it by reflection
            try {
                // weekStr names a public R.string field. If it has no such field, the exception is
                // printed and the raw key text is drawn instead.
                Field field = R.string.class.getField(weekStr);
                int resourceId = (Integer) field.get(stringResource);
                weekStr = context.getResources().getString(resourceId);
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            } catch (IllegalArgumentException illegalArgumentException) {
                illegalArgumentException.printStackTrace();
            } catch (NoSuchFieldException noSuchFieldException) {
                noSuchFieldException.printStackTrace();
            }
            paint0.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.week_font_type_2)));
            paint0.setTextAlign(Paint.Align.CENTER);
            paint0.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_2));
            paint0.setColor(context.getResources().getColor(R.color.week_font_color_2));
            paint0.getTextBounds(weekStr, 0, weekStr.length(), bounds);
            int x = backgroundWidth / 2 + backgroundLeft;
            float top = backgroundHeight * 293 / refLongPx +backgroundTop + bounds.height() + DimenConverter.dpToPx(5);
            canvas.drawText(weekStr, x, top, paint0);
        }
        //battery
        if (batteryLevel > 0){
            String tStr = batteryLevel + "%";
            paint0.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.battery_font_type_2)));
            paint0.setTextAlign(Paint.Align.LEFT);
            paint0.setTextSize(context.getResources().getDimension(R.dimen.battery_font_size_2));
            paint0.setColor(context.getResources().getColor(R.color.battery_font_color_2));
            paint0.getTextBounds(tStr, 0, tStr.length(), bounds);
            // Uses the same 477 row as the date, so battery and date share one baseline; the
            // battery text is left-aligned at 70% of the background width.
            float top = backgroundHeight * 477 / refLongPx +backgroundTop + bounds.height() + DimenConverter.dpToPx(5);
            int x = (int) (backgroundWidth * 70 / 100.0F) + backgroundLeft;
            canvas.drawText(tStr, x, top, paint0);
        }
        //date
        if (!TextUtils.isEmpty(dateStr)) {
            // For CN a fresh Paint is made, so the date uses the default typeface instead of the
            // custom date font.
            if (countryCode.equals("CN")) {
                paint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
            }else {
                paint0.setTypeface(FontLoader.getTypeface(context, context.getResources().getString(R.string.date_font_type_2)));
            }

            paint0.setTextAlign(Paint.Align.LEFT);
            paint0.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_2));
            paint0.setColor(context.getResources().getColor(R.color.date_font_color_2));
            paint0.getTextBounds(dateStr, 0, dateStr.length(), bounds);
            // Horizontal offset scales against refHeightPx: a 450-wide background with refHeightPx
            // 450 gives 73, plus the left edge and 1 dp.
            int x = (backgroundWidth * 73 / refHeightPx) + backgroundLeft + DimenConverter.dpToPx(1);
            float top = (backgroundHeight * 477 / refLongPx) + backgroundTop + bounds.height() + DimenConverter.dpToPx(5);
            canvas.drawText(dateStr, x, top, paint0);
        }
    }


    /**
     * UNKOWN before any load attempt, LOADDING while one is running, and FAILED or NOPROVIDER when
     * loadWeather or requestWeather cannot start a request.
     */
    public enum LoadState {UNKOWN,LOADDING,SUCESSED,FAILED,NOPROVIDER}
    private static LoadState loadState = LoadState.UNKOWN;
    /**
     * Returns its argument so a caller can set the state and use it in one expression.
     */
    public static LoadState setLoadState(LoadState state){
        loadState = state;
        return state;
    }

    public static void refreshWidget(Context context){
        RemoteViews views = buildCurrentViews(context);
        updateWidget(context,views);
    }

    public static void loadWeather(Context context){
        if (loadState != LoadState.LOADDING) {
            // LOADDING must be set before buildCurrentViews, because that call can reach
            // loadWeather again through updateTimeFormats; the guard above then stops the nested
            // call.
            loadState = LoadState.LOADDING;
            buildCurrentViews(context);
            PreferenceManager.getDefaultSharedPreferences(context);
            String savedLocation = WeatherLocationPreference.getLocationName(LocationHelper.getSavedLocation(context.getContentResolver()));
            // With no saved location name, the device's location provider is used to look up a
            // city. Otherwise the saved city is queried by its id.
            if (TextUtils.isEmpty(savedLocation)) {
                // A null provider means no location source is available, so the widget is redrawn
                // in the NOPROVIDER state and no request is made.
                String locationProvider = LocationHelper.getBestProvider(context);
                if (locationProvider == null) {
                    loadState = LoadState.NOPROVIDER;
                    buildCurrentViews(context);
                    refreshWidget(context);
                }else{
                    WeatherClient client = ServiceLocator.getInstance(context).getClient();
                    try {
                        if (client != null) {
                            // The found city goes to SmallWidgetCityListener instead of being
                            // returned here.
                            client.searchCityByLocation(WeatherClient.createDefaultCriteria(), new SmallWidgetCityListener(context));
                        } else {
                            loadState = LoadState.FAILED;
                            RemoteViews views = buildCurrentViews(context);
                            updateWidget(context, views);
                        }
                    } catch (LocationProviderNotFoundException | SecurityException unused) {
                        loadState = LoadState.FAILED;
                        RemoteViews views = buildCurrentViews(context);
                        updateWidget(context, views);
                    }
                }
            }else {
                // update
                requestWeather(context,WeatherLocationPreference.toCityKey(LocationHelper.getSavedLocation(context.getContentResolver())));
            }
        }

    }

    private static String tempUnitC = "C";
    private static String tempUnitF = "F";
    private static void requestWeather(Context context,String city){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        WeatherClient client = ServiceLocator.getInstance(context).getClient();
        // Without a client nothing can be requested, so the widget is redrawn in the FAILED state.
        if (client == null) {
            loadState = LoadState.FAILED;
            refreshWidget(context);
            return;
        }
        WeatherConfig mWeatherConfig = ServiceLocator.getInstance(context).getConfig();
        mWeatherConfig.ApiKey = "YOUR_API_KEY";
        defaultSharedPreferences.getString(context.getString(R.string.pref_key_temp_unit), tempUnitF);
        // Requests up to three results and three forecast days, with the imperial unit system set
        // on the client.
        mWeatherConfig.maxResult = 3;
        mWeatherConfig.numDays = 3;
        mWeatherConfig.unitSystem = WeatherConfig.UNIT_SYSTEM.I;
        client.updateWeatherConfig(mWeatherConfig);

        // One request object serves both calls below.
        WeatherRequest weatherRequest = new WeatherRequest(city);

        // Current conditions and the forecast are separate calls, each with its own listener, and
        // their results arrive there instead of being returned.
        client.getCurrentCondition(weatherRequest, new SmallWidgetWeatherListener(context));

        client.getForecastWeather(weatherRequest, new SmallWidgetForecastListener(context));
    }

    private static void updateWidget(Context context, RemoteViews views){
        // Updating by ComponentName applies the same views to every instance of this provider, so
        // the widget IDs are never needed.
        ComponentName thisWidget = new ComponentName(context, ClockWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, views);
    }
}
