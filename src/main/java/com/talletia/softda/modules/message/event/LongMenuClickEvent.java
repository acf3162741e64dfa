/*
 * Describes a choice from a message's long-press menu: the chat room uri and ImMessage it applies
 * to, a menuType code, a list index, a chat tag, a translate flag and copied text. Most fields are
 * public and mutable. The constructors set only the room, the message and optionally the menu
 * type, leaving the rest to setters or direct assignment.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

/**
 * 弹框菜单点击事件
 */

public class LongMenuClickEvent {

    /**
     * The menu codes run from 1 to 12 with no gaps or duplicates, so each valid menuType names
     * exactly one action. The field's default of 0 matches none of them.
     */
    public static final int MENU_TYPE_SILENT = 1;   //静默
    public static final int MENU_TYPE_TURN_SPEAKER = 2; //转扬声器
    public static final int MENU_TYPE_COPY = 3;   //复制
    public static final int MENU_TYPE_FORWARD = 4;   //转发
    public static final int MENU_TYPE_COLLECTION = 5;   //收藏
    public static final int MENU_TYPE_TOP = 6;   //置顶
    public static final int MENU_TYPE_RECALL = 7;   //撤回
    public static final int MENU_TYPE_TRANSLATE = 8;                // 翻译
    public static final int MENU_TYPE_MORE = 9;   //更多
    public static final int MENU_TYPE_DELETE = 10;   //删除
    public static final int MENU_TYPE_TRANSLATE_HIDE = 11;                // 隐藏翻译
    public static final int MENU_TYPE_AUDIO_TO_TEXT = 12; //音频转文本

    private String chatTag;

    public String chatRoomUri;
    public ImMessage message;
    public int menuType;
    /**
     * index starts at 0 and is set only through setIndex() or direct assignment, since neither
     * constructor takes it.
     */
    public int index;
    public boolean isTrans_Long_Click;               //是否是长按翻译操作
    public String copyContent;                          //拷贝到内存中的内容

    public LongMenuClickEvent(String chatRoomUri, ImMessage message, int menuType) {
        this.chatRoomUri = chatRoomUri;
        this.message = message;
        this.menuType = menuType;
    }

    /**
     * With this constructor, menuType stays 0, which matches no MENU_TYPE constant, until
     * setMenuType() is called.
     */
    public LongMenuClickEvent(String chatRoomUri, ImMessage msg) {
        this.chatRoomUri = chatRoomUri;
        this.message = msg;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getChatTag() {
        return chatTag;
    }

    public void setChatTag(String chatTag) {
        this.chatTag = chatTag;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    @Override
    public String toString() {
        // isTrans_Long_Click and copyContent are left out of this output.
        return "LongMenuClickEvent{" +
                "chatRoomUri='" + chatRoomUri + '\'' +
                ", message=" + message +
                ", menuType=" + menuType +
                ", index=" + index +
                ", chatTag='" + chatTag + '\'' +
                '}';
    }
}
