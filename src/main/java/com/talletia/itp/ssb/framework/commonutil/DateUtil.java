/*
 * Formats the current system time as a string with the fixed 24-hour pattern yyyy-MM-dd HH:mm:ss.
 */
package com.talletia.itp.ssb.framework.commonutil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    private static String pattern = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDateTime (){
         SimpleDateFormat sdf = new SimpleDateFormat(pattern);
         return sdf.format(new Date(System.currentTimeMillis()));
     }


}
