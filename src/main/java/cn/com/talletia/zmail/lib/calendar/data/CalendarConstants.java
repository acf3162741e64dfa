package cn.com.talletia.zmail.lib.calendar.data;

/**
 * 默认常量
 *
 */
public class CalendarConstants {

    
    /**
     * 默认请求ID
     */
    public static String DEFAULT_REQUEST_ID = "1300051";
    
    /**
     * 备用请求Id
     */
    public static String ALT_REQUEST_ID = "1300050";
}
