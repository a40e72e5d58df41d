/*
 * Stateless formatting helpers for counts, whitespace and time elapsed since a seconds timestamp.
 */
package com.obveren.bole.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OtherUtil {

    /**
     * 数量显示：一万以上显示为"1.2万"
     */
    public static String numSet(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Truncates, not rounds: 12345 gives 1 and 2, so "1.2万"; 19999 gives "1.9万".
        return num / 10000 + "." + num % 10000 / 1000 + "万";
    }

    /**
     * 去掉所有空白字符（含全角空格）
     */
    public static String newString(String str) {
        if (str == null) {
            return null;
        }
        // \s matches ASCII whitespace only, so the full-width space U+3000 is listed as well.
        return str.replaceAll("[\\s\u3000]", "");
    }

    /**
     * 时间显示：刚刚 / N分钟前 / N小时前 / 昨天 / 日期
     *
     * @param time 秒级时间戳
     */
    public static String getTimeDetail(String time) {
        long createTime = Long.parseLong(time) * 1000;
        // A future time gives negative seconds and returns "刚刚"; non-numeric input throws at
        // parseLong.
        long seconds = (System.currentTimeMillis() - createTime) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 24 * 3600) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 48 * 3600) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime));
    }
}
