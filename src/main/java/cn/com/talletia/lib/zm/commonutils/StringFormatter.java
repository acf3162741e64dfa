package cn.com.talletia.lib.zm.commonutils;

/**
 * 搜索关键字：去掉首尾空白，连续空白合为一个空格
 */
public class StringFormatter {

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replaceAll("\\s+", " ");
    }
}
