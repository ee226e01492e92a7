/*
 * Converts between Date objects and text, both for display and for database strings, and maps
 * Calendar weekday numbers to names from string resources. Each formatter is created per call, so
 * no instance is shared between threads. Null dates or unparseable text yield null rather than an
 * exception.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.dortato.zainmalonga.nokinoki.R;

public class DateHelper {

    /**
     * Style and field order follow the device's default locale.
     */
    public static String displayDateTime(Date date) {
        String display_date = null;
        if (date != null) {
            DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
            display_date = dateFormat.format(date);
        }
        return display_date;
    }

    public static String displayDate(Date date) {
        String display_date = null;
        if (date != null) {
            DateFormat dateFormat = SimpleDateFormat.getDateInstance();
            display_date = dateFormat.format(date);
        }
        return display_date;
    }

    public static String displayMonthYear(Date date) {
        String display_date = null;
        if (date != null) {
            // The French locale is fixed, so the output is always a two-digit month, a space and a
            // four-digit year, whatever the device language.
            DateFormat dateFormat = new SimpleDateFormat("MM yyyy", Locale.FRANCE);
            display_date = dateFormat.format(date);
        }
        return display_date;
    }

    public static String getDBStringDateTime(Date date) {
        String display_date = null;
        if (date != null) {
            // The US locale keeps the digits ASCII whatever the device language, and HH gives a
            // 24-hour clock.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            display_date = dateFormat.format(date);
        }
        return display_date;
    }


    public static Date parseDateFromDBDateStringFormat(String formattedDateString){
        DateFormat format;
        Date date = null;

        try {
            // Parsing uses the default locale and time zone. DateFormat.parse stops after the
            // pattern, so a full date-time string also parses here and its time part is dropped.
            format = new SimpleDateFormat("yyyy-MM-dd");
            date = format.parse(formattedDateString);
        }
        catch (Exception e){
            date = null;
        }

        return date;
    }

    public static Date parseDateFromDBDateTimeStringFormat(String formattedDateString){
        DateFormat format;
        Date date = null;

        try {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = format.parse(formattedDateString);
        }
        catch (Exception e){
            date = null;
        }

        return date;
    }

    /**
     * Expects Calendar.SUNDAY (1) through Calendar.SATURDAY (7); any other number, such as 0,
     * falls back to the Sunday name.
     */
    public static  String getFrenchDayName(Context mContext,int dayNum){
        String day_name;
        switch (dayNum){
            case Calendar.SUNDAY:
                day_name = mContext.getString(R.string.day_sunday);
                break;

            case Calendar.MONDAY:
                day_name = mContext.getString(R.string.day_monday);
                break;

            case Calendar.TUESDAY:
                day_name = mContext.getString(R.string.day_tuesday);
                break;

            case Calendar.WEDNESDAY:
                day_name = mContext.getString(R.string.day_wednesday);
                break;

            case Calendar.THURSDAY:
                day_name = mContext.getString(R.string.day_thursday);
                break;

            case Calendar.FRIDAY:
                day_name = mContext.getString(R.string.day_friday);
                break;

            case Calendar.SATURDAY:
                day_name = mContext.getString(R.string.day_saturday);
                break;

            default:
                day_name = mContext.getString(R.string.day_sunday);
                break;

        }

        return day_name;
    }


}
