package cn.com.talletia.lib.zm.commonutils;

import android.text.TextUtils;

/**
 * 列表标签文本：高亮前会经过 Html.fromHtml，所以这里把标签按 HTML 转义，原样显示；null 变为空串
 */
public class TextUtil {

    public static String formatLabel(String label) {
        return label == null ? "" : TextUtils.htmlEncode(label);
    }
}
