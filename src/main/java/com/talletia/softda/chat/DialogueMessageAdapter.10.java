package com.talletia.softda.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talletia.softda.MainService;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.modules.message.event.AudioPlayEvent;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.ChatTopMsg;
import com.talletia.softda.sdk.message.bean.UpdateMsgInfo;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.CircleImageView;
import com.talletia.softda.widget.CircleProgressView;
import com.talletia.softda.widget.a.TagIntClickListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import pl.droidsonroids.gif.GifImageView;

public class DialogueMessageAdapter extends BaseAdapter {
    private static final String TAG = "DialogueMessageAdapter";

    private List<ImMessage> messages;
    private Context context;

    private TouchGestureDetector gestureDetector;

    private boolean selectMode = false;
    private String chatId = "";
    private String chatAccount;

    private ChatTopMsg chatTopMsg;
    private ViewHolder flashMsgHolder;//Top消息处理
    private ImMessage lastAudioMessage;
    
    /**
     * While translateProgress is visible, the translate row is sized to the bubble width. Before
     * the bubble has been laid out, getWidth() is 0, so the row gets width 0 and wraps vertically.
     * The layouts' parents must be RelativeLayouts, or the LayoutParams cast throws.
     */
    private void fitTranslateWidth(ViewHolder holder, String text) {
		if (holder == null) {
			return;
		}
		int bubbleWidth = 0;
		if (holder.bubbleLayout != null) {
			bubbleWidth = holder.bubbleLayout.getWidth();
		}

		if (holder.sendTranslateLayout != null) {
			if (holder.translateProgress != null
					&& holder.translateProgress.getVisibility() == View.VISIBLE) {
				// The send slot may hold either layout id. The receive id resizes
				// receiveTranslateLayout and the send id resizes sendTranslateLayout; any other id
				// changes nothing.
				if (holder.receiveTranslateLayout != null
						&& holder.sendTranslateLayout.getId() == com.talletia.softda.R.id.rlDialogueReceiveItemTranslate) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.receiveTranslateLayout.getLayoutParams();
					lp.width = bubbleWidth;
					lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.receiveTranslateLayout.setLayoutParams(lp);
				}
				if (holder.sendTranslateLayout.getId() == com.talletia.softda.R.id.rlDialogueSendItemTranslate) { 
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.sendTranslateLayout.getLayoutParams();
					lp.width = bubbleWidth;
					lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.sendTranslateLayout.setLayoutParams(lp);
				}
			}
		}
	}
    /**
     * Restores wrap_content on both axes so a recycled row does not keep a size set for an earlier
     * message. The bubble's parent must be a LinearLayout.
     */
    private void resetBubbleSize(ViewHolder holder) {
		if (holder == null) {
			return;
		}
		if (holder.bubbleLayout != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.bubbleLayout.setLayoutParams(lp);
		}
    }
    
    public void clearSelection() {
    	if (selectedMsgs != null) {
    		selectedMsgs.clear();
    	}
    }
    
    /**
     * flashMessage does nothing until both this and flashMsgHolder are set.
     */
    public void setFlashMsg(ChatTopMsg topMsg) {
        this.chatTopMsg = topMsg;
    }
    
    /**
     * 闪烁置顶消息：按 count 的奇偶切换气泡背景
     * @param messageId
     * @param count
     */
    public void flashMessage(String messageId, int count){
    	UcsLogger.logInfo(TAG, "flashMsg count=" + count + ",flashMsgHolder=" + flashMsgHolder + ",flashMsg=" + chatTopMsg);
    	// Only the current top message with a bound holder flashes. Other ids are ignored, and
    	// message types without a case keep their background.
    	if (null != chatTopMsg && messageId.equals(chatTopMsg.msgId) && null != flashMsgHolder) {
    		switch (chatTopMsg.msgType) {
			case 11:
			case 20:
				setWhiteBubbleBackground(chatTopMsg.msgDirection, count);
				break;
			case 1:
			case 24:
				setLeftBubbleBackground(chatTopMsg.msgDirection, count);
				break;
			case 37:
				setDefaultBubbleBackground(chatTopMsg.msgDirection, count);
				break;
			default:
				break;
			}
    		
    	}
    }
    
	/**
	 * Even counts restore the normal bubble and odd counts show purple, so count 0, 1, 2 gives
	 * normal, purple, normal. Directions other than 2 or 0 use the left selector; 2 and 0 use the
	 * right one.
	 */
	private void setLeftBubbleBackground(int msgDirection, int count) {
		if (msgDirection != 2 && msgDirection != 0) {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.bg_chatting_msg_left_selector);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		   }
		}else {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.bg_chatting_msg_right_selector);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		    }
		}
	}
	/**
	 * Both directions use the same white and purple pair here.
	 */
	private void setWhiteBubbleBackground(int msgDirection, int count) {
		if (msgDirection != 2 && msgDirection != 0) {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_white);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		   }
		}else {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_white);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		    }
		}
	}
	private void setDefaultBubbleBackground(int msgDirection, int count) {
		if (msgDirection != 2 && msgDirection != 0) {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_white);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		   }
		}else {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_white);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		    }
		}
	}
    
    /**
     * Ids are row positions, so they change whenever messages are inserted or removed above a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private class TouchGestureDetector extends GestureDetector {
        private int position;

        public TouchGestureDetector(Context context, OnGestureListener listener) {
            super(context,listener);
        }
        /**
         * The row position is stored before the event is fed in, because the listener callbacks
         * run synchronously and read gestureDetector.position. One detector serves all rows, so
         * each touch overwrites it.
         */
        public boolean dispatchTouchAt(MotionEvent ev, int position) {
            this.position = position;
            return onTouchEvent(ev);
        }
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }

    }

    public class TextGestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * Single taps are reported only in select mode. The row view's touch listener returns the
         * detector's result, so returning false leaves the touch to the view.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (selectMode) {
                EventBus.getDefault().post(new ClickTextContentEvent(
                        1,
                        chatId, gestureDetector.position, "",""));
            }
            return false;
        }

        /**
         * Double taps are reported only outside select mode, so the two gestures never both post.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (!selectMode) {
                EventBus.getDefault().post(new ClickTextContentEvent(
                		2,
                        chatId, gestureDetector.position, "",""));
            }
            return false;
        }

    }

    /**
     * The position must be set per row before touches arrive; it is handed to the shared detector
     * on every event.
     */
    private class ItemTouchListener implements View.OnTouchListener{
        int position;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.dispatchTouchAt(event, position);
        }
        public void setPosition(int position){
            this.position = position;
        }
    }

    /**
     * A set, so selecting the same key twice keeps one entry.
     */
    private HashSet<String> selectedMsgs = new HashSet<>();
   
    ViewHolder holder = null;

    private Handler handler;

    ItemTouchListener touchListener = null;
    

    LongPressClickListener receiveMessageClickListener = null;

    EventClickListener eventClickListener = null;
    EventClickListener eventClickListener2 = null;
    EventClickListener thirdEventClickListener = null;
    EventClickListener fourthEventClickListener = null;
    AudioPlayClickListener audioClickListener = null;
    AudioMessageLongClickListener audioPlayListener = null;

    LongPressClickListener audioCallClickListener = null;
    VideoCallClickListener actionClickListener = null;
    MsgLongClickListener longClickListener = null;

    private class ReEditClickListener implements View.OnClickListener {

        ImMessage message;

        public void setMessage(ImMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new ReEditEvent(RecallManager
                    .getInstance().getRecallContent(message)));
        }
    }

    private class AudioPlayThread extends Thread {
        private String msgId = null;
        private boolean canceled = false;

        public AudioPlayThread(String msgid) {
            this.msgId = msgid;
        }

        /**
         * Only sets a flag; run() checks it each iteration and before posting, so a thread that is
         * already posting can still finish.
         */
        public void cancel() {
            UcsLogger.logDebug(TAG,
                    "AutoPlayAudioThread this=" + this + " is canceled.");
            this.canceled = true;
        }

        /**
         * Runs off the UI thread and scans the list once: it first finds the message with msgId,
         * then takes the first later entry that passes every filter. Unless canceled, it posts
         * exactly one AudioPlayEvent, either the next audio message or null.
         */
        public void run() {
            UcsLogger.logDebug(TAG,
                    "Enter into AutoPlayAudioThread this=" + this + " run(), msgId=" + msgId);
            try {
                ImMessage currImMessage = null;
                ImMessage nextImMessage = null;
                // The size is read once. If the list shrinks during the scan, get() throws and the
                // catch below handles it.
                int i, count = messages.size();
                for (i = 0; i < count; i++) {
                    if (canceled) {
                        UcsLogger.logDebug(TAG,
                                "Because isUserCanceled=" + canceled+ ", so retun.");
                        return;
                    }
                    ImMessage tmp = messages.get(i);
                    if (null == currImMessage) {
                        if (msgId.equals(tmp.messageId)) {
                            currImMessage = tmp;
                            UcsLogger.logDebug(TAG,
                                    "Find current audio message success, currImMessage=" + currImMessage + ", i=" + i);
                        }
                    }else {
                        // Candidates must have messageType 2 and type 2, and must not be null.
                        // Anything else is skipped silently.
                        if (null == tmp || 2 != tmp.messageType || 2 != tmp.type) {
                            continue;
                        }

                        // Only entries whose fileState is 2 can play; others are logged and passed
                        // over.
                        if (2 != tmp.fileState) {
                            UcsLogger.logError(TAG,
                                    "tmp=" + tmp + " is not a receive success message, so continue.");
                            continue;
                        }
                        // With onlyPlayUnreadAudio set, audio that has already been played is
                        // skipped, so playback chains only through unplayed items.
                        if (MainService.onlyPlayUnreadAudio && tmp.isPlay) {
                            continue;
                        }
                        // An entry that compares equal to the current message is still accepted;
                        // only strictly older ones are skipped.
                        if (tmp.compareTo(currImMessage) < 0) {
                            UcsLogger.logError(TAG,
                                    "Because tmp=" + tmp + " is older date than currImMessage=" + currImMessage + ", so continue.");
                            continue;
                        }
                        nextImMessage = tmp;
                        UcsLogger.logDebug(TAG,
                                "[MEDIA PLAY] Find next audio message success, nextImMessage=" + nextImMessage + ", i=" + i);
                        break;
                    }
                }
                // A null event is posted when nothing fits, including when msgId itself is not in
                // the list. This lets the receiver end continuous playback instead of waiting.
                if (null == nextImMessage && !canceled) {
                    UcsLogger.logDebug(TAG,
                            "[MEDIA PLAY] Not find next fit audio message to play, so send MSG_AUDIO_PLAY width msg.obj=null. ");
                    EventBus.getDefault().post(new AudioPlayEvent(null, false, chatAccount));
                    return;
                }
                UcsLogger.logDebug(TAG,
                        "nextImMessage=" + nextImMessage+" fit conditions, send msg MSG_AUDIO_PLAY, myHandler=" + handler+", isUserCanceled=" + canceled);
                // The flag is checked again here because cancel() can arrive between the scan and
                // the post.
                if (!canceled) {
                    EventBus.getDefault().post(new AudioPlayEvent(nextImMessage, false, chatAccount));
                    // Recorded only when the event was actually posted.
                    lastAudioMessage = nextImMessage;
                }
            } catch (Exception e) {
                e.printStackTrace();
                UcsLogger.logDebug(TAG,
                        "[MEDIA PLAY] AutoPlayAudioThread this="+this+", occured exception: " + e.getMessage() + ", so send MSG_AUDIO_PLAY width msg.obj=null. ");
                EventBus.getDefault().post(new AudioPlayEvent(null, false, chatAccount));
            }
        }
    }
    
    /**
     * BaseAdapter requires getItemViewType to return only 0, 1 or 2 to match this count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    private  class AudioMessageLongClickListener extends AudioPlayClickListener {
    }

    private  class AudioPlayClickListener implements View.OnClickListener{
        private ImMessage message;

        public void setMessage(ImMessage message) {
            this.message = message;
        }

        /**
         * Every click restarts playback of this message through the event and records it as the
         * last audio message.
         */
        @Override
        public void onClick(View v) {
            UcsLogger.logDebug(TAG, "SendAudioOnclick :" + message);        
            EventBus.getDefault().post(new AudioPlayEvent(message, false, chatAccount));
            lastAudioMessage = message;
        }
    }

    private class ConvertItemClickListener2 implements View.OnClickListener{
        private int position;
        public void setPosition(int position){
            this.position = position;
        }
        public ConvertItemClickListener2(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Unlike ConvertItemClickListener, this always posts a fixed code plus the row
            // position.
            ConvertViewItemOnclickEvent e = new ConvertViewItemOnclickEvent(
                    chatAccount,
                    160647,
                    position
            );
            EventBus.getDefault().post(e);
        }
    }

    private class ConvertItemClickListener extends TagIntClickListener {

        int position;

        public ConvertItemClickListener(int position, View trigger, int... tags) {
            super(trigger, tags);
            this.position = position;
        }

        /**
         * The inner index comes from the first tag and defaults to 0 when no tags are given. The
         * outer index is the position fixed at construction.
         */
        @Override
        public void onTagsClick(View v, int... tags) {
            int position = 0;
            if (tags.length > 0) {
                position = tags[0];
            }
            ConvertViewItemOnclickEvent e = new ConvertViewItemOnclickEvent(
                    chatAccount, this.position, position);
            EventBus.getDefault().post(e);
        }

    }
    private class VideoCallClickListener implements View.OnClickListener {

        private String userUri;
        private String callType;
        private boolean isPlay = false;
        private int msgId;

        private int position;
        public void setUserUri(String userUri) {
            this.userUri = userUri;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public void setPlay(boolean isPlay) {
            this.isPlay = isPlay;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Marks the row played and refreshes before acting. An out-of-range position is logged and
         * the click continues.
         */
        @Override
        public void onClick(View v) {
            UcsLogger.logDebug(TAG, "VideoipCallBackOnclick userUri=" + userUri
                    + ", callType=" + callType + ", isPlay=" + isPlay + ", msgId="
                    + msgId);
            if (!isPlay) {
                try {
                    ImMessage msg = (ImMessage) messages.get(position);
                    msg.isPlay = true;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    UcsLogger.logDebug(TAG, e.getMessage());
                }
            }

            // Only callType "2" broadcasts to MainService; other types only update the played
            // state.
            if ("2".equals(callType)) {
                Message btnMessage = Message.obtain();
                btnMessage.what = 160610;
                MainService.sendMessageToAll(btnMessage);
            }
        }
    }

    private class LongPressClickListener implements View.OnClickListener {

        private String userUri;
        private String callType;
        private boolean isPlay = false;
        private int msgId;
        private int position;
        private String readMsgId;

        public void setReadMsgId(String readMsgId) {
            this.readMsgId = readMsgId;
        }

        public void setUserUri(String userUri) {
            this.userUri = userUri;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public void setPlay(boolean isPlay) {
            this.isPlay = isPlay;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * The first click of an unplayed item marks readMsgId as read and marks the row played.
         * The call itself depends on the VoIP switch, the user's own roster right and callType.
         */
        @Override
        public void onClick(View v) {
            UcsLogger.logDebug(TAG, "VoipCallBackOnclick userUri=" + userUri
                    + ", callType=" + callType + ", isPlay=" + isPlay + ", msgId="
                    + msgId);
            if (!isPlay) {

                try {


                    if(!TextUtils.isEmpty(readMsgId)) {
                        UpdateMsgInfo updateMsgInfo = new UpdateMsgInfo();
                        updateMsgInfo.msgId = readMsgId;
                        updateMsgInfo.readStatus = 2;

                        ArrayList<UpdateMsgInfo> updateInfos = new ArrayList<>();	// 更新消息状态列表
                        updateInfos.add(updateMsgInfo);

                        // Each update goes out with a fresh unique request id; a single-element
                        // list is enough for one message.
                        MsgManager.getInstance().updateMultiMsgReadStatus(StringUtils.getUniqueStrId(), updateInfos);
                    }


                }catch (SdkException e){
                    // An SDK failure is only logged, and the row is still marked played below.
                    e.printStackTrace();
                }


                try {
                    ImMessage msg = (ImMessage) messages.get(position);
                    msg.isPlay = true;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    UcsLogger.logDebug(TAG, e.getMessage());
                }
            }

            // When VoIP is off, the click ends here after the played and read state has been
            // updated.
            if (!AppConfig2.isVoipEnabled()) {
                return;
            }

            Roster roster = PsDataCache.getMyRoster();
            // A missing roster does not block the call; only a roster that explicitly lacks VOIP
            // does.
            if (roster != null && !roster.isHasVOIP()) {
	       UcsLogger.logError(TAG, "self has no right to voice chat with userUri=");
                Toast.makeText(context, context.getString(com.talletia.softda.R.string.voip_right_invalid), Toast.LENGTH_LONG).show();
                return;
	     }
       
	     UcsLogger.logDebug(TAG, "DialogueMessageAdapter check result isContactHasVoip=true, userUri=" +userUri);
	     // Only callType "1" or "2" places a call; any other value just returns.
	     if("1".equals(callType))
          {
            MainService.voipCallOut(userUri, -2,
                            context, 2);
          } 
          else if("2".equals(callType))
          {
            MainService.voipCallOut(userUri, -3,
                            context, 2);
          }
        }
    }

    public static class ViewHolder {
        TextView timeText;
        TextView nameText;
        TextView contentText;
        RelativeLayout contentLayout;
        CircleImageView avatarImage;
        TextView statusText;
        TextView readStateText;
        TextView unreadCountText;
        TextView tipText;
        RelativeLayout fileLayout;
        TextView fileNameText;
        TextView fileSizeText;
        LinearLayout fileInfoLayout;
        ImageView fileIcon;
        TextView fileStateText;
        GifImageView gifImage;
        TextView audioLengthText;
        ImageView audioIcon;
        TextView audioTipText;
        ImageView audioUnreadIcon;
        ProgressBar sendProgress;
        LinearLayout audioLayout;
        TextView videoLengthText;
        TextView videoSizeText;
        ImageView videoThumbImage;
        ImageView videoPlayIcon;
        TextView locationText;
        ProgressBar fileProgress;
        ImageView locationImage;
        LinearLayout locationLayout;
        TextView cardNameText;
        TextView cardNumberText;
        TextView cardTitleText;
        ImageView cardAvatarImage;
        ImageView sendFailIcon;
        ImageView snapChatIcon;
        LinearLayout snapChatLayout;
        LinearLayout combineLayout;
        RelativeLayout combineMsgLayout;
        TextView combineTitleText;
        TextView combineContentText;
        TextView combineDetailText;
        TextView linkTitleText;
        TextView linkContentText;
        TextView linkSourceText;
        TextView voipText;
        RelativeLayout voipLayout;
        CircleProgressView imageProgress;
        TextView translateText;
        RelativeLayout sendTranslateLayout;
        RelativeLayout receiveTranslateLayout;
        TextView translateStateText;
        TextView recallText;
        RelativeLayout recallLayout;
        TextView reEditText;
        ImageView linkImage;
        TextView meetingTitleText;
        TextView meetingTimeText;
        TextView meetingSubjectText;
        RelativeLayout meetingLayout;
        CircleImageView receiveAvatarImage;
        TextView receiveNameText;
        TextView receiveContentText;
        TextView receiveTimeText;
        TextView noticeTitleText;
        TextView noticeContentText;
        TextView noticeTimeText;
        RelativeLayout noticeLayout;
        TextView sendStateText;
        ProgressBar audioProgress;
        TextView replyText;
        CheckBox selectCheckBox;
        LinearLayout bubbleLayout;
        LinearLayout itemLayout;
        RelativeLayout headerLayout;
        ImageView emotionImage;
        TextView emotionText;
        TextView atTipText;
        RelativeLayout sendItemLayout;
        TextView quoteText;
        ImageView quoteImage;
        LinearLayout quoteLayout;
        ProgressBar translateProgress;
        TextView receiveStateText;
        CheckBox receiveSelectCheckBox;
        RelativeLayout receiveImageLayout;
        ImageView receiveImage;
        RelativeLayout sendImageLayout;
        TextView imageTipText;
        ImageView sendImage;
        TextView confTitleText;
        TextView confTimeText;
        CircleProgressView receiveImageProgress;
        ProgressBar receiveProgress;
        RelativeLayout confLayout;
        TextView confContentText;
        RelativeLayout findMsgLayout;
        RelativeLayout appMsgLayout;
        RelativeLayout shareLayout;
        RelativeLayout publicAccountLayout;
        RelativeLayout voteLayout;
        RelativeLayout taskLayout;
        TextView findMsgTitleText;
        TextView findMsgContentText;
        TextView appMsgTitleText;
        TextView appMsgContentText;
        TextView shareTitleText;
        RelativeLayout receiveItemLayout;
        TextView systemMsgText;
        ImageView resendIcon;
        TextView dateText;
        TextView readCountText;
        GifImageView receiveGifImage;
        TextView groupNoticeText;
        ImageView videoImage;
        ImageView fileTypeIcon;
        ImageView receiveFileIcon;
        TextView receiveFileNameText;
        ProgressBar receiveFileProgress;
        TextView receiveFileSizeText;
        TextView receiveFileStateText;
        ImageView receiveAudioIcon;
        LinearLayout receiveAudioLayout;
        TextView receiveAudioLengthText;
        TextView receiveVideoLengthText;
        ImageView receiveVideoImage;
        ImageView receiveVideoPlayIcon;
        TextView receiveLocationText;
        RelativeLayout receiveLocationLayout;
        TextView receiveCardNameText;
        ImageView receiveCardAvatar;
        /**
         * -1 marks a holder whose view type has not been assigned yet.
         */
        int viewType = -1;

        ViewHolder() {}
    }

    private class MsgLongClickListener implements View.OnLongClickListener {
        int position;
        boolean disabled;
        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
        /**
         * Always returns true, so the long press is consumed and no click follows, even when
         * disabled.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!disabled) {
                MsgOnLongClickEvent e = new MsgOnLongClickEvent(chatId, this.position, v);
                EventBus.getDefault().post(e);
            }
            return true;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    private class EventClickListener implements View.OnClickListener{
        BaseMsgEvent event;
        public void setEvent(BaseMsgEvent event) {
            this.event = event;
        }


        /**
         * setEvent must have been called first; the same event instance is posted on every click.
         */
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(event);
        }
    }
}
