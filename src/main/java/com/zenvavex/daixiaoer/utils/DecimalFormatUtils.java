/*
 * Formats a double with a DecimalFormat pattern. For example, the pattern "0.00" turns 3.14159
 * into "3.14".
 */
package com.zenvavex.daixiaoer.utils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    public static String format(String pattern, double value) {
        return new DecimalFormat(pattern).format(value);
    }
}
