package com.obveren.bole.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串与\\uXXXX转义之间的转换
 */
public class StringToAscii {

    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * 每个字符转为\\uXXXX
     */
    public static String string2Unicode(String str) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Works per char, so a character outside the BMP becomes two escapes, one per
            // surrogate.
            builder.append(String.format("\\u%04x", (int) str.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * 把\\uXXXX还原为字符，其他内容不变
     */
    public static String unicode2String(String unicode) {
        Matcher matcher = UNICODE.matcher(unicode);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement keeps a decoded \ or $ from being read as a replacement escape or
            // group reference.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
