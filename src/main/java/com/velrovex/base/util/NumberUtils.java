/*
 * Parses numeric strings with fallback values and formats numbers as grouped text and prices. The
 * parsers log and return zero or a given default instead of throwing. formatPriceString feeds
 * parseDouble into formatPrice, which keeps two decimals by rounding half up or by cutting off the
 * extra digits.
 */
package com.velrovex.base.util;

import android.text.TextUtils;

import app.log.Logger;
import resources.StringResources;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {
    //  逗号分隔符号，带货币符号前缀
    public static String formatWithCurrency(int i) {
        // ",###" groups by thousands with no decimals, e.g. 1234567 gives "1,234,567" after the
        // currency symbol; the separator comes from the default locale.
        DecimalFormat decimalFormat = new DecimalFormat(",###");
        return String.format("%s%s", ResourceUtils.getStringById(StringResources.currencySymbol), decimalFormat.format(i));
    }

    //  逗号分隔符号，不带货币符号
    public static String formatThousands(int i) {
        DecimalFormat decimalFormat = new DecimalFormat(",###");
        return decimalFormat.format(i);
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // Null, empty or malformed input all land here as 0.
        return 0;

    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return 0;
    }

    public static String formatPrice(double dPrice, boolean isCeiling) {//保留两位小数
        // Exactly zero skips formatting; negative values go through the normal paths.
        if (dPrice == 0)
            return "0.00";
        try {
            if (isCeiling) {
                // Locale.CHINA symbols give a comma for grouping and a dot for decimals; HALF_UP
                // makes 0.125 become "0.13".
                DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.CHINA));
                format.setRoundingMode(RoundingMode.HALF_UP);

                return format.format(dPrice);
            } else {
                // Formats with up to six decimals and then cuts to two without rounding, e.g.
                // 1234.5678 gives "1,234.5678", then "1,234.56"; whole numbers keep ".00".
                DecimalFormat format = new DecimalFormat("#,##0.00####", new DecimalFormatSymbols(Locale.CHINA));
                String fo = format.format(dPrice);
                //保留两位小数
                if (fo.indexOf(".") > 0 && fo.length() - fo.indexOf(".") > 3) {   //小数位数大于两位
                    fo = fo.substring(0, fo.indexOf(".") + 3);
                }
                return fo;
            }

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return "0.00";
    }

    public static String formatPriceString(String dPrice) {//保留两位小数

        if (TextUtils.isEmpty(dPrice)) {
            // Null or empty input gives "0", while text that does not parse reaches formatPrice as
            // 0 and gives "0.00".
            return "0";
        }
        return formatPrice(parseDouble(dPrice), false);
    }

    //  保留两位小数
    public static String formatTwoDecimals(double d) {
        try {
            // valueOf goes through Double.toString, so 0.29 stays 0.29 rather than its binary
            // expansion; ROUND_DOWN truncates toward zero, so 1.239 gives 1.23 and -1.239 gives
            // -1.23. NaN or infinity throws and gives "0.00".
            BigDecimal bigDecimal = BigDecimal.valueOf(d);
            double truncated = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            return decimalFormat.format(truncated);
        } catch (Exception e) {
            return "0.00";
        }

    }

    public static int parseInt(String value, int defValue) {
        try {
            // The Integer is unboxed to int; null, decimal or out-of-range text returns defValue.
            return Integer.valueOf (value);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return defValue;
    }

    public static Boolean isPositive(String str) {

        Boolean positive = false;
        if (str == null)
            return positive;
        try {
            // Only values above zero count; "0", negatives and "NaN" give false, and unparseable
            // text is caught as false.
            double value = Double.valueOf(str);
            if (value > 0)
                positive = true;
            else
                positive = false;
        } catch (NumberFormatException e) {
            positive = false;
        }
        return positive;
    }

    public static Integer parseInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            Logger.error( e.getMessage());
        }
        return 0;
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return 0L;
    }
}
