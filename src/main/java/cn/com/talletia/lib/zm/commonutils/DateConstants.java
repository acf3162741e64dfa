/*
 * Holds one public, mutable static default date-time string.
 */
package cn.com.talletia.lib.zm.commonutils;

public class DateConstants {
    public static String defaultDateTime = "1970-01-01 08:00:00";

}
