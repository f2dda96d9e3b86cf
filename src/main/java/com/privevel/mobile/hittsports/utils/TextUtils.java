/*
 * Turns server price strings into short numbers and server date strings into on-screen labels.
 * Most date methods reduce the input to a day with parseDay, then format it, adding the weekday
 * from week where the label needs one. An unreadable date comes back unchanged, except in
 * calcuDateForAccount. Each call builds its own SimpleDateFormat in Locale.CHINA and the default
 * time zone, so no formatter is shared between threads.
 */
package com.privevel.mobile.hittsports.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Display formats for prices and dates. Dates come from the server as "yyyy-MM-dd",
 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss"; only the day part is read unless noted.
 */
public class TextUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) is entry 0 and Saturday (7) is
     * entry 6.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** "120.0" gives "120", "12.50" gives "12.5" (at most two decimals); null or "" gives "0". */
    public static String parseOrderPrice(String price) {
        if (price == null || price.trim().length() == 0) {
            return "0";
        }
        try {
            // Rounds half up to two decimals first: "12.345" becomes 12.35, and "120.0" becomes
            // 120.00, which stripTrailingZeros and toPlainString turn into "120" rather than
            // "1.2E+2".
            BigDecimal value = new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
            // Zero in any form, such as "0.00", returns "0" here without being stripped.
            if (value.signum() == 0) {
                return "0";
            }
            return value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** "2015-03-05" gives "03月05日 周四". */
    public static String calcuDateForOrderPayDetail(String date) {
        Date d = parseDay(date);
        if (d == null) {
            return date;
        }
        return format("MM月dd日", d) + " " + week(d);
    }

    /** "2015-03-05 10:00:00" gives "2015-03-05 周四". */
    public static String parseYYYYMMDD2Week(String date) {
        Date d = parseDay(date);
        if (d == null) {
            return date;
        }
        return format("yyyy-MM-dd", d) + " " + week(d);
    }

    /** "2015-03-05 00:00:00" gives {"03月", "周四", "05日"}. */
    public static String[] calcuDateForAccount(String date) {
        Date d = parseDay(date);
        if (d == null) {
            // Unlike the other parsers, this returns null rather than the input, so callers must
            // check the result before indexing it.
            return null;
        }
        return new String[]{format("MM月", d), week(d), format("dd日", d)};
    }

    /** Week label of a date chip: "周X". */
    public static String parseMainStadiumListWeek(String date) {
        Date d = parseDay(date);
        if (d == null) {
            return date;
        }
        return week(d);
    }

    /** Day label of a date chip: "03-05". */
    public static String parseMainStadiumListMonth(String date) {
        Date d = parseDay(date);
        if (d == null) {
            return date;
        }
        return format("MM-dd", d);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getTodayYYYYMMDD() {
        return format("yyyy-MM-dd", new Date());
    }

    /** "2015-03-05 10:00:00" gives "2015年03月05日". */
    public static String parseYYYYMMDDChinese(String date) {
        Date d = parseDay(date);
        if (d == null) {
            return date;
        }
        return format("yyyy年MM月dd日", d);
    }

    /** "2015-03-05T10:20:00" gives "2015-03-05 10:20". */
    public static String parseYYYYMMDDHHmm(String date) {
        if (date == null) {
            return "";
        }
        // The 'T' of ISO-style dates becomes a space so that one pattern reads both forms. Parsing
        // stops after the minutes, so seconds are dropped.
        String text = date.replace('T', ' ');
        try {
            return format("yyyy-MM-dd HH:mm",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text));
        } catch (ParseException e) {
            // A day with no time part fails the minute pattern and is shown as the bare day, e.g.
            // "2015-03-05".
            Date d = parseDay(text);
            return d == null ? date : format("yyyy-MM-dd", d);
        }
    }

    /** A card date as the server takes it: "yyyy-MM-dd". */
    public static String parseUserCardDate(String date) {
        Date d = parseDay(date);
        if (d == null) {
            return date;
        }
        return format("yyyy-MM-dd", d);
    }

    /** date ("yyyy-M-d" or "yyyy-MM-dd") plus days days, as "yyyy-MM-dd". */
    public static String getNextDay(String date, String days) {
        Date d = parseDay(date);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar carries over months and years: "2015-02-27" plus "3" gives "2015-03-02". A
        // negative count goes back, and text that is not an integer throws NumberFormatException.
        c.add(Calendar.DATE, Integer.parseInt(days.trim()));
        return format("yyyy-MM-dd", c.getTime());
    }

    public static int Dp2Px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * scale + 0.5f);
    }

    private static Date parseDay(String date) {
        if (date == null) {
            return null;
        }
        // Everything from the first space on is cut, so "2015-03-05 10:00:00" and
        // "2015-03-05T10:00:00" both parse as the day 2015-03-05.
        String text = date.trim().replace('T', ' ');
        int space = text.indexOf(' ');
        if (space > 0) {
            text = text.substring(0, space);
        }
        try {
            // The numeric fields also accept single digits, so "2015-3-5" parses too. A parse
            // failure yields null, which each caller handles.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String week(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
