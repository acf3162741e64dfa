/*
 * Handles clicks on chat message items. It reads the ImMessage stored as the clicked view's tag.
 * In select mode it posts a selection event on the default EventBus. Otherwise it branches on the
 * view id to open a meeting detail screen, join a running conference, or post a file event. The
 * session id and CallChecker are fixed at construction. Session uri, user uri and select mode are
 * set later and read on each click, so they must be set before the click they should affect.
 */
package com.talletia.softda.modules.message.chat.listener;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.talletia.softda.R;
import com.talletia.softda.im.bean.ConfMsgContent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.sdk.ucsp.bean.ConfCallBriefInfo;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.sdk_ucsp.view.MeetingDetailActivity;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class ChatItemClickListener implements View.OnClickListener {

    private String userUri;

    private String sessionId;

    private String sessionUri;

    private String sessionName;

    /**
     * Asked just before joining a conference. A false answer turns the join click into a no-op.
     */
    private CallChecker callChecker;

    /**
     * When true, every click that carries a message becomes a selection event, and the id-based
     * branches below are skipped.
     */
    private boolean selectMode;

    public ChatItemClickListener(String sessionId, @NonNull CallChecker callChecker) {
        this.sessionId = sessionId;
        this.callChecker = callChecker;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSessionUri(String sessionUri) {
        this.sessionUri = sessionUri;
    }

    /**
     * The name of the session the items belong to (the combined message's chat or favourites).
     */
    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setUserUri(String userUri) {
        this.userUri = userUri;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ImMessage message = (ImMessage) view.getTag();
        UcsLogger.logDebug("ChatItemOnClickListener", "ChatItemOnClickListener message:" + message);
        // Views with no ImMessage tag are ignored, in select mode as well.
        if (message == null) return;
        if (selectMode) {
            // Selection uses event type 0, which is distinct from the 160617 file event posted
            // further down.
            EventBus.getDefault().post(new ConvertViewItemOnclickEvent(sessionId, 0, message));
        } else {
            if (id == R.id.rl_reserved_conf_notify || id == R.id.rl_reserved_conf) {
                ConfMsgContent content = message.getConfMsgContent();
                if (content == null) return;
                // Stays 0 when the conference message type is outside 1 to 5, and that 0 is still
                // passed to the detail screen.
                int confType = 0;
                // Maps the message's conference type to the detail screen's type. For example,
                // type 2 gives 10 and type 1 gives 14.
                switch (content.getConfMsgType()) {
                    case 1:
                        confType = 14;
                        break;
                    case 2:
                        confType = 10;
                        break;
                    case 3:
                        confType = 11;
                        break;
                    case 4:
                        confType = 12;
                        break;

                    case 5:
                        confType = 13;
                        break;
                }

                ConfCallBriefInfo confCallBriefInfo = content.formatToConfCallBriefInfo();
                // Copies the message's conference status as text; for example, status 2 becomes
                // "2".
                confCallBriefInfo.reservStatus = String.valueOf(message.confStatus);

                MeetingDetailActivity.startMeetingDetail(view.getContext(), confCallBriefInfo, confType, sessionUri, userUri);
            } else if (id == R.id.rl_meeting_start) {
                ConfMsgContent content = message.getConfMsgContent();
                if (content == null) return;
                // Only status 2 lets a tap join. Any other status leaves the click without effect.
                if (message.confStatus == 2) {
                    String confId = content.getConfNum();
                    // With a password, the id becomes the number, a "*" and then the password; for
                    // example, 1234 with password 99 gives "1234*99". A null or empty password
                    // leaves the number unchanged.
                    if (!TextUtils.isEmpty(content.getPasswd())) {
                        confId += "*" + content.getPasswd();
                    }

                    if (callChecker.canStartCall()) {
                        UcspManager.getInstance().joinConf(2, confId, 3, content.getConfName());
                    }
                }
            } else if (id == R.id.dialogueSendFileRelativeLayout || id == R.id.dialogueRevFileRelativeLayout) {
                int eventType = 160617;
                EventBus.getDefault().post(new ConvertViewItemOnclickEvent(sessionId, eventType, message));
            }
        }
    }

    /**
     * Supplied by the owner, so the listener can ask whether a call may start now without holding
     * any call state itself.
     */
    public interface CallChecker {
        boolean canStartCall();
    }
}
