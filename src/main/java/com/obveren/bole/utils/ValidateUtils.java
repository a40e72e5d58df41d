/*
 * Whole-string match, so spaces, a +86 prefix or dashes give false.
 */
package com.obveren.bole.utils;

public class ValidateUtils {

    /**
     * 是否为大陆手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
