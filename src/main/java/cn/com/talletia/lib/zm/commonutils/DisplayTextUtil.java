package cn.com.talletia.lib.zm.commonutils;

/**
 * 提醒界面的标题与内容文本：标题占一行，内容去掉首尾空白；null 变为空串
 */
public class DisplayTextUtil {

    public static String formatTitle(String title) {
        if (title == null) {
            return "";
        }
        return title.replaceAll("[\\r\\n]+", " ").trim();
    }

    public static String formatContent(String content) {
        return content == null ? "" : content.trim();
    }
}
