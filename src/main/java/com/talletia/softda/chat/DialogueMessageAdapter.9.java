package com.talletia.softda.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.modules.message.event.AudioPlayEvent;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.moa.transfer.db.FileTransferDbHelper;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.a.TagIntClickListener;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class DialogueMessageAdapter extends BaseAdapter {

    private static final String TAG = "DialogueMessageAdapter";

    private LayoutInflater inflater;

    private Context context;

    private List<ImMessage> messages;

    private int chatType;

    private Bitmap placeholderBitmap;

    private Bitmap errorBitmap;

    private String draftText;

    private ViewHolder audioHolder;

    private AudioPlayThread audioThread;

    private int highlightMessageId;

    private boolean useDefaultHead = false;

    ViewHolder holder = null;

    private ImMessage lastAudioMessage;

    EventClickListener baseMsgClickListener = null;

    AudioPlayClickListener audioClickListener = null;

    LongPressClickListener audioCallClickListener = null;

    VideoCallClickListener actionClickListener = null;

    MsgLongClickListener longClickListener = null;

    AudioMessageLongClickListener audioPlayListener = null;

    MsgLongClickListener chatRoomLongClickListener = null;

    LongPressClickListener receiveMessageClickListener = null;

    VideoCallClickListener fileClickListener = null;

    EventClickListener eventClickListener = null;

    EventClickListener collectClickListener = null;

    MsgLongClickListener chatLongClickListener = null;

    EventClickListener eventListenerN = null;

    EventClickListener avatarClickListener = null;

    EventClickListener openUrlClickListener = null;

    EventClickListener receiptOnClickListener = null;

    ReEditClickListener reEditListener = null;

    EventClickListener cancelClickListener = null;

    EventClickListener fileOpListener = null;

    ItemTouchListener audioTouchListener = null;

    ItemTouchListener touchListener = null;

    ConvertItemClickListener convertClickHandler = null;

    ConvertItemClickListener fileClickListener2 = null;

    ConvertItemClickListener avatarClickListener2 = null;

    ConvertItemClickListener2 convertItemListener = null;

    ConvertItemClickListener fileClickHandler = null;

    ConvertItemClickListener receiveFileTapListener = null;

    ConvertItemClickListener receiveAvatarTapListener = null;

    MsgLongClickListener sendTranslateListener;

    MsgLongClickListener receiveTranslateListener;

    ConvertItemClickListener2 convertItemClickListener = null;

    ConvertItemClickListener audioPlayListener2 = null;

    private class TouchGestureDetector extends GestureDetector {

        private int position;

        public TouchGestureDetector(Context context, OnGestureListener listener) {

            super(context, listener);

        }

        /**
         * Stores the row position before feeding in the event, so the gesture callbacks read the
         * touched row through gestureDetector.position.
         */
        public boolean dispatchTouchAt(MotionEvent event, int position) {

            this.position = position;

            return onTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            return super.onTouchEvent(event);

        }
    }

    /**
     * Builds or recycles a row for one of three cell types: 1 is sent, 2 is received, and 0 uses
     * the chatroom layout and also carries recalled messages. A null message or an out-of-range
     * index yields a blank View with no ViewHolder tag, so that view is never reused as a cell.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        View view = convertView;

        ImMessage message;

        int type;

        ViewHolder viewHolder = null;

        boolean cellTypeChanged = true;

        boolean isGroup = false;

        int position = R.id.adapter_position;

        try {

            message = messages.get(index);

            if (null == message) {

                UcsLogger.logError(TAG, "getView messageData is null.");

                return new View(context);

            }

            // 每次getView时，将index为0的消息设为已展示
            if (index == 0 && !message.tmIsShow) {

                message.tmIsShow = true;

            }

        } catch (IndexOutOfBoundsException e) {

            UcsLogger.logError(TAG, "getView:IndexOutOfBoundsException:" + e.getMessage());

            return new View(context);

        }

        // 撤回的消息按提示行展示
        if (3 == message.fileState) {

            // Sent messages get the send-side recall tip; all others get the receive-side tip
            // formatted with displayName. This overwrites message.content on the list's own
            // object.
            if (message.type == 1) {

                message.content = context.getString(R.string.recall_send_tips);

            } else {

                message.content = context.getString(R.string.recall_receive_tips,
                        message.displayName);

            }

            // Forcing type 0 renders a recalled message with the chatroom layout whatever its
            // original direction.
            type = 0;

        } else {

            type = message.type;

        }

        Object tag;

        if (convertView != null && (tag = convertView.getTag()) != null
                && tag instanceof ViewHolder) {

            viewHolder = (ViewHolder) tag;

            // A recycled view is reused only when its holder was built for the same type;
            // otherwise a fresh layout is inflated. viewType is only ever set to 0, 1 or 2.
            cellTypeChanged = type != viewHolder.viewType;

        }

        if (cellTypeChanged) {

            UcsLogger.logDebug(TAG, "getView msgId=" + message.messageId + ",type=" + type
                    + ",msgSdkType=" + message.sdkMsgType);

            switch (type) {

                case 1:

                    view = inflater.inflate(R.layout.dialogue_list_item_send, parent, false);

                    viewHolder = createSendHolder(index, view, message);

                    longClickListener = new MsgLongClickListener();

                    // Each listener is stored on the row view under the id of the child it belongs
                    // to, so the reuse branch can fetch it back with the same id. Creation and
                    // reuse must use matching keys and classes, or the casts there fail.
                    view.setTag(viewHolder.bubbleLayout.getId(), longClickListener);

                    baseMsgClickListener = new EventClickListener();

                    view.setTag(viewHolder.layout20.getId(), baseMsgClickListener);

                    audioClickListener = new AudioPlayClickListener();

                    view.setTag(viewHolder.imageRight.getId(), audioClickListener);

                    audioCallClickListener = new LongPressClickListener();

                    view.setTag(viewHolder.text10.getId(), audioCallClickListener);

                    actionClickListener = new VideoCallClickListener();

                    view.setTag(R.id.videoCallbackOnclick, actionClickListener);

                    cancelClickListener = new EventClickListener();

                    view.setTag(viewHolder.image3.getId(), cancelClickListener);

                    fileOpListener = new EventClickListener();

                    view.setTag(viewHolder.image6.getId(), fileOpListener);

                    audioTouchListener = new ItemTouchListener();

                    view.setTag(viewHolder.text9.getId(), audioTouchListener);

                    openUrlClickListener = new EventClickListener();

                    view.setTag(viewHolder.linearLayout2.getId(), openUrlClickListener);

                    receiptOnClickListener = new EventClickListener();

                    view.setTag(viewHolder.text38.getId(), receiptOnClickListener);

                    // The first constructor argument fills the listener's position field, and
                    // R.id.adapter_position is passed as its tag list. The posted event carries
                    // both.
                    convertClickHandler = new ConvertItemClickListener(160618, view, position);

                    viewHolder.viewType = type;

                    bindTouch(viewHolder.image1);

                    audioPlayListener2 = new ConvertItemClickListener(160643, view, position);

                    viewHolder.linearLayout3.setOnClickListener(audioPlayListener2);

                    fileClickListener2 = new ConvertItemClickListener(160642, view, position);

                    viewHolder.layout5.setOnClickListener(fileClickListener2);

                    avatarClickListener2 = new ConvertItemClickListener(160646, view, position);

                    viewHolder.layout8.setOnClickListener(avatarClickListener2);

                    convertItemListener = new ConvertItemClickListener2(index);

                    viewHolder.layout11.setOnClickListener(convertItemListener);

                    view.setTag(viewHolder.layout11.getId(), convertItemListener);

                    sendTranslateListener = new MsgLongClickListener();
                    // Translate listeners carry the index, so they are re-pointed on reuse as
                    // well.
                    sendTranslateListener.setPosition(index);
                    view.setTag(viewHolder.sendTranslateLayout.getId(), sendTranslateListener);

                    receiveTranslateListener = new MsgLongClickListener();
                    receiveTranslateListener.setPosition(index);
                    view.setTag(viewHolder.text25.getId(), receiveTranslateListener);

                    view.setTag(viewHolder);

                    break;

                case 2:

                    view = inflater.inflate(R.layout.dialogue_list_item_receive, parent, false);

                    viewHolder = buildReceiveHolder(index, view, message);

                    audioPlayListener = new AudioMessageLongClickListener();

                    view.setTag(viewHolder.image16.getId(), audioPlayListener);

                    receiveMessageClickListener = new LongPressClickListener();

                    view.setTag(viewHolder.text56.getId(), receiveMessageClickListener);

                    fileClickListener = new VideoCallClickListener();

                    view.setTag(R.id.videoCallbackOnclick, fileClickListener);

                    eventClickListener = new EventClickListener();

                    view.setTag(viewHolder.image17.getId(), eventClickListener);

                    collectClickListener = new EventClickListener();

                    view.setTag(viewHolder.text37.getId(), collectClickListener);

                    chatLongClickListener = new MsgLongClickListener();

                    view.setTag(viewHolder.bubbleLayout.getId(), chatLongClickListener);

                    eventListenerN = new EventClickListener();

                    view.setTag(viewHolder.gif2.getId(), eventListenerN);

                    avatarClickListener = new EventClickListener();

                    view.setTag(viewHolder.linearLayout8.getId(), avatarClickListener);

                    touchListener = new ItemTouchListener();

                    view.setTag(viewHolder.progress5.getId(), touchListener);

                    convertClickHandler = new ConvertItemClickListener(160618, view, position);

                    viewHolder.viewType = type;

                    bindTouch(viewHolder.image15);

                    fileClickHandler = new ConvertItemClickListener(160643, view, position);

                    viewHolder.linearLayout3.setOnClickListener(fileClickHandler);

                    receiveFileTapListener = new ConvertItemClickListener(160642, view, position);

                    viewHolder.layout5.setOnClickListener(receiveFileTapListener);

                    receiveAvatarTapListener = new ConvertItemClickListener(160646, view,
                            position);

                    viewHolder.layout3.setOnClickListener(receiveAvatarTapListener);

                    convertItemClickListener = new ConvertItemClickListener2(index);

                    viewHolder.layout11.setOnClickListener(convertItemClickListener);

                    view.setTag(viewHolder.layout11.getId(), convertItemClickListener);

                    sendTranslateListener = new MsgLongClickListener();
                    sendTranslateListener.setPosition(index);
                    view.setTag(viewHolder.sendTranslateLayout.getId(), sendTranslateListener);

                    receiveTranslateListener = new MsgLongClickListener();
                    receiveTranslateListener.setPosition(index);
                    view.setTag(viewHolder.text25.getId(), receiveTranslateListener);

                    view.setTag(viewHolder);

                    break;

                case 0:

                    view = inflater.inflate(R.layout.dialogue_list_item_chatroom_msg, parent,
                            false);

                    viewHolder = createHeaderHolder(index, view, message);

                    chatRoomLongClickListener = new MsgLongClickListener();

                    reEditListener = new ReEditClickListener();

                    view.setTag(viewHolder.text8.getId(), chatRoomLongClickListener);

                    view.setTag(viewHolder.text7.getId(), reEditListener);

                    viewHolder.viewType = type;

                    view.setTag(viewHolder);

                    break;

                // An unknown type leaves viewHolder null, which makes getView return a blank View
                // further down.
                default:

            }

        } else {

            switch (type) {

                case 1:

                    if (convertView != null) {

                        longClickListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.bubbleLayout.getId());

                        baseMsgClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.layout20.getId());

                        audioClickListener = (AudioPlayClickListener) convertView.getTag(
                                viewHolder.imageRight.getId());

                        audioCallClickListener = (LongPressClickListener) convertView.getTag(
                                viewHolder.text10.getId());

                        actionClickListener = (VideoCallClickListener) convertView.getTag(
                                R.id.videoCallbackOnclick);

                        cancelClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.image3.getId());

                        fileOpListener = (EventClickListener) convertView.getTag(
                                viewHolder.image6.getId());

                        audioTouchListener = (ItemTouchListener) convertView.getTag(
                                viewHolder.text9.getId());

                        openUrlClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.linearLayout2.getId());

                        receiptOnClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.text38.getId());

                        convertItemListener = (ConvertItemClickListener2) convertView.getTag(
                                viewHolder.layout11.getId());

                        // Position-keyed listeners must be re-pointed on every reuse, or clicks
                        // would report the message this row showed before.
                        convertItemListener.setPosition(index);

                        sendTranslateListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.sendTranslateLayout.getId());
                        sendTranslateListener.setPosition(index);

                        receiveTranslateListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.text25.getId());
                        receiveTranslateListener.setPosition(index);
                    }

                    break;

                case 2:

                    if (convertView != null) {

                        audioPlayListener = (AudioMessageLongClickListener) convertView.getTag(
                                viewHolder.image16.getId());

                        receiveMessageClickListener = (LongPressClickListener) convertView.getTag(
                                viewHolder.text56.getId());

                        fileClickListener = (VideoCallClickListener) convertView.getTag(
                                R.id.videoCallbackOnclick);

                        eventClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.image17.getId());

                        collectClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.text37.getId());

                        chatLongClickListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.bubbleLayout.getId());

                        eventListenerN = (EventClickListener) convertView.getTag(
                                viewHolder.gif2.getId());

                        avatarClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.linearLayout8.getId());

                        touchListener = (ItemTouchListener) convertView.getTag(
                                viewHolder.progress5.getId());

                        convertItemClickListener = (ConvertItemClickListener2) convertView.getTag(
                                viewHolder.layout11.getId());

                        convertItemClickListener.setPosition(index);

                        sendTranslateListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.sendTranslateLayout.getId());
                        sendTranslateListener.setPosition(index);

                        receiveTranslateListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.text25.getId());
                        receiveTranslateListener.setPosition(index);

                    }

                    break;

                case 0:

                    if (convertView != null) {

                        chatRoomLongClickListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.text8.getId());

                        reEditListener = (ReEditClickListener) convertView.getTag(
                                viewHolder.text7.getId());

                        // Hidden on reuse so the re-edit control of the row's previous message
                        // does not carry over.
                        viewHolder.text7.setVisibility(View.GONE);

                    }

                    break;

                default:

            }

        }

        // Kept in a field because helpers such as setStatusText write through holder rather than
        // taking a parameter.
        holder = viewHolder;

        if (holder == null) {

            return new View(context);

        }

        if (null != view) {

            // Stored under R.id.adapter_position, the same id handed to ConvertItemClickListener
            // as its tag.
            view.setTag(R.id.adapter_position, Integer.valueOf(index));

        }

        // Only the received-item bind uses the group flag.
        if (chatType == 1) {

            isGroup = true;

        }

        if (type == 0) {

            bindMessage(index, holder, message);

        } else if (type == 1) {

            setSendMessageTags(message);

            bindSendItem(index, holder, message);

        } else if (type == 2) {

            setReceiveMessageTags(message);

            bindItem(index, holder, message, isGroup);

        }

        return view;
    }

    /**
     * Decodes only while placeholderBitmap is null. The field is shared with getLinkDefaultBitmap,
     * so whichever method runs first fixes the bitmap both of them return.
     */
    private Bitmap getUnknownDocBitmap() {

        if (placeholderBitmap == null) {

            placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_unknown_doc_type);

        }

        return placeholderBitmap;

    }

    private Bitmap getLinkDefaultBitmap() {

        if (placeholderBitmap == null) {

            placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.link_default);

        }

        return placeholderBitmap;

    }

    /**
     * Unlike the placeholders, this decodes on every call and overwrites errorBitmap. Only appType
     * 1002 looks up a local file; null content or any other app type gets the unknown-document
     * icon. decodeFile returns null when the file cannot be decoded.
     */
    private Bitmap loadLinkBitmap(final LinkMessageContent linkMessageContent) {

        if (linkMessageContent == null
                || 1002 != linkMessageContent.getAppType()) {

            errorBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_unknown_doc_type);

        } else {

            String path = FileTransferDbHelper.queryByMsgId(FileTransferDbHelper.getFileTypeByName(
                    "a." + linkMessageContent.getImgUrl()));

            errorBitmap = BitmapFactory.decodeFile(path);

        }

        return errorBitmap;

    }

    /**
     * Posts an AudioPlayEvent for the message given through setMessage and remembers it for
     * getLastAudioMessage. Until setMessage is called, message is null.
     */
    private class AudioPlayClickListener implements View.OnClickListener {

        private ImMessage message;

        public void setMessage(ImMessage message) {

            this.message = message;

        }

        @Override
        public void onClick(View v) {

            UcsLogger.logDebug(TAG, "SendAudioOnclick :" + message);

            EventBus.getDefault().post(new AudioPlayEvent(message, false, chatAccount));

            lastAudioMessage = message;

        }
    }

    /**
     * Advances the playing-animation frame of the audio icon in audioHolder, but only while that
     * icon is still bound to msgId. A recycled row bound to another message is left alone. It
     * returns early on an empty msgId, a null holder, a null icon or a missing tag. Any exception
     * is logged and swallowed.
     */
    public void autoRefreshAudioIcons(String msgId, boolean isLeftDisplay, int iconIndex) {

        try {

            UcsLogger.logDebug(TAG, "Enter into autoRefreshAudioIcons(msgId=" + msgId
                    + ", isLeftDisplay=" + isLeftDisplay + ", iconIndex=" + iconIndex + ")... ");

            String tagMsgId = null;

            if (TextUtils.isEmpty(msgId)) {

                UcsLogger.logDebug(TAG, "Because msgId is empty, so return.");

                return;

            }

            if (null == audioHolder) {

                UcsLogger.logDebug(TAG, "holder is null, so return.");

                return;

            }

            ImageView imageView = isLeftDisplay ? audioHolder.image16 : audioHolder.imageRight;

            if (null == imageView) {

                UcsLogger.logDebug(TAG, "Because view is null, so return.");

                return;

            }

            Object tagObj = imageView.getTag();

            if (null == tagObj) {

                UcsLogger.logDebug(TAG, "Because tagObj is null, so return.");

                return;

            }

            // The icon's tag must be the String message id. Any other tag type throws
            // ClassCastException, which the catch below logs.
            tagMsgId = (String) tagObj;

            if (!tagMsgId.equals(msgId)) {

                UcsLogger.logDebug(TAG, "Because tagMsgId=" + tagMsgId
                        + ", is not equals with msgId=" + msgId + ", so return.");

                return;

            }

            // Indexes 0, 1 and 2 select frames 01, 02 and 03; any other index shows frame 03.
            switch (iconIndex) {

                case 1:

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                            R.drawable.audio_play_left_02 : R.drawable.audio_play_right_02));

                    break;

                case 2:

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                            R.drawable.audio_play_left_03 : R.drawable.audio_play_right_03));

                    break;

                case 0:

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                                    R.drawable.audio_play_left_01
                                    : R.drawable.audio_play_right_01));

                    break;

                default:

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                                    R.drawable.audio_play_left_03
                                    : R.drawable.audio_play_right_03));

                    break;

            }

            // The tag is checked again after the drawable is set. If the row was rebound to
            // another message in the meantime, the icon is reset to frame 03.
            if (null == imageView.getTag() || !msgId.equals(imageView.getTag())) {

                UcsLogger.logError(TAG, "setImageResource check result not fit, reset it.");

                imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                        R.drawable.audio_play_left_03 : R.drawable.audio_play_right_03));

            }

        } catch (Exception e) {

            UcsLogger.logError(TAG,
                    "Method autoRefreshAudioIcons(msgId=" + msgId + ", isLeftDisplay="
                            + isLeftDisplay + ", iconIndex=" + iconIndex
                            + ") occured Exception: " + e.getMessage());

            e.printStackTrace();

        }

    }

    /**
     * Posts a ConvertViewItemOnclickEvent with the value held in position and the first tag, or 0
     * when no tag was given.
     */
    private class ConvertItemClickListener extends TagIntClickListener {

        int position;

        public ConvertItemClickListener(int position, View view, int... tags) {

            super(view, tags);

            this.position = position;

        }

        @Override
        public void onTagsClick(View v, int... index) {

            int tag = 0;

            if (index.length > 0) {

                tag = index[0];

            }

            EventBus.getDefault().post(new ConvertViewItemOnclickEvent(chatAccount, position, tag));

        }
    }

    /**
     * Posts a fixed-code ConvertViewItemOnclickEvent with the row's position. setPosition must be
     * called whenever the row is rebound.
     */
    private class ConvertItemClickListener2 implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {

            this.position = position;

        }

        public ConvertItemClickListener2(int position) {

            this.position = position;

        }

        @Override
        public void onClick(View v) {

            ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(chatAccount,
                    160647, position);

            EventBus.getDefault().post(event);

        }
    }

    /**
     * Forwards touches to the shared detector along with this row's position.
     */
    private class ItemTouchListener implements View.OnTouchListener {

        int position;

        public void setPosition(int position) {

            this.position = position;

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            return gestureDetector.dispatchTouchAt(event, position);

        }
    }

    /**
     * Posts whatever event was last set. The event stays null until setEvent is called.
     */
    private class EventClickListener implements View.OnClickListener {

        BaseMsgEvent event;

        public void setEvent(BaseMsgEvent event) {

            this.event = event;

        }

        @Override
        public void onClick(View v) {

            EventBus.getDefault().post(event);

        }
    }

    /**
     * Asks RecallManager for the recalled content of the set message and posts it for re-editing.
     */
    private class ReEditClickListener implements View.OnClickListener {

        ImMessage message;

        public void setMessage(ImMessage message) {

            this.message = message;

        }

        @Override
        public void onClick(View v) {

            EventBus.getDefault().post(new ReEditEvent(
                    RecallManager.getInstance().getRecallContent(message)));

        }
    }

    /**
     * Long clicks are always consumed, even when disabled, so a long press never falls through to
     * a normal click.
     */
    private class MsgLongClickListener implements View.OnLongClickListener {

        int position;

        boolean disabled;

        public void setPosition(int position) {

            this.position = position;

        }

        public void setDisabled(boolean disabled) {

            this.disabled = disabled;

        }

        @Override
        public boolean onLongClick(View v) {

            if (!disabled) {

                MsgOnLongClickEvent event = new MsgOnLongClickEvent(chatId, position, v);

                EventBus.getDefault().post(event);

            }

            return true;

        }
    }

    /**
     * Taps are routed by selection mode: a single tap posts action 1 only in select mode, and a
     * double tap posts action 2 only outside it. Both return false so the gesture is not reported
     * as consumed.
     */
    public class TextGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            if (selectMode) {

                EventBus.getDefault().post(
                        new ClickTextContentEvent(1, chatId,
                                gestureDetector.position, "", ""));

            }

            return false;

        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {

            if (!selectMode) {

                EventBus.getDefault().post(
                        new ClickTextContentEvent(2, chatId,
                                gestureDetector.position, "", ""));

            }

            return false;

        }
    }

    /**
     * Synchronized so that cancelling and replacing audioThread happen together for each caller. A
     * null msgId only cancels and starts nothing.
     */
    public synchronized void autoPlayNextAudio(String msgId) {

        UcsLogger.logDebug(TAG, "Enter into autoPlayNextAudio(msgId=" + msgId + ")... ");

        if (audioThread != null) {

            audioThread.cancel();

        }

        if (msgId != null) {

            audioThread = new AudioPlayThread(msgId);

            audioThread.start();

        }
    }

    /**
     * The holder given here is the only one autoRefreshAudioIcons animates.
     */
    public void setHolderInfo(String draft, ViewHolder holder) {

        draftText = draft;

        audioHolder = holder;

    }

    public ImMessage getLastAudioMessage() {

        return lastAudioMessage;

    }

    /**
     * Writes through the holder field, so it affects the row last built by getView. Statuses other
     * than 26 to 28 leave the text unchanged.
     */
    private void setStatusText(int status) {

        switch (status) {

            case 26:

                holder.text37.setText(R.string.stxt_msg);

                break;

            case 27:

                holder.text37.setText(R.string.pic_msg);

                break;

            case 28:

                holder.text37.setText(R.string.audio_msg);

                break;

            default:

        }

    }

    public void setAllowSelfMessage(boolean allowSelfMessage) {

        this.useDefaultHead = allowSelfMessage;

    }

    public void setIconIndex(int iconIndex) {

        this.highlightMessageId = iconIndex;

    }

    /**
     * Bolds and enlarges each occurrence of the call-again and call-back strings. Null or empty
     * content yields an empty SpannableString.
     */
    private SpannableString highlightCallKeywords(String content) {

        SpannableString spannableString = new SpannableString("");

        if (!TextUtils.isEmpty(content)) {

            // 统一转成小写
            String blueText = content.toLowerCase();

            String callText = context.getString(R.string.voip_click_call_again)
                    + "|" + context.getString(R.string.voip_click_call_back);

            spannableString = new SpannableString(content);

            // The two resource strings are joined with "|" and compiled as a regex, so any regex
            // metacharacters in them act as pattern syntax.
            Pattern pattern = Pattern.compile(callText.toLowerCase());

            // Matching runs on the lowercased copy, but the spans go on the original text. The
            // offsets line up only while lowercasing keeps the string length.
            Matcher matcher = pattern.matcher(blueText);

            while (!TextUtils.isEmpty(matcher.pattern().pattern()) && matcher.find()) {

                spannableString.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The true flag makes 16 a dp size, not a pixel size.
                spannableString.setSpan(
                        new AbsoluteSizeSpan(16, true),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }

        return spannableString;

    }

    /**
     * Only ASCII '0' to '9' count as digits. An empty string returns true, so callers must check
     * for emptiness themselves, and null throws NullPointerException.
     */
    private boolean isNumeric(String str) {

        for (int i = str.length(); --i >= 0; ) {

            char ch = str.charAt(i);

            if (ch < '0' || ch > '9') {

                return false;

            }

        }

        return true;

    }

    private void updateAudioWidth(ViewHolder holder, String content) {

        if (null == holder) {

            return;

        }

        if (null != content) {

            // Only the first double quote is removed. A second quote makes the text non-numeric
            // and sends it to the text-width branch.
            content = content.replaceFirst("\"", "");

            if (isNumeric(content)) {

                // isNumeric returns true for an empty string, so an empty duration reaches this
                // check and is treated as 1 second.
                if (TextUtils.isEmpty(content)) {

                    content = "1";

                    UcsLogger.logDebug(TAG,
                            "audio moment is set 1, cause isAllowedSelfMessage() = true");

                }

                // A digit string beyond int range throws NumberFormatException, and this method
                // does not catch it.
                int second = Integer.valueOf(content);

                int width;

                // 10秒以内每秒加宽3dp，超过后每10秒加宽30dp
                if (second > 0 && second <= 10) {

                    // Worked example: 1 s gives 80dp and 10 s gives 107dp, just under the 108dp
                    // base used for longer clips.
                    second--;

                    width = second * 3 + 80;

                } else {

                    second--;

                    // Integer division truncates before scaling, so width grows in 30dp steps: 11
                    // to 20 s give 138dp and 21 to 30 s give 168dp. A value of 0 also lands here,
                    // because (0 - 1) / 10 is 0 in Java, which gives 108dp.
                    width = second / 10 * 30 + 108;

                }

                if (null != holder.bubbleLayout) {

                    LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();

                    textLayout.width = ScreenUtil.dipToPx(width);

                    textLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                    holder.bubbleLayout.setLayoutParams(textLayout);

                }

                // 设置转文本结果宽度

                if (null != holder.sendTranslateLayout && null != holder.translateProgress
                        && holder.translateProgress.getVisibility() == View.VISIBLE) {

                    // Translate widths follow the audio bubble only while the translate progress
                    // is visible. The id of sendTranslateLayout decides whether the receive or the
                    // send translate layout is resized.
                    if (null != holder.receiveTranslateLayout
                            && holder.sendTranslateLayout.getId() == R.id.rlDialogueReceiveItemTranslate) {

                        RelativeLayout.LayoutParams translateLayout = (RelativeLayout.LayoutParams) holder.receiveTranslateLayout.getLayoutParams();

                        translateLayout.width = ScreenUtil.dipToPx(width);

                        translateLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                        holder.receiveTranslateLayout.setLayoutParams(translateLayout);

                    }

                    if (holder.sendTranslateLayout.getId() == R.id.rlDialogueSendItemTranslate) {

                        RelativeLayout.LayoutParams translateLayout = (RelativeLayout.LayoutParams) holder.sendTranslateLayout.getLayoutParams();

                        translateLayout.width = ScreenUtil.dipToPx(width);

                        translateLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                        holder.sendTranslateLayout.setLayoutParams(translateLayout);

                    }

                }

            } else {

                if (null != holder.bubbleLayout) {

                    RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();

                    byte[] bytes = content.getBytes();

                    // Byte count equals char count only when every character encodes to one byte
                    // in the default charset. Any other text gets the fixed 168dp width. Example:
                    // "abc" gives 15 + 3 * 8 = 39dp.
                    if (bytes.length == content.length()) {

                        // Text containing "Duration" gets a base width 30dp larger than other
                        // single-byte text.
                        if (content.contains("Duration")) {

                            textLayout.width = ScreenUtil.dipToPx(45 + (content.length() * 8));

                        } else {

                            textLayout.width = ScreenUtil.dipToPx(15 + (content.length() * 8));

                        }

                    } else {

                        textLayout.width = ScreenUtil.dipToPx(168.0F);

                    }

                    textLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                    holder.bubbleLayout.setLayoutParams(textLayout);

                }

            }

        }

    }

    /**
     * Adds nothing and behaves exactly as AudioPlayClickListener does.
     */
    private class AudioMessageLongClickListener extends AudioPlayClickListener {

    }
}
