/*
 * Holds one chat session's auto-translate setting: the autoTrans mode, the followSystem flag used
 * in the follow-system mode, the target URI and the chat URI. It is Serializable and has no
 * behaviour beyond toString.
 */
package com.talletia.softda.sdk.message.bean;

import java.io.Serializable;

/**
 * 设置自动翻译的单聊会话信息
 */
public class AutoTransSession implements Serializable {

    /**
     * 自动翻译状态
     * 1：开启自动翻译
     * 0：关闭自动翻译
     * 2：跟随系统语言
     */
    public int autoTrans;

    /**
     * 跟随系统语言状态下自动翻译状态 1：开启自动翻译 0：关闭自动翻译
     */
    public int followSystem;

    /**
     * 会话目标，如果是群聊会话，指的是群的URI ，如果是单聊会话，指的是对端用户URI
     */
    public String target;

    /**
     * 聊天会话URI
     */
    public String chatUri;

    @Override
    public String toString() {
        // Prints all four fields, with the two strings wrapped in single quotes.
        return "AutoTransSession{" +
                "autoTrans=" + autoTrans +
                ", followSystem=" + followSystem +
                ", target='" + target + '\'' +
                ", chatUri='" + chatUri + '\'' +
                '}';
    }
}
