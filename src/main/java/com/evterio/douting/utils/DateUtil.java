package com.evterio.douting.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats of the app. Server times look like "2018-06-01 20:30:00".
 */
public class DateUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Now as "yyyy-MM-dd HH:mm:ss", the format of the rooms' start and end times. */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
    }

    /** Now as "HHmm" without a colon (e.g. "0830"), to be compared as a number. */
    public static String getCurrentTimeHM() {
        return new SimpleDateFormat("HHmm", Locale.CHINA).format(new Date());
    }

    /**
     * True when time a is before time b, both "yyyy-MM-dd HH:mm:ss"; false when either does not
     * parse.
     */
    public static boolean compareTwoTime(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
        try {
            return format.parse(a).before(format.parse(b));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /** A position in ms as "mm:ss" (minutes go past 59 for long tracks); 0 gives "00:00". */
    public static String formatTime(int ms) {
        return formatDuration(ms);
    }

    /** A length in ms as "mm:ss"; 0 gives "00:00", 3725000 gives "62:05". */
    public static String formatDuration(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A count of seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String formatSecond(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
