package com.talletia.softda.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import androidx.core.content.ContextCompat;

import com.talletia.jos.tech.android.pluginsdk.ui.AvatarUtil;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.OpenUrlEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.modules.message.event.ReReceiveMsgEvent;
import com.talletia.softda.modules.message.event.ReSendMsgEvent;
import com.talletia.softda.modules.message.event.ViewPictureEvent;
import com.talletia.softda.modules.message.event.ViewReceiptStateDetailEvent;
import com.talletia.softda.pubacc.PubAccHelper;
import com.talletia.softda.sdk.message.bean.Card;
import com.talletia.softda.sdk.message.bean.ChatTopMsg;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.LinkMovementUtil;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.widget.a.TagIntClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Adapter that binds outgoing chat message rows. Row actions are not handled here: each listener
 * posts an event on the default EventBus, carrying the chat id or account and the row position.
 */
public class DialogueMessageAdapter extends BaseAdapter {
    private static final String TAG = "DialogueMessageAdapter";

    private Context context;

    private int chatType;

    private String chatId = "";

    private String chatAccount;

    private String draftText;

    private ViewHolder audioHolder;

    private BatchDeleteHelper.BatchDeleteListener batchDeleteStateListener;

    private boolean selectMode = false;

    private List<String> selectedMessageIds;

    private boolean useDefaultHead = false;
    private ChatTopMsg chatTopMsg;

    private ImageCacheUtil.ChatImageCacheRequestListener chatImageCacheListener;

    /**
     * Gesture detector that records which row a touch belongs to, so its listener can read the
     * position while a gesture is being handled.
     */
    private class TouchGestureDetector extends GestureDetector {
        private int position;

        public TouchGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        /**
         * The position must be stored before onTouchEvent runs, because the gesture callbacks fire
         * synchronously inside that call and read it there.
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

    // 事件监听对象
    ViewHolder holder = null;
    EventClickListener baseMsgClickListener = null;
    AudioPlayClickListener audioClickListener = null;
    LongPressClickListener audioCallClickListener = null;
    VideoCallClickListener actionClickListener = null;
    MsgLongClickListener longClickListener = null;
    EventClickListener collectClickListener = null;
    EventClickListener avatarClickListener = null;
    EventClickListener openUrlClickListener = null;
    EventClickListener receiptClickListener = null;
    EventClickListener cancelClickListener = null;
    ItemTouchListener audioTouchListener = null;

    private ViewHolder boundHolder;

    /**
     * 长按监听器
     */
    private class MsgLongClickListener implements View.OnLongClickListener {
        int position;
        boolean disabled;

