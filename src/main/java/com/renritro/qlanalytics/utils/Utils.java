/*
 * Treats null, empty or whitespace-only strings as empty.
 */
package com.renritro.qlanalytics.utils;

public class Utils {
    public static Boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
