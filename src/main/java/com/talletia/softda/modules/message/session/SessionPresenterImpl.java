/*
 * Presenter for the session screen. loadData picks a path by session type, posting
 * SessionDataEvent objects on the default EventBus and asking MsgManager or MessageHelper for
 * fresh data. reLogin first tells the attached view, then the SessionModel listener. The view must
 * be attached with attachView and is cleared by onFinish.
 */
package com.talletia.softda.modules.message.session;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.SessionDataEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.util.UcsLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面presenter，主要在界面和model层之间负责逻辑的传递
 */
public final class SessionPresenterImpl implements SessionContract.SessionPresenter {

    private final String TAG = "SessionPresenter";

    /**
     * The listener is always a new SessionModel, so reLogin always reaches onReLogin.
     */
    public SessionPresenterImpl() {
        this.reLoginListener = new SessionModel();
    }

    /**
     * Null before attachView and after onFinish; reLogin checks for null before use.
     */
    @Nullable private SessionContract.SessionView view;
    private SessionContract.ReLoginListener reLoginListener;

    @Override
    public void attachView(SessionContract.SessionView view) {
        this.view = view;
    }

    @Override
    public void onFinish() {
        view = null;
    }

    @Override
    public void loadData(String reqId, int sessionType, boolean cacheAlreadyNotify) {
        UcsLogger.logInfo(TAG, "loadDataByType sessionType[" + sessionType + "]" +
                "reqId[" + reqId + "] cacheAlreadyNotify:" + cacheAlreadyNotify);
        // Types 0 to 3 are handled; any other value only logs and does nothing.
        switch (sessionType) {
            case 0:
                // When the cache has not already been sent, a non-empty snapshot is posted at once
                // as type 0 with true, and then the full session list is requested. An empty or
                // null snapshot skips the post.
                if (!cacheAlreadyNotify) {
                    List sessionListCache = MessageHelper.getSnapShotList();
                    if (null != sessionListCache && !sessionListCache.isEmpty()) {
                        UcsLogger.logInfo(TAG, "loadDataByType sessionListCache size:"
                                + sessionListCache.size() + "]" + "reqId[" + reqId + "]");

                        EventBus.getDefault().post(new SessionDataEvent(0, sessionListCache, true, reqId));
                    }
                    MsgManager.getInstance().getALLChatSessionInfo(reqId);
                } else {
                    MsgManager.getInstance().getALLChatSessionInfo(reqId);
                }
                break;

            case 1:
                // Types 1 to 3 post an event with a null list and false, then reload the unread
                // counts.
                EventBus.getDefault().post(new SessionDataEvent(1, null, false, reqId));
                MessageHelper.loadSessionUnReadCount();
                break;

            case 2:
                final SessionDataEvent event = new SessionDataEvent(2, null, false, reqId);
                EventBus.getDefault().post(event);
                MessageHelper.loadSessionUnReadCount();
                break;

            case 3:
                EventBus.getDefault().post(new SessionDataEvent(3, null, false, reqId));
                MessageHelper.loadSessionUnReadCount();
                break;
        }
    }

    @Override
    public void reLogin() {
        // The view is notified before the model, so the screen reacts even if the re-login step
        // does nothing.
        if (view != null) {
            view.onSessionInvalid();
        }
        if (reLoginListener != null) {
            reLoginListener.onReLogin();
        }
    }

    @Override
    public void syncReadMessage(String chatId, String lastReadMsgId, int chatType) {
        // Without a last-read id nothing is synced and the case is only logged; an SdkException
        // from the sync is printed and swallowed.
        if (TextUtils.isEmpty(lastReadMsgId)) {
            UcsLogger.logInfo(TAG, "syncReadMessage some is null --> recipientUri: " + chatId + "; msgTimeCur: " + lastReadMsgId);
        } else {
            try {
                MsgManager.getInstance().syncChatMsgReadStatus(chatId, lastReadMsgId, chatType, 0);
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
    }

}
