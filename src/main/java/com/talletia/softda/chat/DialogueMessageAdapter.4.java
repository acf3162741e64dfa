package com.talletia.softda.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.modules.message.event.AudioPlayEvent;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.modules.message.event.ReReceiveMsgEvent;
import com.talletia.softda.sdk.message.bean.ChatTopMsg;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.LinkMovementUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.moa.receipt.util.ReceiptCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.widget.a.TagIntClickListener;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogueMessageAdapter extends BaseAdapter {

    private boolean selectMode = false;
    private boolean useDefaultHead = false;
    private String chatId = "";
    private Context context;
    MsgLongClickListener fileLongClickListener;
    MsgLongClickListener longClickListenerB;
    ViewHolder holder = null;
    AudioPlayClickListener audioClickListener = null;
    LongPressClickListener audioCallClickListener = null;
    VideoCallClickListener actionClickListener = null;
    MsgLongClickListener longClickListener = null;
    AudioMessageLongClickListener audioPlayListener = null;
    LongPressClickListener receiveMessageClickListener = null;
    EventClickListener eventClickListener = null;
    EventClickListener collectClickListener = null;
    MsgLongClickListener chatLongClickListener = null;
    private ChatTopMsg chatTopMsg;
    private ViewHolder boundHolder;
    private int highlightMessageId;
    private BatchDeleteHelper.BatchDeleteListener batchDeleteStateListener;
    private List<String> selectedMessageIds;
    private int chatType;

    private class TouchGestureDetector extends GestureDetector {
        private int position;

        public TouchGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
            super(context, listener);
        }

        /**
         * Records the row position the event belongs to before the detector processes it.
         */
        public boolean dispatchTouchAt(MotionEvent event, int pos) {
            position = pos;
            return onTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }
    }

    private class AudioMessageLongClickListener extends AudioPlayClickListener {
        private AudioMessageLongClickListener() {
            super();
        }
    }

    private class AudioPlayClickListener implements View.OnClickListener {
        private ImMessage message;

        public void setMessage(ImMessage message) {
            this.message = message;
        }

        /**
         * Posts a play request for the stored message and remembers it as the current audio
         * message.
         */
        @Override
        public void onClick(View v) {
            UcsLogger.i("DialogueMessageAdapter", "SendAudioOnclick :" + message);
            EventBus.getDefault().post(new AudioPlayEvent(message, false, chatAccount));
            currentAudioMessage = message;
        }
    }

    private class ItemTouchListener implements View.OnTouchListener {
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.dispatchTouchAt(event, position);
        }
    }

    private class MsgLongClickListener implements View.OnLongClickListener {
        int position;
        boolean isDisableLongClick;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setDisableLongClick(boolean isDisableLongClick) {
            this.isDisableLongClick = isDisableLongClick;
        }

        /**
         * Always returns true, so the long press is consumed even when disabled and no click
         * follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            if (!isDisableLongClick) {
                MsgOnLongClickEvent event = new MsgOnLongClickEvent(chatId, position, v);
                EventBus.getDefault().post(event);
            }
            return true;
        }
    }

    private class ReEditClickListener implements View.OnClickListener {
        ImMessage message;

        public void setMessage(ImMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new ReEditEvent(RecallManager.getInstance().getReEditContent(message)));
        }
    }

    private class ConvertItemClickListener extends TagIntClickListener {
        int position;

        public ConvertItemClickListener(int position, View view, int... tags) {
            super(view, tags);
            this.position = position;
        }

        @Override
        public void onTagsClick(View v, int... tag) {
            int direction = 0;
            if (tag.length > 0) {
                direction = tag[0];
            }
            ConvertViewItemOnclickEvent convertViewItemOnclickEvent = new ConvertViewItemOnclickEvent(chatAccount, position, direction);
            EventBus.getDefault().post(convertViewItemOnclickEvent);
        }


    }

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
     * Binds the translation bubble by translateStatus. 0 and 2 hide it and clear the text, 1 shows
     * a progress state, and 3 shows the translated text.
     */
    private void bindTranslate(ViewHolder holder, ImMessage imMessage) {
        if (holder.sendTranslateLayout == null) {
            return;
        }
        if (imMessage.translateStatus == 0 ||
                imMessage.translateStatus == 2) {
            holder.sendTranslateLayout.setVisibility(View.GONE);
            holder.text25.setText("");
        } else if (imMessage.translateStatus == 1) {
            holder.sendTranslateLayout.setVisibility(View.VISIBLE);
            holder.sendTranslateLayout.setOnLongClickListener(null);
            holder.text25.setVisibility(View.GONE);
            holder.translateProgress.setVisibility(View.VISIBLE);

            // While translating, the bubble is sized from the original content. Audio types 2 and
            // 28 use the audio width rule.
            if (imMessage.messageType == 2
                    || imMessage.messageType == 28) {
                updateAudioWidth(holder, imMessage.content);
            } else {
                fitTranslateWidth(holder, imMessage.content);
            }
            holder.linearLayout7.setVisibility(View.GONE);
        } else if (imMessage.translateStatus == 3) {
            holder.sendTranslateLayout.setVisibility(View.VISIBLE);
            // Sizes go back to WRAP_CONTENT so the translated text, not a size left from a
            // recycled row, decides the bubble size.
            if (holder.receiveTranslateLayout != null && holder.sendTranslateLayout.getId() == R.id.rlDialogueReceiveItemTranslate) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.receiveTranslateLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                holder.receiveTranslateLayout.setLayoutParams(layoutParams);
            }
            if (holder.sendTranslateLayout.getId() == R.id.rlDialogueSendItemTranslate) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sendTranslateLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                holder.sendTranslateLayout.setLayoutParams(layoutParams);
            }
            // In select mode long presses on the translation are removed so they cannot open the
            // message menu.
            if (selectMode) {
                holder.sendTranslateLayout.setOnLongClickListener(null);
                holder.text25.setOnLongClickListener(null);
            } else {
                holder.text25.setOnLongClickListener(longClickListenerB);
                holder.sendTranslateLayout.setOnLongClickListener(fileLongClickListener);
            }
            holder.translateProgress.setVisibility(View.GONE);
            holder.text25.setVisibility(View.VISIBLE);
            holder.linearLayout7.setVisibility(View.VISIBLE);

            // Type 2 translations hide the completion footer. Other types show it with the
            // "translate complete" label.
            if (imMessage.messageType == 2) {
                holder.linearLayout7.setVisibility(View.GONE);
            } else {
                holder.linearLayout7.setVisibility(View.VISIBLE);
                holder.text42.setText(R.string.str_translate_complete);
            }
            SpannableStringBuilder sp = FaceParser.getInstance().toBracketedSpannable(context, imMessage.translateContent, new String[]{" "});
            holder.text25.setText(sp);


            BatchDeleteHelper.setupLinkView(holder.text25);
            // The text is read back after setupLinkView, because the URL spans are taken from what
            // the view now holds rather than from sp.
            CharSequence text = holder.text25.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp2 = (Spannable) text;
                URLSpan[] urls = sp2.getSpans(0, end, URLSpan.class);
                // One list is shared by every link in this text, so each processLink call adds to
                // the same collection.
                ArrayList<UrlPoint> urlPointList = new ArrayList<UrlPoint>();
                for (URLSpan urlSpan : urls) {
                    LinkMessage link = new LinkMessage();
                    link.url = urlSpan;
                    link.style = sp;
                    link.sp = sp2;
                    link.context = context;
                    link.chatUri = chatId;
                    link.urlPointList = urlPointList;
                    link.imMessage = imMessage;
                    link.isCollect = false;
                    link.batchDeleteStateListener = batchDeleteStateListener;
                    BatchDeleteHelper.processLink(link);
                }
                holder.text25.setText(sp);
                holder.text25.setMovementMethod(LinkMovementUtil.getInstance());
            }
        }

        // For this type, while the translation is visible, checkBox2 stays INVISIBLE in select
        // mode to keep its space and is GONE otherwise.
        if (imMessage.type == 2 && holder.sendTranslateLayout.getVisibility() == View.VISIBLE) {
            if (holder.checkBox2 != null) {
                if (selectMode) {
                    holder.checkBox2.setVisibility(View.INVISIBLE);
                } else {
                    holder.checkBox2.setVisibility(View.GONE);
                }
            }

        }

    }
    /**
     * True when the holder is null or any view the bind code uses is missing.
     */
    private boolean isHolderIncomplete2(ViewHolder holder) {
        if (holder == null) {
            return true;
        }
        return holder.text8 == null ||
                holder.text12 == null ||
                holder.gif1 == null ||
                holder.text10 == null ||
                holder.sideView == null ||
                holder.progress1 == null ||
                holder.text11 == null ||
                holder.image3 == null ||
                holder.text35 == null ||
                holder.text36 == null ||
                holder.text38 == null ||
                holder.layout10 == null ||
                holder.progress2 == null ||
                holder.text39 == null ||
                holder.image11 == null ||
                holder.text40 == null ||
                holder.bubbleLayout == null ||
                holder.linearLayout2 == null ||
                holder.layout8 == null ||
                holder.layout7 == null ||
                holder.checkBox1 == null ||
                holder.text6 == null ||
                holder.image1 == null ||
                holder.text31 == null ||
                holder.avatar2 == null ||
                holder.text27 == null ||
                holder.text28 == null ||
                holder.text29 == null ||
                holder.text30 == null ||
                holder.image10 == null ||
                holder.layout4 == null ||
                holder.contentLayout == null ||
                holder.layout5 == null;
    }

    private void bindItem(int i, final ViewHolder holderG, final ImMessage item, boolean isFromHearing) {
        if (holderG == null || item == null) {
            return;
        }
        resetBubbleSize(holderG);
        // Sizes below 14 are replaced by 16 here, so the later "- 4" sizes never go below 10sp.
        // For example, 18 gives 14sp for text57, text58, text4 and text5, and 16sp for text60.
        if (MainService.fontSize < 14) {
            MainService.fontSize = 16;
        }
        if (MainService.fontSize >= 14) {
            holderG.text53.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            holderG.text56.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            holderG.text57.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
            holderG.text58.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
            holderG.text59.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            holderG.text60.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 2);
            holderG.text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            // At the default 16, text3 is pinned to 12sp instead of following the chosen size.
            if (MainService.fontSize == 16) {
                holderG.text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            } else {
                holderG.text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            }
            holderG.text4.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
            holderG.text5.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
        }
        // Rows are recycled by the list, so every optional view, label and listener is reset
        // before the per-type binding. A branch that shows a view can then rely on it starting
        // hidden.
        holderG.text53.setVisibility(View.GONE);
        holderG.text54.setVisibility(View.GONE);
        holderG.text55.setVisibility(View.GONE);
        holderG.progress5.setVisibility(View.GONE);
        holderG.image16.setVisibility(View.GONE);
        holderG.text56.setVisibility(View.GONE);
        holderG.gif2.setVisibility(View.GONE);
        holderG.image17.setVisibility(View.GONE);
        holderG.image18.setVisibility(View.GONE);
        holderG.image19.setVisibility(View.GONE);
        holderG.linearLayout8.setVisibility(View.GONE);
        holderG.layout3.setVisibility(View.GONE);
        holderG.layout21.setVisibility(View.GONE);
        holderG.text35.setVisibility(View.GONE);
        holderG.text36.setVisibility(View.GONE);
        holderG.layout9.setVisibility(View.GONE);
        holderG.progress3.setVisibility(View.GONE);
        holderG.layout10.setVisibility(View.GONE);
        holderG.progress2.setVisibility(View.INVISIBLE);
        holderG.text39.setVisibility(View.GONE);
        holderG.image11.setVisibility(View.GONE);
        holderG.text40.setVisibility(View.GONE);
        holderG.linearLayout3.setVisibility(View.GONE);
        holderG.layout5.setVisibility(View.GONE);
        holderG.layout11.setVisibility(View.GONE);
        holderG.layout13.setVisibility(View.GONE);
        holderG.layout14.setVisibility(View.GONE);
        holderG.text36.setOnLongClickListener(null);
        holderG.layout9.setOnLongClickListener(null);
        holderG.layout9.setOnClickListener(null);
        holderG.text37.setOnLongClickListener(null);
        holderG.text37.setOnClickListener(null);
        holderG.bubbleLayout.setVisibility(View.GONE);
        holderG.text37.setText("");
        holderG.text36.setText("");
        holderG.text40.setText("");
        holderG.text39.setText("");
        holderG.text5.setText("");
        holderG.sendTranslateLayout.setVisibility(View.GONE);
        holderG.text25.setText("");
        // Keeps the holder of the pinned message and copies its direction onto chatTopMsg. This is
        // done on every bind, so the stored holder tracks whichever recycled view currently shows
        // that message.
        if (chatTopMsg != null && item.messageId.equals(chatTopMsg.msgId)) {
            this.boundHolder = holderG;
            chatTopMsg.msgDirection = item.msgDirection;
        }
        if (holderG != null) {
            if (selectMode) {
                holderG.checkBox1.setVisibility(View.VISIBLE);
                // Select mode narrows the spacer and the translate bubble's end margin from 46dp
                // to 18dp, making room for the checkbox. The else branch restores 46dp.
                holderG.linearLayout6.setMinimumWidth(ScreenUtil.dipToPx(18.0F));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderG.sendTranslateLayout.getLayoutParams();
                layoutParams.setMarginEnd(ScreenUtil.dipToPx(18.0F));
                holderG.sendTranslateLayout.setLayoutParams(layoutParams);
                holderG.checkBox1.setEnabled(true);
                boolean isCheck = selectedMessageIds.contains(item.messageId);
                holderG.checkBox1.setChecked(isCheck);
                // The checks run in order and the first match wins. Bit 2 clear with 0x40 clear
                // gives the plain "not allowed forward" note (type 31 uses the collect variant).
                // Bit 2 clear with 0x40 set gives the single-forward note. Bit 0x1000 clear with
                // 0x40 clear gives the merge note. Bit 0x1000 clear with bit 4 clear gives the
                // collect note. Otherwise no note is shown.
                if ((item.getLongMenuShow() & 2) == 0 &&
                        (item.getLongMenuShow() & 0x40) == 0) {
                    holderG.text23.setVisibility(View.VISIBLE);
                    if (item.messageType == 31) {

                        holderG.text23.setText(R.string.str_not_allowed_forward_collect);
                    } else {
                        holderG.text23.setText(R.string.str_not_allowed_forward);
                    }
                } else if ((item.getLongMenuShow() & 2) == 0 &&
                        (item.getLongMenuShow() & 0x40) != 0) {
                    holderG.text23.setVisibility(View.VISIBLE);
                    holderG.text23.setText(R.string.str_not_allow_single_forward);
                } else if ((item.getLongMenuShow() & 0x1000) == 0 &&
                        (item.getLongMenuShow() & 0x40) == 0) {
                    holderG.text23.setVisibility(View.VISIBLE);
                    holderG.text23.setText(R.string.str_not_allow_merge_forward_merge_collect);
                } else if ((item.getLongMenuShow() & 0x1000) == 0 &&
                        (item.getLongMenuShow() & 4) == 0) {
                    holderG.text23.setVisibility(View.VISIBLE);
                    holderG.text23.setText(R.string.str_not_allow_collect);
                } else {
                    holderG.text23.setVisibility(View.GONE);
                }
            } else {
                holderG.text23.setVisibility(View.GONE);
                holderG.checkBox1.setChecked(false);
                holderG.checkBox1.setVisibility(View.GONE);
                holderG.linearLayout6.setMinimumWidth(ScreenUtil.dipToPx(46.0F));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderG.sendTranslateLayout.getLayoutParams();
                layoutParams.setMarginEnd(ScreenUtil.dipToPx(46.0F));
                holderG.sendTranslateLayout.setLayoutParams(layoutParams);
            }
        }

        // An id of 0 disables highlighting, so a message whose mid is 0 is never highlighted.
        if (highlightMessageId != 0 && highlightMessageId == item.mid) {
            holderG.highlightView.setVisibility(View.VISIBLE);
        } else {
            holderG.highlightView.setVisibility(View.GONE);
        }

        if (item.tmIsShow == true) {
            holderG.layout20.setVisibility(View.VISIBLE);
            holderG.text52.setVisibility(View.VISIBLE);
            holderG.text52.setText(DateFormatUtil.formatDateTimeLabel(item.getShowTime()));
        } else {
            holderG.layout20.setVisibility(View.GONE);
            holderG.text52.setVisibility(View.GONE);
        }
        holderG.image15.setVisibility(View.VISIBLE);

        // Group chats (1) show the display name and the sender name parsed from the URI. Type 0
        // hides both. Type 6 shows only the display name. Any other type leaves these views as the
        // recycled row had them.
        if (chatType == 1) {
            holderG.text57.setVisibility(View.VISIBLE);
            holderG.text57.setText(item.displayName);
            holderG.text58.setVisibility(View.VISIBLE);
            String pureString = GroupNameUtil.extractName(item.senderUri);
            holderG.text58.setText(pureString);
            holderG.text52.setTextColor(ContextCompat.getColor(context, R.color.tip_font_color));
            holderG.text52.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_background));
        } else if (chatType == 0) {
            holderG.text57.setVisibility(View.GONE);
            holderG.text58.setVisibility(View.GONE);
        } else if (chatType == 6) { // 企业通知消息
            holderG.text57.setVisibility(View.VISIBLE);
            holderG.text57.setText(item.displayName);
            holderG.text58.setVisibility(View.GONE);
        }

        // Clears touch handling and auto-linking on text53 so a renderer must opt in again for
        // this row.
        holderG.bubbleLayout.setOnTouchListener(null);
        holderG.text53.setOnTouchListener(null);
        holderG.text53.setAutoLinkMask(0);
        holderG.bubbleLayout.setOnLongClickListener(chatLongClickListener);
        holderG.layout3.setOnLongClickListener(chatLongClickListener);
        holderG.gif2.setOnLongClickListener(null);
        holderG.gif2.setOnClickListener(null);
        holderG.bubbleLayout.setOnClickListener(null);
        // useDefaultHead overrides every other avatar source. Type 6 chats use the sender logo
        // instead of the contact portrait.
        if (useDefaultHead) {
            holderG.image15.setImageDrawable(context.getDrawable(R.drawable.ico_msg_user_head));
        } else {
            if (chatType == 6) {
                PortraitUtil.fillBusinessAccountLogo(context, item.senderLogo, holderG.image15, false);
            } else {
                PortraitUtil.fillIcenterPortrait(context, item.senderUri, holderG.image15);
            }
        }

        holderG.image17.setOnClickListener(eventClickListener);
        eventClickListener.setEvent(new ReReceiveMsgEvent(chatId, i));
        chatLongClickListener.setPosition(i);
        chatLongClickListener.setDisableLongClick(selectMode);

        // Snapchat messages show the bubble only when bindSnapChatState allows it. All other
        // messages are always shown and rendered by type.
        boolean showMessage = true;
        if (item.isSnapChatMsg()) {
            int snapChatState = getSnapChatState(item);
            int snapChatLeftTime = getSnapChatLeftTime(item);
            showMessage = bindSnapChatState(item, holderG, snapChatState, snapChatLeftTime, i);
        }
        if (showMessage) {
            holderG.bubbleLayout.setVisibility(View.VISIBLE);
            setFileTypeIcon(item, holderG, i);
            bindMessageState(item, holderG, i);
        }

        // Same receipt handling for non-snapchat rows: fileState 2, receipt flag 1, and only
        // message types 0, 1, 8 and 33. Nothing is posted unless enqueueSendMsg returns true.
        if(item.fileState == 2){
            if(item.isReceiptMsg() && item.isReceiptMsg == 1
                    && ((item.messageType == 0) || (item.messageType == 1)
                    || (item.messageType == 8) || (item.messageType == 33))){
                if (ReceiptCache.enqueueSendMsg(item.messageId, chatType, chatId)) {
                    item.unreadCount = 0;
                    final List<ImMessage> msgList = new ArrayList<>();
                    msgList.add(item);
                    EventBus.getDefault().post(new NotifyMsgDataChangeEvent(2, 1, chatId, msgList, false, "DMA_1"));
                }
            }
        }
    }

    /**
     * Seconds left on a snapchat message. Returns 0 when there is no cached copy or its calculated
     * time is negative, so callers cannot tell "no timer" from "expired".
     */
    private int getSnapChatLeftTime(ImMessage item) {
        ImMessage tempMsg = ImUtil.getCachedMessage(item.messageId);
        int snapChatLeftTime = 0;
        if (tempMsg != null && tempMsg.snapChatCalculatedTime >= 0) {
            snapChatLeftTime = tempMsg.getTimeLeft();
        }
        return snapChatLeftTime;
    }

    /**
     * Turns fileState into a snapchat state code for bindSnapChatState: 2 goes through the cached
     * copy, 5 gives 2, 0 gives 3, -1 gives 0, 1 gives 4, 6 gives 5, and any other value falls back
     * to 0.
     */
    private int getSnapChatState(ImMessage item) {
        ImMessage tempMsg;
        // For fileState 2 the cached message decides the result. A negative calculated time gives
        // 0. Time left above zero gives 1. No cached copy, or no time left, gives 2.
        if (item.fileState == 2) {
            tempMsg = ImUtil.getCachedMessage(item.messageId);
            if (tempMsg != null) {
                if (tempMsg.snapChatCalculatedTime < 0) {
                    return 0;
                } else if (tempMsg.getTimeLeft() > 0) {
                    // Copies the cached content into the bound item, so this lookup changes the
                    // item as well as classifying it.
                    item.content = tempMsg.content;
                    return 1;// got read, not be destroyed
                }
            }
            return 2;// got read, and be destroyed
        }
        if (item.fileState == 5) {
            return 2;// be destroyed
        }
        if (item.fileState == 0) {
            return 3;
        }
        if (item.fileState == -1) {
            return 0;
        }
        if (item.fileState == 1) {
            return 4;
        }
        if (item.fileState == 6) {
            return 5;// expired
        }
        return 0;
    }

    /**
     * Maps each snapchat state to a row layout and returns whether the normal bubble should also
     * be shown. Only state 1 (read, time still left) returns true. States 0 and 4 make the
     * placeholder clickable to post a re-receive event, states 2 and 5 show a fixed label, and any
     * other value shows nothing.
     */
    private boolean bindSnapChatState(ImMessage item, ViewHolder holderG, int snapChatState, int snapChatLeftTime, int p3) {    //阅后即焚
        boolean showMessage = false;
        switch (snapChatState) {
            case 0:
                holderG.layout9.setVisibility(View.VISIBLE);
                holderG.text37.setOnLongClickListener(chatLongClickListener);
                holderG.layout9.setOnLongClickListener(chatLongClickListener);
                collectClickListener.setEvent(new ReReceiveMsgEvent(chatId, p3));
                holderG.text37.setOnClickListener(collectClickListener);
                holderG.layout9.setOnClickListener(collectClickListener);
                setStatusText(item.messageType);
                break;
            case 1:
                holderG.text35.setVisibility(View.VISIBLE);
                // Shows the seconds left followed by a double quote. For example, 7 is shown as
                // 7".
                holderG.text35.setText(String.format("%s\"", Integer.valueOf(snapChatLeftTime)));
                // A received receipt message that is opened with time left is queued for a read
                // receipt. Only when the queue call returns true is the unread count cleared and a
                // one-message change event posted.
                if(item.isReceiptMsg() && item.isReceiptMsg == 1 && item.type == 2){
                    if (ReceiptCache.enqueueSendMsg(item.messageId, chatType, chatId)) {
                        item.unreadCount = 0;
                        final List<ImMessage> msgList = new ArrayList<>();
                        msgList.add(item);
                        EventBus.getDefault().post(new NotifyMsgDataChangeEvent(2, 1, chatId, msgList, false, "DMA_2"));
                    }
                }
                showMessage = true;
                break;
            case 2:
                holderG.text36.setVisibility(View.VISIBLE);
                holderG.text36.setText(R.string.destroyed);
                holderG.text36.setOnLongClickListener(chatLongClickListener);
                break;
            case 3:
                holderG.progress3.setVisibility(View.VISIBLE);
                holderG.layout9.setVisibility(View.VISIBLE);
                setStatusText(item.messageType);
                break;
            case 4:
                holderG.image17.setVisibility(View.VISIBLE);
                holderG.layout9.setVisibility(View.VISIBLE);
                holderG.text37.setOnLongClickListener(chatLongClickListener);
                holderG.layout9.setOnLongClickListener(chatLongClickListener);
                collectClickListener.setEvent(new ReReceiveMsgEvent(chatId, p3));
                holderG.text37.setOnClickListener(collectClickListener);
                holderG.layout9.setOnClickListener(collectClickListener);
                setStatusText(item.messageType);
                break;
            case 5:
                holderG.text36.setVisibility(View.VISIBLE);
                holderG.text36.setText(R.string.expired);
                holderG.text36.setOnLongClickListener(chatLongClickListener);
                break;
        }
        return showMessage;
    }

    /**
     * Dispatches rendering by message type. Types 21 and 22 only get the white bubble background.
     * Unknown types show the fallback label text54 on a white bubble.
     */
    private void setFileTypeIcon(ImMessage message, ViewHolder holderG, int i) {
        switch (message.messageType) {
            case 0:
            case 8:
            case 26:
                renderTextMessage(message, holderG, i);
                break;
            case 1:
            case 27:
            case 33:
                renderFileMessage(message, holderG, i);
                break;
            case 2:
            case 28:
                renderAudioMessage(message, holderG);
                break;
            case 5:
                renderImageMessage(message, holderG, i);
                break;
            case 21:
            case 22:
                holderG.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                break;
            case 24:
                bindVideoMsg(message, holderG, i);
                break;
            case 25:
                renderVoipVideoMessage(message, holderG, i);
                break;
            case 30:
                renderVoipVideoWithListener(message, holderG, i);
                break;
            case 31:
                renderFileCollectMessage(message, holderG, i);
                break;
            case 32:
                renderPlainText(message, holderG, i);
                break;
            case 34:
                bindCombineMsgByState(message, holderG, i);
                break;
            case 35:
                // Type 35 uses the notice layout in type 6 chats and the reserved-conference
                // layout elsewhere.
                if (chatType == 6) {
                    bindConfMsg(2, message, holderG);
                } else {
                    bindReservedConfMsg(2, message, holderG);
                }
                break;
            default:
                holderG.text54.setVisibility(View.VISIBLE);
                holderG.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                break;
        }
    }


}
