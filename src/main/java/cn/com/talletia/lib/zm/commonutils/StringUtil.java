package cn.com.talletia.lib.zm.commonutils;

/**
 * 保存前清理输入（如日程地点）：去掉控制字符和首尾空白，null 变为空串
 */
public class StringUtil {

    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(Character.isISOControl(c) ? ' ' : c);
        }
        return sb.toString().trim();
    }
}
