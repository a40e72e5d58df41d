/*
 * Converts between day-precision strings and millisecond timestamps in the default time zone,
 * building a new SimpleDateFormat on every call so no formatter is shared across threads.
 */
package com.obveren.bole.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * "yyyy-MM-dd"转为毫秒时间戳，格式不对时返回0
     */
    public static long getStringToDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not start with a date in this pattern yields 0, which callers cannot
            // tell apart from the epoch itself.
            return 0;
        }
    }

    /**
     * 毫秒时间戳转为"yyyy-MM-dd HH:mm"
     */
    public static String getDateToString1(Long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * 两个毫秒时间戳是否为同一天
     */
    public static boolean isSameDate(Long time1, Long time2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Compares formatted day strings, so two times match whenever they fall on the same
        // calendar day, whatever their hours.
        return format.format(new Date(time1)).equals(format.format(new Date(time2)));
    }
}
