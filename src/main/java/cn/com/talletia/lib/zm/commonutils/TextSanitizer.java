package cn.com.talletia.lib.zm.commonutils;

/**
 * 显示前清理文本：去掉换行与制表符以外的控制字符，null 变为空串
 */
public class TextSanitizer {

    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\t' || !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
