/*
 * Turns touches on a chat item's avatar into gestures. onTouch records the touched view's id and
 * the ImMessage tagged under message_of_this_head, then feeds the event to a GestureDetector whose
 * callbacks read those two fields. A confirmed single tap posts a profile event on the default
 * EventBus. A double tap opens the user version screen, but only when MainService reports a
 * special number. A long press on a received avatar in chat type 1 posts a header long-click event
 * with the sender's at-name and uri. The chat type and session id are fixed at construction and
 * decide which of these cases fire.
 */
package com.talletia.softda.modules.message.chat.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.UserVersionInfoActivity;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.LongClickHeaderEvent;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

public class ChatItemTouchListener implements View.OnTouchListener {

    /**
     * Overwritten on every touch, so the callbacks act on the message of the view touched last.
     */
    private ImMessage message;

    private int viewId;

    private int chatType;

    private String sessionUri;

    private String sessionId;

    private Context context;

    private GestureDetector detector;

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event. Without it, onTouch would return false for the
            // down event, the view would receive no further events of that gesture, and taps and
            // long presses would not be detected.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (message == null) return false;
            if (viewId == R.id.dialogueReceiveItemPortrait) {
                UcsLogger.logDebug("ChatItemOnTouchListener", "onDoubleTap dialogueReceiveItemPortrait chatType:" + chatType);
                // If MainService does not report a special number, a double tap returns here
                // before the chat type is checked.
                if(!MainService.isSpecialNumber()){
                    return false;
                }
                // Chat types 0 and 1 open the screen for the sender's uri. Other types do nothing.
                if (chatType == 0 || chatType == 1) {
                    UserVersionInfoActivity.start(context, message.senderUri);
                }
            } else if (viewId == R.id.dialogueSendItemPortrait) {
                UcsLogger.logDebug("ChatItemOnTouchListener", "onDoubleTap dialogueSendItemPortrait chatType:" + chatType);
                if(!MainService.isSpecialNumber()){
                    return false;
                }
                if (chatType == 0 || chatType == 1) {
                    // For the user's own avatar, the login user's uri is used instead of the
                    // sender's.
                    UserVersionInfoActivity.start(context, message.loginUserUri);
                }
            }
            // Returns false in every path, so a double tap is never reported as consumed.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (message == null) return false;
            if (viewId == R.id.dialogueReceiveItemPortrait) {
                UcsLogger.logDebug("ChatItemOnTouchListener", "onSingleTapConfirmed dialogueReceiveItemPortrait chatType:" + chatType);
                // On the received avatar, event 160645 is posted only for chat types 0 and 1.
                if (chatType == 0 || chatType == 1) {
                    int eventType = 160645;
                    ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(sessionId, eventType, message);
                    EventBus.getDefault().post(event);
                }
            } else if (viewId == R.id.dialogueSendItemPortrait) {
                UcsLogger.logDebug("ChatItemOnTouchListener", "onSingleTapConfirmed dialogueSendItemPortrait chatType:" + chatType);
                // Unlike the received avatar, the user's own avatar posts event 160644 for any
                // chat type.
                int eventType = 160644;
                ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(sessionId, eventType, message);
                EventBus.getDefault().post(event);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (message == null) return;
            if (viewId == R.id.dialogueReceiveItemPortrait) {
                UcsLogger.logDebug("ChatItemOnTouchListener", "onLongPress dialogueReceiveItemPortrait chatType:" + chatType);
                // Only chat type 1 posts this event. Long presses on the user's own avatar are
                // ignored.
                if (chatType == 1) {
                    LongClickHeaderEvent event = new LongClickHeaderEvent(message.atName, message.senderUri);
                    EventBus.getDefault().post(event);
                }
            }
        }
    };


    public ChatItemTouchListener(Context context, int chatType, String sessionUri, String sessionId) {
        this.context = context;
        this.chatType = chatType;
        this.sessionUri = sessionUri;
        this.sessionId = sessionId;
        // The detector uses gestureListener, which field initialisation has already set before
        // this constructor body runs.
        detector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        viewId = v.getId();
        // A view without this tag yields null, and every callback then returns early.
        message = (ImMessage) v.getTag(R.id.message_of_this_head);
        return detector.onTouchEvent(event);
    }
}
