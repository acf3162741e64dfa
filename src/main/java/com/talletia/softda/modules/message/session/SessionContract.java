/*
 * Groups the three interfaces behind the session screen. The view is told when login is no longer
 * valid. The presenter loads data, syncs read state and triggers re-login. ReLoginListener
 * receives the re-login request.
 */
package com.talletia.softda.modules.message.session;

import com.talletia.softda.modules.ModuleCallback;

/**
 * 主界面契约类
 */
public interface SessionContract {

    interface SessionView {
        /**
         * 登陆失效时通知界面处理
         */
        void onSessionInvalid();
    }

    interface SessionPresenter extends ModuleCallback<SessionView> {
        /**
         * 加载数据事件
         *
         * @param reqId
         * @param sessionType
         */
        void loadData(String reqId, int sessionType, boolean cacheAlreadyNotify);

        void syncReadMessage(String chatId, String lastReadMsgId, int chatType);

        void reLogin();

    }

    /**
     * model层将登陆失败的回调接口
     */
    interface ReLoginListener {
        /**
         * 对应session界面点击重新登陆的回调
         */
        void onReLogin();
    }
}