        public void setPosition(int p) {
            position = p;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        /**
         * Returns true even when disabled. This consumes the long press, so in select mode a long
         * press does nothing and is not followed by a click.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!disabled) {
                MsgOnLongClickEvent event = new MsgOnLongClickEvent(chatId, position, v);
                EventBus.getDefault().post(event);
            }

            return true;
        }
    }

    private class AudioMessageLongClickListener extends AudioPlayClickListener {
        private AudioMessageLongClickListener() {
            super();
        }
    }

    /**
     * 消息事件监听器
     */
    private class EventClickListener implements View.OnClickListener {

        private BaseMsgEvent event;

        /**
         * The event is stored, not copied, and the last event set is the one posted. setEvent must
         * have been called before the view can be clicked.
         */
        public void setEvent(BaseMsgEvent event) {
            this.event = event;
        }

        @Override
        public void onClick(View v) {

            EventBus.getDefault().post(event);
        }
    }

    // 重新编辑的监听
    private class ReEditClickListener implements View.OnClickListener {
        ImMessage imMessage;

        public void setMessage(ImMessage msg) {
            imMessage = msg;
        }

        @Override
        public void onClick(View v) {
            // Posts the recall content of the message passed to setMessage. The message must be
            // set before the first click.
            EventBus.getDefault().post(new ReEditEvent(RecallManager.getInstance().getRecallContent(imMessage)));
        }
    }

    /**
     * Adapterview的Click监听
     */

    private class ConvertItemClickListener extends TagIntClickListener {

        int position;// 消息在集合中的位置

        public ConvertItemClickListener(int position, View viewGroup, int... filter) {
            super(viewGroup, filter);
            this.position = position;
        }

        @Override
        public void onTagsClick(View v, int... tags) {
            // If no tag matched, item 0 is reported.
            int item = tags.length > 0 ? tags[0] : 0;
            ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(chatAccount, position, item);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Binds an outgoing message into a recycled holder. The order is: reset the bubble, hide and
     * clear every optional view and listener, then apply selection, file-state, time, avatar and
     * common listeners, and finally the type-specific body. A null holder or message, or a holder
     * missing views, returns early with nothing bound.
     */
    private void bindSendItem(final int position, final ViewHolder viewHolder, final ImMessage messageData) {
        if (viewHolder == null || messageData == null) {
            UcsLogger.logDebug(TAG, "initSendItemValue parameter is null,so return");
            return;
        }

        // Runs before the completeness check, so the bubble size is reset even when binding stops
        // there.
        resetBubbleSize(viewHolder);

        if (isHolderIncomplete2(viewHolder)) {
            UcsLogger.logDebug(TAG, "initSendItemValue viewHolder has item null,so return");
            return;
        }

        // Set only from the file-state checks below. When true, the bubble is hidden and only the
        // expired hint is shown.
        boolean isExpired = false;

        float size = 0;
        // Sizes below 14 are raised to 16, so the next check always passes. For example, 12
        // becomes 16, giving text12 14sp and text33/text34 12sp.
        if (MainService.fontSize < 14) {
            MainService.fontSize = 16;
        }
        if (MainService.fontSize >= 14) {
            size = MainService.fontSize;
            // 各控件设置字体
            viewHolder.text8.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            viewHolder.text10.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            viewHolder.text11.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            viewHolder.text12.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 2);
            viewHolder.text31.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            if (viewHolder.text32 != null) {
                // At exactly 16, text32 is fixed at 12sp. Any other size is used as is, so 18
                // gives 18sp.
                if (MainService.fontSize == 16) {
                    //当字符串大小为"标准"的时候
                    viewHolder.text32.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                } else {
                    viewHolder.text32.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
                }
            }
            viewHolder.text33.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 4);
            if(viewHolder.text34!=null){
                viewHolder.text34.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 4);
            }

        }

        // 初始化时默认会都不显示的控件
        viewHolder.text8.setVisibility(View.GONE);
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.text10.setVisibility(View.GONE);
        viewHolder.gif1.setVisibility(View.GONE);
        viewHolder.image3.setVisibility(View.GONE);
        viewHolder.progress1.setVisibility(View.GONE);
        viewHolder.snapChatTimeText.setVisibility(View.GONE);
        viewHolder.text36.setVisibility(View.GONE);
        viewHolder.text38.setVisibility(View.GONE);
        viewHolder.layout10.setVisibility(View.GONE);
        if (viewHolder.image6 != null) {
            viewHolder.image6.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE, so progress2 still takes up its space in the layout.
        viewHolder.progress2.setVisibility(View.INVISIBLE);
        viewHolder.text39.setVisibility(View.GONE);
        viewHolder.image11.setVisibility(View.GONE);
        viewHolder.text40.setVisibility(View.GONE);
        viewHolder.linearLayout3.setVisibility(View.GONE);
        viewHolder.layout5.setVisibility(View.GONE);
        // 链接控件外链layout布局
        viewHolder.linearLayout2.setVisibility(View.GONE);
        // 链接控件公众号卡片layout布局
        viewHolder.layout8.setVisibility(View.GONE);
        viewHolder.layout7.setVisibility(View.GONE);
        viewHolder.layout11.setVisibility(View.GONE);
        viewHolder.layout13.setVisibility(View.GONE);
        viewHolder.layout14.setVisibility(View.GONE);
        viewHolder.text40.setText("");
        viewHolder.text39.setText("");
        if(viewHolder.text34!=null){
            viewHolder.text34.setText("");
        }

        // Touch, click and long-click listeners are cleared because only some message types set
        // them again. Without this, a row would keep the handlers of whatever message it showed
        // before.
        viewHolder.bubbleLayout.setOnTouchListener(null);
        // 文字
        viewHolder.text8.setOnTouchListener(null);
        // Turns off automatic linkification. Links are added explicitly in the default text branch
        // through BatchDeleteHelper.addLinks.
        viewHolder.text8.setAutoLinkMask(0);
        // 图片
        viewHolder.gif1.setOnLongClickListener(null);
        viewHolder.gif1.setOnClickListener(null);
        viewHolder.bubbleLayout.setOnClickListener(null);
        // 提示
        viewHolder.text36.setOnLongClickListener(null);
        viewHolder.text38.setOnClickListener(null);
        viewHolder.sendTranslateLayout.setVisibility(View.GONE);
        viewHolder.text25.setText("");

        String path = messageData.getImageShowUrl();
        // Remembers the holder currently showing the top message and copies that message's
        // direction onto chatTopMsg. messageId must be non-null here, since equals is called on
        // it.
        if (chatTopMsg != null && messageData.messageId.equals(chatTopMsg.msgId)) {
            boundHolder = viewHolder;
            chatTopMsg.msgDirection = messageData.msgDirection;
        }


        // In select mode, selectedMessageIds must be non-null. The checkbox mirrors whether this
        // message id is in it.
        if (selectMode) {
            viewHolder.checkBox1.setVisibility(View.VISIBLE);
            viewHolder.checkBox1.setEnabled(true);
            boolean selected = selectedMessageIds.contains(messageData.messageId);
            viewHolder.checkBox1.setChecked(selected);
            // getLongMenuShow is a bit set, and the first matching branch wins. Examples: 0x40
            // alone takes the second branch. 0x42 (bits 2 and 0x40 set, 0x1000 and 4 clear) falls
            // to the fourth branch. 0x1042 reaches the else, so the hint is hidden.
            if ((messageData.getLongMenuShow() & 2) == 0 &&
                    (messageData.getLongMenuShow() & 0x40) == 0) {
                viewHolder.text23.setVisibility(View.VISIBLE);
                // Type 31 gets its own wording in the first branch only.
                if (messageData.messageType == 31) {
                    viewHolder.text23.setText(R.string.str_not_allowed_forward_collect);
                } else {
                    viewHolder.text23.setText(R.string.str_not_allowed_forward);
                }
            } else if ((messageData.getLongMenuShow() & 2) == 0 &&
                    (messageData.getLongMenuShow() & 0x40) != 0) {
                viewHolder.text23.setVisibility(View.VISIBLE);
                viewHolder.text23.setText(R.string.str_not_allow_single_forward);
            } else if ((messageData.getLongMenuShow() & 0x1000) == 0 &&
                    (messageData.getLongMenuShow() & 0x40) == 0) {
                viewHolder.text23.setVisibility(View.VISIBLE);
                viewHolder.text23.setText(R.string.str_not_allow_merge_forward_merge_collect);
            } else if ((messageData.getLongMenuShow() & 0x1000) == 0 &&
                    (messageData.getLongMenuShow() & 4) == 0) {
                viewHolder.text23.setVisibility(View.VISIBLE);
                viewHolder.text23.setText(R.string.str_not_allow_collect);
            } else {
                viewHolder.text23.setVisibility(View.GONE);
            }
        } else {
            viewHolder.text23.setVisibility(View.GONE);
            viewHolder.checkBox1.setChecked(false);
            viewHolder.checkBox1.setVisibility(View.GONE);
        }
        // fileState 4. For type 1, the percent overlay layout6 is shown over a placeholder; for
        // example, fileSendingPercent 37 shows "37%". Other types show the progress1 spinner
        // instead.
        if (messageData.fileState == 4) {
            viewHolder.image3.setVisibility(View.GONE);
            viewHolder.text38.setVisibility(View.GONE);
            if (messageData.messageType == 1) {
                viewHolder.progress1.setVisibility(View.GONE);
                if (viewHolder.layout6 != null) {
                    viewHolder.layout6.setVisibility(View.VISIBLE);
                }
                if (viewHolder.text24 != null) {
                    viewHolder.text24.setText(messageData.fileSendingPercent + "%");
                }
                if (viewHolder.circleProgress1 != null) {
                    viewHolder.circleProgress1.setCurrent(messageData.fileSendingPercent);
                }
                viewHolder.gif1.setImageResource(R.drawable.pictures_no);
            } else {
                viewHolder.progress1.setVisibility(View.VISIBLE);
                if (viewHolder.layout6 != null) {
                    viewHolder.layout6.setVisibility(View.GONE);
                }

            }
        } else if (messageData.fileState != 0 && messageData.fileState != -1) {
            if (messageData.fileState == 1) {
                // image3 is shown only in state 1. Its click, bound further down, posts a resend
                // or re-receive event depending on direction.
                viewHolder.image3.setVisibility(View.VISIBLE);
                viewHolder.progress1.setVisibility(View.GONE);
                viewHolder.text38.setVisibility(View.GONE);
                if (viewHolder.layout6 != null) {
                    viewHolder.layout6.setVisibility(View.GONE);
                }
                viewHolder.gif1.setColorFilter(null);
            } else if (messageData.fileState == 2) {
                // Snap-chat timing is read from the cached copy of the message, not from
                // messageData. With no cached copy, the message counts as expired.
                if (messageData.isSnapChatMsg()) {
                    ImMessage imMessage = ImUtil.getCachedMessage(messageData.messageId);
                    if (imMessage != null) {
                        // A negative calculated time counts as not expired and shows no countdown.
                        // Otherwise the remaining time is the limit minus the calculated time. For
                        // example, limit 10 and calculated 7 show 3". Zero or less is expired.
                        if (imMessage.snapChatCalculatedTime < 0) {
                            isExpired = false;
                        } else {
                            int remaining = imMessage.getSnapChatTimeLimit() - imMessage.snapChatCalculatedTime;
                            if (remaining <= 0) {
                                isExpired = true;
                            } else {
                                isExpired = false;
                                viewHolder.snapChatTimeText.setVisibility(View.VISIBLE);
                                viewHolder.snapChatTimeText.setText(String.format("%s\"", remaining));
                            }
                        }
                    } else {
                        isExpired = true;
                    }
                }
                if (messageData.isReceiptMsg()) {
                    int unreadCount = messageData.unreadCount;
                    // 群聊和单聊回执表现不同
                    int chatType = ImMessage.getChatType(messageData.chatRoomUri);
                    viewHolder.text38.setVisibility(View.VISIBLE);

                    // With no unread recipients, a group message of a type other than 31 still
                    // checks isReceiptMsgReaded. If that is false, the unread hint is shown
                    // formatted with a count of 0.
                    if (unreadCount == 0) {
                        if (chatType == 0) {
                            if (messageData.messageType == 31) {
                                viewHolder.text38.setText(R.string.str_receipt_single_downloaded_hint);
                            } else {
                                viewHolder.text38.setText(R.string.str_receipt_single_readed_hint);
                            }
                            viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_state_all_read_color));
                        } else {
                            if (messageData.messageType == 31) {
                                viewHolder.text38.setText(R.string.str_receipt_all_downloaded_hint);
                                viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_state_all_read_color));
                            } else {
                                if (messageData.isReceiptMsgReaded()) {
                                    viewHolder.text38.setText(R.string.str_receipt_all_readed_hint);
                                    viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_state_all_read_color));
                                } else {
                                    String receiptHint = context.getResources().getString(R.string.str_receipt_unread_hint);
                                    viewHolder.text38.setText(String.format(receiptHint, unreadCount));
                                    viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_hint_color));
                                }
                            }
                        }
                    } else {
                        if (chatType == 0) {
                            if (messageData.messageType == 31) {
                                viewHolder.text38.setText(R.string.str_receipt_single_undownloaded_hint);
                            } else {
                                viewHolder.text38.setText(R.string.str_receipt_single_unread_hint);
                            }
                        } else {
                            if (messageData.messageType == 31) {
                                String hint = context.getResources().getString(R.string.str_receipt_undownloaded_hint);
                                viewHolder.text38.setText(String.format(hint, unreadCount));
                            } else {
                                String hint = context.getResources().getString(R.string.str_receipt_unread_hint);
                                viewHolder.text38.setText(String.format(hint, unreadCount));
                            }
                        }
                        viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_hint_color));
                    }
                    // The countdown gets 20dp of bottom padding when the receipt line is shown,
                    // and 5dp otherwise.
                    viewHolder.snapChatTimeText.setPadding(0, 0, 0, ScreenUtil.dipToPx(20.0F));
                } else {
                    viewHolder.snapChatTimeText.setPadding(0, 0, 0, ScreenUtil.dipToPx(5.0F));
                }
                viewHolder.image3.setVisibility(View.GONE);
                if (viewHolder.layout6 != null) {
                    viewHolder.layout6.setVisibility(View.GONE);
                }
                viewHolder.progress1.setVisibility(View.GONE);
                viewHolder.gif1.setColorFilter(null);
            } else if (messageData.fileState == 5) {
                isExpired = true;
            }
        } else {
            // States 0 and -1 show only the progress1 spinner. Type 2 resets the bubble size a
            // second time.
            viewHolder.image3.setVisibility(View.GONE);
            viewHolder.text38.setVisibility(View.GONE);
            viewHolder.progress1.setVisibility(View.VISIBLE);
            if (messageData.messageType == 2) {
                resetBubbleSize(viewHolder);
            }
            if (viewHolder.layout6 != null) {
                viewHolder.layout6.setVisibility(View.GONE);
            }
        }

        // 是否显示时间
        if (messageData.tmIsShow) {
            viewHolder.layout4.setVisibility(View.VISIBLE);
            viewHolder.text6.setVisibility(View.VISIBLE);
            viewHolder.text6.setText(DateFormatUtil.formatDateTimeLabel(messageData.getShowTime()));
            if (chatType == 1) {
                viewHolder.text6.setTextColor(ContextCompat.getColor(context, R.color.tip_font_color));
                viewHolder.text6.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_background));
            }
        } else {
            viewHolder.layout4.setVisibility(View.GONE);
            viewHolder.text6.setVisibility(View.GONE);
        }

        // 头像
        viewHolder.image1.setVisibility(View.VISIBLE);

        // 使用默认头像
        if (useDefaultHead) {
            viewHolder.image1.setImageDrawable(context.getDrawable(R.drawable.ico_msg_user_head));
        } else {
            PortraitUtil.fillIcenterPortrait(context, MainService.getUserUri(), viewHolder.image1);
        }

        // longClickListener is one instance for the adapter. Its position and disabled flag are
        // overwritten on every bind, and it is disabled while in select mode.
        viewHolder.bubbleLayout.setOnLongClickListener(longClickListener);
        viewHolder.layout8.setOnLongClickListener(longClickListener);
        longClickListener.setPosition(position);
        // 非选择模式消息长按
        longClickListener.setDisabled(selectMode);

        viewHolder.image3.setOnClickListener(cancelClickListener);
        // Direction 0 makes image3 post a resend event; any other direction posts a re-receive
        // event.
        if (messageData.msgDirection == 0) {
            cancelClickListener.setEvent(new ReSendMsgEvent(chatId, position));
        } else {
            cancelClickListener.setEvent(new ReReceiveMsgEvent(chatId, position));
        }
        viewHolder.text38.setOnClickListener(receiptClickListener);
        receiptClickListener.setEvent(new ViewReceiptStateDetailEvent(chatId, position));

        // An expired message hides the whole bubble. The hint text36 keeps the long-press menu
        // available.
        if (isExpired) {
            // 消息过期
            viewHolder.text36.setVisibility(View.VISIBLE);
            viewHolder.text36.setOnLongClickListener(longClickListener);
            viewHolder.bubbleLayout.setVisibility(View.GONE);
        } else {
            viewHolder.text36.setVisibility(View.GONE);
            viewHolder.bubbleLayout.setVisibility(View.VISIBLE);

            switch (messageData.messageType) {
                    case 2:
                    case 28:
                        // The icon is tagged with the message id. When that id equals draftText,
                        // this holder is kept in audioHolder.
                        viewHolder.icon.setTag(messageData.messageId);
                        if (messageData.messageId.equals(draftText)) {
                            audioHolder = viewHolder;
                        }

                         if (viewHolder.text9 != null)
                             viewHolder.text9.setVisibility(View.GONE);

                        viewHolder.gif1.setVisibility(View.GONE);
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);

                        viewHolder.icon
                                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_play_right_03));

                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);

                        // Content is shown followed by a double quote, so "12" shows 12". With
                        // empty content, no click listener is bound and the width is computed as
                        // if the content were "1".
                        if (!TextUtils.isEmpty(messageData.content)) {
                            viewHolder.text10.setVisibility(View.VISIBLE);
                            viewHolder.text10.setText(messageData.content + "\"");
                            // 绑定监听器
                            audioClickListener.setMessage(messageData);
                            viewHolder.bubbleLayout.setOnClickListener(audioClickListener);

                            updateAudioWidth(viewHolder, messageData.content);
                        } else {
                            updateAudioWidth(viewHolder, "1");
                        }

                        bindTranslate(viewHolder, messageData);

                        break;
                    case 1:
                    case 27:
                    case 33:
                        {
                            viewHolder.gif1.setVisibility(View.VISIBLE);

                            // Type 33 gets no bubble background; types 1 and 27 get the white one.
                            if (33 == messageData.messageType) {
                                viewHolder.bubbleLayout.setBackgroundResource(0);
                            } else {
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                            }
                            // 事件绑定
                            viewHolder.gif1.setOnLongClickListener(longClickListener);
                            viewHolder.gif1.setOnClickListener(baseMsgClickListener);
                            viewHolder.bubbleLayout.setOnClickListener(baseMsgClickListener);
                            baseMsgClickListener.setEvent(new ViewPictureEvent(chatId, position, chatAccount));

                            UcsLogger.logDebug(TAG, "messageData.filePath:" + messageData.filePath);

                            String url = FileUtil.getFilePath(path);
                            if (!TextUtils.isEmpty(url)) {
                                int showWidth = messageData.getImageShowWidth();
                                int showHeight = messageData.getImageShowHeight();

                                // When both dimensions are known, gif1 is sized to them exactly
                                // and loaded with loadChatImage. Otherwise it is loaded with
                                // loadChatImageOverride. In both cases, a path ending in "enc" is
                                // not rendered directly: a placeholder is shown and
                                // decryptImageAsync is started instead.
                                if (showWidth != 0 && showHeight != 0) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        // The tag under dialogueSendItemImage is set only when the
                                        // file exists at path.
                                        viewHolder.gif1.setTag(R.id.dialogueSendItemImage, url);
                                    } else if (messageData.messageType == 33) {

                                    }
                                    ViewGroup.LayoutParams para = viewHolder.gif1.getLayoutParams();
                                    para.width = showWidth;
                                    para.height = showHeight;
                                    viewHolder.gif1.setLayoutParams(para);
                                    // layout6 is visible only for a type 1 upload in state 4.
                                    // Resizing it keeps the percent overlay the same size as the
                                    // image.
                                    if (viewHolder.layout6 != null && viewHolder.layout6.getVisibility() == View.VISIBLE) {
                                        ViewGroup.LayoutParams para2 = viewHolder.layout6.getLayoutParams();
                                        para2.width = showWidth;
                                        para2.height = showHeight;
                                        viewHolder.layout6.setLayoutParams(para2);
                                    }

                                    if (!TextUtils.isEmpty(path) && !path.endsWith("enc")) {
                                        // The ".gif" match ignores case and may appear anywhere in
                                        // the path. On IOException, only the stack trace is
                                        // printed and no drawable is set here.
                                        if (path.toLowerCase().contains(".gif")) {
                                            try {
                                                UcsLogger.logDebug(TAG, "gif url:" + path);
                                                GifDrawable gifFromFile = new GifDrawable(path);
                                                viewHolder.gif1.setImageDrawable(gifFromFile);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            //加载图片
                                            ImageCacheUtil.loadChatImage(context, path, viewHolder.gif1, chatImageCacheListener);
                                        }
                                    } else {
                                        viewHolder.gif1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));
                                        MessageHelper.decryptImageAsync(messageData, path);
                                    }
                                } else {
                                    if (33 == messageData.messageType) {
                                        File file = new File(path);
                                        if (file.exists()) {

                                        } else {

                                        }
                                    }
                                    if (!TextUtils.isEmpty(path) && !path.endsWith("enc")) {
                                        if (path.toLowerCase().contains(".gif")) {
                                            try {
                                                UcsLogger.logDebug(TAG, "gif url:" + path);
                                                GifDrawable gifFromFile = new GifDrawable(path);
                                                viewHolder.gif1.setImageDrawable(gifFromFile);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            //加载图片
                                            ImageCacheUtil.loadChatImageOverride(context, path, viewHolder.gif1, chatImageCacheListener);
                                        }
                                    } else {
                                        viewHolder.gif1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));
                                        MessageHelper.decryptImageAsync(messageData, path);
                                    }
                                }
                                UcsLogger.logDebug(TAG, "initImage " + "send" + " url:" + path + " showWidth:" + showWidth + " showHeight:" + showHeight + " TAG:" + viewHolder.gif1.getTag(R.id.dialogueSendItemImage));
                            } else {
                                // An empty file path gives a 100dp square placeholder, for example
                                // 200px at a density of 2.
                                int defaultSdLength = ScreenUtil.dipToPx(context, 100.0F);
                                viewHolder.gif1.setImageResource(R.drawable.pictures_no);
                                viewHolder.gif1.setColorFilter(null);
                                ViewGroup.LayoutParams para = viewHolder.gif1.getLayoutParams();
                                para.width = defaultSdLength;
                                para.height = defaultSdLength;
                                if (viewHolder.layout6 != null && viewHolder.layout6.getVisibility() == View.VISIBLE) {
                                    ViewGroup.LayoutParams para2 = viewHolder.layout6.getLayoutParams();
                                    para2.width = defaultSdLength;
                                    para2.height = defaultSdLength;
                                    viewHolder.layout6.setLayoutParams(para2);
                                }
                            }
                        }

                        break;
                    case 5:
                        updateFileStateUi(messageData, viewHolder);
                        bindVideoMsg(messageData, viewHolder, position);
                        break;
                    case 21:
                    case 22: {
                        // 事件绑定
                        openUrlClickListener.setEvent(new OpenUrlEvent(chatId, position));
                        // 链接控件
                        viewHolder.linearLayout2.setVisibility(View.VISIBLE);
                        // While the link message is in state 0, a receiving placeholder replaces
                        // the link layout. The branches below may still make other card layouts
                        // visible.
                        if (messageData.fileState == 0) {
                            viewHolder.progress1.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams layoutParams = viewHolder.gif1.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            viewHolder.gif1.setLayoutParams(layoutParams);
                            viewHolder.gif1.setVisibility(View.VISIBLE);
                            viewHolder.gif1.setImageDrawable(
                                    ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));
                            viewHolder.linearLayout2.setVisibility(View.GONE);
                        }
                        // A null link content leaves only what was set above.
                        LinkMessageContent linkContent2 = messageData.getLinkMessageContent();
                        if (linkContent2 != null) {
                            // Card detection uses either the message id or this pubAccId. The name
                            // starts as the title plus the name extracted from the content. When
                            // the content is non-empty, the title is replaced by GroupNameUtil's
                            // display name.
                            if (ImUtil.isCardMessage(messageData.messageId) || "moa_sasac_cardMessage".equals(linkContent2.getPubAccId())) {
                                boolean isChinese = MainService.isSdCardReady();
                                String pubaccnamealias = isChinese ? linkContent2.getTitle() : linkContent2.getTitleEn();
                                String aliasReserveContent = "";
                                if (linkContent2.getContent() != null) {
                                    aliasReserveContent = GroupNameUtil.extractName(linkContent2.getContent());
                                }
                                String pubaccName = pubaccnamealias +aliasReserveContent;

                                String pubaccId = linkContent2.getContent();
                                if(!TextUtils.isEmpty(pubaccId)){
                                    String pubName = GroupNameUtil.getDisplayName(pubaccId);
                                    pubaccName = pubName + aliasReserveContent;
                                }
                                String deptName = isChinese ? linkContent2.getDeptName() : linkContent2.getDeptNameEn();
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                viewHolder.linearLayout2.setVisibility(View.GONE);
                                viewHolder.layout7.setVisibility(View.GONE);
                                viewHolder.layout8.setVisibility(View.VISIBLE);
                                viewHolder.text31.setText(pubaccName);
                                if (viewHolder.text32 != null) {
                                    if (!TextUtils.isEmpty(deptName)) {
                                        viewHolder.text32.setVisibility(View.VISIBLE);
                                        viewHolder.text32.setText(deptName);
                                    } else {
                                        viewHolder.text32.setVisibility(View.GONE);
                                    }
                                }
                                viewHolder.text33.setText(R.string.per_card);

                                Card card = messageData.card;
                                // A null card gives an empty roster URI for the portrait.
                                String rosterUri = card != null ? card.cardRosterURI : "";
                                PortraitUtil.fillIcenterPortrait(context, rosterUri, viewHolder.avatar2);
                            } else if (1003 == linkContent2.getAppType()) {
                                // 公众号卡片
                                String pubAccName = linkContent2.getPubAccName();
                                // The English name is used only when isSdCardReady is false and
                                // that name is non-empty. Otherwise pubAccName is used.
                                String displayName = !MainService.isSdCardReady()
                                        && !TextUtils.isEmpty(linkContent2.getPubAccNameEn())
                                        ? linkContent2.getPubAccNameEn() : pubAccName;
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                viewHolder.linearLayout2.setVisibility(View.GONE);
                                viewHolder.layout7.setVisibility(View.GONE);
                                viewHolder.layout8.setVisibility(View.VISIBLE);
                                viewHolder.text33.setText(R.string.pubacc_card_title);
                                viewHolder.text32.setVisibility(View.GONE);
                                viewHolder.text31.setText(displayName);
                                // Both this call and the next one target avatar2; the portrait
                                // call runs last.
                                ImageCacheUtil.loadImageNoDiskCache(context, linkContent2.getImgUrl(),
                                        R.drawable.pub_acc_default_image, viewHolder.avatar2);
                                String pubAccId = linkContent2.getPubAccId();
                                PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccId,
                                        PubAccHelper.getPubAccLogo(pubAccId), viewHolder.avatar2);
                            } else if (ImUtil.isDocShareMessage(messageData.messageId) || 1001 == linkContent2.getAppType()) {
                                viewHolder.bubbleLayout.setOnClickListener(openUrlClickListener);
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                viewHolder.layout8.setVisibility(View.GONE);
                                viewHolder.linearLayout2.setVisibility(View.GONE);
                                viewHolder.layout7.setVisibility(View.VISIBLE);
                                viewHolder.text27.setText(linkContent2.getTitle());
                                viewHolder.text28.setText("");
                                viewHolder.text29.setText(linkContent2.getSummary());
                                viewHolder.text30.setText(linkContent2.getSrcShareName());
                                AvatarUtil.loadImageViewDrawable(viewHolder.image10, linkContent2.getImgUrl(),
                                        getUnknownDocBitmap());
                            } else if (ImUtil.isVideoShareMessage(messageData.messageId) || 1002 == linkContent2.getAppType()) {
                                viewHolder.bubbleLayout.setOnClickListener(openUrlClickListener);
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                viewHolder.layout8.setVisibility(View.GONE);
                                viewHolder.linearLayout2.setVisibility(View.GONE);
                                viewHolder.layout7.setVisibility(View.VISIBLE);
                                viewHolder.text27.setText(linkContent2.getTitle());
                                viewHolder.text28.setText("");
                                viewHolder.text29.setText(linkContent2.getSummary());
                                viewHolder.text30.setText(linkContent2.getSrcShareName());
                                // 设置位图
                                viewHolder.image10.setImageBitmap(loadLinkBitmap(linkContent2));
                            } else {
                                // Work-share cards get no open-URL click here; their body is bound
                                // by bindWorkShareBody.
                                if ("work_share".equals(linkContent2.getPubAccId())) {
                                    viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                    viewHolder.layout8.setVisibility(View.GONE);
                                    viewHolder.linearLayout2.setVisibility(View.GONE);
                                    viewHolder.layout7.setVisibility(View.GONE);
                                    // 工作共享消息卡片类型
                                    bindWorkShareBody(messageData, viewHolder, position);
                                } else {
                                    boolean isChinese = MainService.isSdCardReady();
                                    viewHolder.bubbleLayout.setOnClickListener(openUrlClickListener);
                                    viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                    viewHolder.layout8.setVisibility(View.GONE);
                                    viewHolder.linearLayout3.setVisibility(View.GONE);
                                    viewHolder.layout7.setVisibility(View.GONE);
                                    viewHolder.text12.setVisibility(View.VISIBLE);
                                    viewHolder.text11.setText(linkContent2.getTitle());// 设置标题
                                    // An empty summary leaves text12 unset by this branch.
                                    if (!TextUtils.isEmpty(linkContent2.getSummary())) {
                                        viewHolder.text12.setText(linkContent2.getSummary());// 设置内容摘要
                                    }

                                    UcsLogger.logDebug(TAG, "initSendItemValue linkContent.getImgUrl():" + linkContent2.getImgUrl());
                                    AvatarUtil.loadImageViewDrawable(viewHolder.image4, linkContent2.getImgUrl(),
                                            getLinkDefaultBitmap());
                                    AvatarUtil.loadImageViewDrawable(viewHolder.image5, linkContent2.getReserve3(),
                                            getLinkDefaultBitmap());

                                    // Reserve1 or reserve2 is chosen by the same isSdCardReady
                                    // flag. text26 may be absent from the layout.
                                    String address = isChinese ? linkContent2.getReserve1()
                                            : linkContent2.getReserve2();

                                    if (!TextUtils.isEmpty(address) && viewHolder.text26 != null) {
                                        viewHolder.text26.setText(address);
                                    }
                                }
                            }
                        }
                    }
                        break;
                    case 31:
                        renderFileMessage(messageData, viewHolder, position);
                        break;
                    // Type 32 uses the same touch and long-click wiring as plain text, with text
                    // from getTestMessageContent.
                    case 32:
                        viewHolder.text8.setVisibility(View.VISIBLE);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        audioTouchListener.setPosition(position);
                        viewHolder.bubbleLayout.setOnTouchListener(audioTouchListener);
                        viewHolder.text8.setOnLongClickListener(longClickListener);
                        viewHolder.text8.setOnTouchListener(audioTouchListener);
                        viewHolder.text8.setMovementMethod(LinkMovementUtil.getInstance());
                        viewHolder.text8.setText(messageData.getTestMessageContent());
                        break;
                    case 34:
                        bindCallRecordMsg(messageData, viewHolder, position);
                        break;
                    case 35: {
                        // 会议邀请
                        if (chatType == 6) {
                            bindReservedConfMsg(1, messageData, viewHolder);
                        } else {
                            bindConfMsg(1, messageData, viewHolder);
                        }
                    }
                        break;
                    case 25: {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.text10.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.voip_send_call));
                        // Type 25 formats its content through renderAudioDuration, while types 24
                        // and 30 show the content as is. Types 25 and 24 share
                        // audioCallClickListener with call types "1" and "2"; type 30 uses
                        // actionClickListener with "2".
                        viewHolder.text10.setText(renderAudioDuration(messageData.content));
                        updateAudioWidth(viewHolder, messageData.content);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);
                        audioCallClickListener.setUserUri(messageData.chatRoomUri);
                        audioCallClickListener.setCallType("1");
                        audioCallClickListener.setPlay(true);
                        audioCallClickListener.setPosition(position);
                        audioCallClickListener.setReadMsgId(messageData.mid);
                        viewHolder.bubbleLayout.setOnClickListener(audioCallClickListener);
                    }
                        break;
                    case 24: {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.text10.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.voip_send_vedio));
                        viewHolder.text10.setText(messageData.content);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);
                        audioCallClickListener.setUserUri(messageData.chatRoomUri);
                        audioCallClickListener.setCallType("2");
                        audioCallClickListener.setPlay(true);
                        audioCallClickListener.setPosition(position);
                        audioCallClickListener.setReadMsgId(messageData.mid);
                        viewHolder.bubbleLayout.setOnClickListener(audioCallClickListener);
                    }
                        break;
                    case 30: {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.text10.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.voip_send_vedio));
                        viewHolder.text10.setText(messageData.content);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);
                        actionClickListener.setUserUri(messageData.chatRoomUri);
                        actionClickListener.setCallType("2");
                        actionClickListener.setPlay(true);
                        actionClickListener.setPosition(position);
                        actionClickListener.setReadMsgId(messageData.mid);
                        viewHolder.bubbleLayout.setOnClickListener(actionClickListener);
                    }
                        break;
                    default: {
                        viewHolder.text8.setVisibility(View.VISIBLE);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        audioTouchListener.setPosition(position);
                        viewHolder.bubbleLayout.setOnTouchListener(audioTouchListener);

                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);
                        viewHolder.bubbleLayout.setOnClickListener(null);

                        String content = messageData.content;
                        // Group notices get the at-all prefix before emoticon parsing.
                        if (messageData.isGroupNotice) {
                            String startString = context.getString(R.string.str_at_all);
                            content = startString + content;
                        }
                        SpannableStringBuilder style = FaceParser.getInstance()
                                .toBracketedSpannable(context, content, new String[]{" "});

                        viewHolder.text8.setText(style);

                        BatchDeleteHelper.addLinks(viewHolder.text8);

                        // After addLinks, if the text is Spannable, every URLSpan is handed to
                        // handleUrlSpan with one shared points list. style is then set again so
                        // changes made to it are shown. The long-click, touch and movement
                        // handlers on text8 are attached only in this Spannable case.
                        CharSequence text = viewHolder.text8.getText();
                        if (text instanceof Spannable) {
                            int end = text.length();
                            Spannable sp = (Spannable) text;
                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                            ArrayList<UrlPoint> points = new ArrayList<>();
                            for (URLSpan ur : urls) {
                                LinkMessage linkMessage = new LinkMessage();
                                linkMessage.url = ur;
                                linkMessage.style = style;
                                linkMessage.sp = sp;
                                linkMessage.context = context;
                                linkMessage.chatUri = chatId;
                                linkMessage.urlPointList = points;
                                linkMessage.imMessage = messageData;
                                linkMessage.isCollect = false;
                                linkMessage.batchDeleteStateListener = batchDeleteStateListener;
                                BatchDeleteHelper.handleUrlSpan(linkMessage);
                            }

                            viewHolder.text8.setText(style);
                            viewHolder.text8.setOnLongClickListener(longClickListener);
                            viewHolder.text8.setOnTouchListener(audioTouchListener);
                            viewHolder.text8.setMovementMethod(LinkMovementUtil.getInstance());
                        }

                        bindTranslate(viewHolder, messageData);
                        break;
                    }
            }
        }
    }

}
