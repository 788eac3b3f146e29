package app.theme.support;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The widgets' clock texts: the current time formatted with the patterns the widgets set, shared
 * by both widgets.
 */
public class DateTimeFormats {

    /**
     * A single shared instance: a widget that sets patterns changes them for the other too, so
     * patterns must be set before updateTime().
     */
    private static final DateTimeFormats instance = new DateTimeFormats();

    private String hourPattern = "HH";
    private String minutePattern = "mm";
    private String monthPattern = "MMMM";
    private String dayPattern = "dd";
    private String yearPattern = "yyyy";
    private String weekdayPattern = "EEEE";
    private Locale weekdayLocale = Locale.getDefault();
    /**
     * This default order holds until apply() reads the device's order.
     */
    private char[] dateOrder = {'M', 'd', 'y'};

    private String hour;
    private String minute;
    private String year;
    private String dateText;
    private String dayText;
    private String weekdayKey;
    private String amPm;
    private int weekNumber;

    public static DateTimeFormats getInstance() {
        return instance;
    }

    public void setTimeFormat(String hourPattern, String minutePattern) {
        this.hourPattern = hourPattern;
        this.minutePattern = minutePattern;
    }

    public void setDateFormat(String monthPattern, String dayPattern, String yearPattern) {
        this.monthPattern = monthPattern;
        this.dayPattern = dayPattern;
        this.yearPattern = yearPattern;
    }

    public void setWeekdayFormat(String pattern, Locale locale) {
        this.weekdayPattern = pattern;
        this.weekdayLocale = locale;
    }

    /**
     * Takes the device's order of month, day and year for the date text, then formats the
     * current time.
     */
    public void apply(Context context) {
        // The order comes back as chars, for example {'d', 'M', 'y'}.
        dateOrder = DateFormat.getDateFormatOrder(context);
        updateTime();
    }

    /**
     * Formats the current time with the patterns set.
     */
    public void updateTime() {
        Calendar now = Calendar.getInstance();
        hour = format(now, hourPattern, Locale.getDefault());
        minute = format(now, minutePattern, Locale.getDefault());
        year = format(now, yearPattern, Locale.getDefault());
        dayText = format(now, dayPattern, Locale.getDefault());
        // Formatted with weekdayLocale rather than the default locale, because the text serves as
        // a resource name.
        weekdayKey = format(now, weekdayPattern, weekdayLocale);
        // "a" gives the default locale's AM/PM marker, even when the hour pattern is 24-hour.
        amPm = format(now, "a", Locale.getDefault());
        // WEEK_OF_YEAR depends on the default locale's first day of the week and its minimal days
        // in the first week.
        weekNumber = now.get(Calendar.WEEK_OF_YEAR);
        // A numeric month reads as 12/05/2024, a month name as December 05 2024.
        String separator = monthPattern.length() > 2 ? " " : "/";
        StringBuilder date = new StringBuilder();
        // Parts are joined in device order. For example, {'d', 'M', 'y'} with "MM" gives
        // day/month/year.
        for (char part : dateOrder) {
            if (date.length() > 0) date.append(separator);
            // Any char other than 'M' or 'd' is taken as the year.
            date.append(part == 'M' ? format(now, monthPattern, Locale.getDefault())
                    : part == 'd' ? dayText : year);
        }
        dateText = date.toString();
    }

    private static String format(Calendar time, String pattern, Locale locale) {
        // A new SimpleDateFormat is made per call, because that class is not thread-safe.
        return new SimpleDateFormat(pattern, locale).format(time.getTime());
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getYear() {
        return year;
    }

    public String getDateText() {
        return dateText;
    }

    /**
     * The day of the month.
     */
    public String getDayText() {
        return dayText;
    }

    /**
     * The weekday in the weekday pattern and locale, e.g. "Saturday": the name of its R.string.
     */
    public String getWeekdayKey() {
        return weekdayKey;
    }

    public String getAmPm() {
        return amPm;
    }

    public int getWeekNumber() {
        return weekNumber;
    }
}
