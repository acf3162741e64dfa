package cn.com.talletia.lib.zm.commonutils;

/**
 * 写入系统日历的标题与描述：null 变为空串，标题占一行
 */
public class TextEncodeUtil {

    public static String encodeTitle(String title) {
        if (title == null) {
            return "";
        }
        return title.replaceAll("[\\r\\n]+", " ").trim();
    }

    public static String encodeDescription(String description) {
        return description == null ? "" : description;
    }
}
