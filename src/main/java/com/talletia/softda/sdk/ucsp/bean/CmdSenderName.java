/*
 * Pairs a Chinese name with an English name and offers two uses: pick one for display by the local
 * language, or pack both into one Base64 string for UCSDK.
 */
package com.talletia.softda.sdk.ucsp.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.talletia.softda.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;

/**
 * Class: 消息发送者名称(中英文名称)
 */
public class CmdSenderName {
    public String senderName;       //中文名称
    public String senderNameEn;     //英文名称

    public String getShowName() {
        // A Chinese locale always wins. Otherwise the English name is used only when it is
        // non-empty, so a null or blank senderNameEn falls back to senderName.
        if (PreferenceUtil.isChinese() || TextUtils.isEmpty(senderNameEn)) {
            return senderName;
        } else {
            return senderNameEn;
        }
    }

    /**
     * input='true'下发的sender给出的主叫或被叫名称，中英文一块给过来了，组装后编码发给UCSDK
     *
     * @return 按照中英文的格式组装并经Base64编码的name，编码失败时为空字符串
     */
    public String encodeSenderName() {
        //构建中英文名称字符串
        String content = String.format("zh=%1$s|en=%2$s", senderName, senderNameEn);
        String charactLocal = "";
        try {
            // NO_WRAP keeps the output on one line with no trailing newline. For example, names A
            // and B become zh=A|en=B before encoding, and a null name is formatted as the text
            // null.
            charactLocal = Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
        return charactLocal;
    }

    @Override
    public String toString() {
        return "CmdSenderName{" +
                "senderName='" + senderName + '\'' +
                ", senderNameEn='" + senderNameEn + '\'' +
                '}';
    }
}
