/*
 * Process-wide holder for four message-related observers, reached through a lazily created
 * singleton. Each observer has one slot: its setter replaces whatever was there, and its getter
 * returns the current value, or null until one is set. Nothing here calls the observers; other
 * code stores them and fetches them later.
 */
package com.talletia.softda.appservice.router;

import cn.com.talletia.router.message.FavoriteMsgObserver;
import cn.com.talletia.router.message.MessageObserver;
import cn.com.talletia.router.message.MessageSearchObserver;
import cn.com.talletia.router.message.MessageSettingObserver;

/**
 * 存储留言观察者
 */

public class ObserverRegistry {
    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile ObserverRegistry instance;

    private MessageObserver messageObserver;// 留言观察者

    private MessageSearchObserver messageSearchObserver;// 留言搜索观察者

    private FavoriteMsgObserver favoriteMsgObserver;// 收藏观察者

    private MessageSettingObserver messageSettingObserver;// 留言设置观察者
    
    /**
     * Private, so the only instance comes from getInstance.
     */
    private ObserverRegistry(){}

    public static ObserverRegistry getInstance() {
        if (instance == null){
            synchronized (ObserverRegistry.class) {
                if (instance == null){
                    instance = new ObserverRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null empties the slot.
     */
    public void setMessageObserver(MessageObserver messageObserver){
        this.messageObserver = messageObserver;
    }

    public MessageObserver getMessageObserver(){
        return messageObserver;
    }

    public void setMessageSearchObserver(MessageSearchObserver messageSearchObserver){
        this.messageSearchObserver = messageSearchObserver;
    }

    public MessageSearchObserver getMessageSearchObserver(){
        return messageSearchObserver;
    }

    public void setFavoriteMsgObserver(FavoriteMsgObserver favoriteMsgObserver) {
        this.favoriteMsgObserver = favoriteMsgObserver;
    }

    public FavoriteMsgObserver getFavoriteMsgObserver(){
        return favoriteMsgObserver;
    }
    public MessageSettingObserver getMessageSettingObserver() {
        return messageSettingObserver;
    }

    public void setMessageSettingObserver(MessageSettingObserver messageSettingObserver) {
        this.messageSettingObserver = messageSettingObserver;
    }
}
