package com.talletia.softda.chat;
import android.content.Context;
import android.util.TypedValue;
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
import androidx.core.content.ContextCompat;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.modules.message.event.RemoveForwardMsgSelectedEvent;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.widget.CircleImageView;
import com.talletia.softda.widget.a.TagIntClickListener;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import pl.droidsonroids.gif.GifImageView;

public class DialogueMessageAdapter extends BaseAdapter
{
    private boolean selectMode = false;
    ViewHolder holder = null;

	//点击监听器集合
	AudioPlayClickListener audioClickListener = null;
	VideoCallClickListener actionClickListener = null;
	EventClickListener collectClickListener = null;
	ReEditClickListener reEditListener = null;

    private Context context;
	private int chatType;
    private List<String> selectedMessageIds;



    /**
     * Gesture detector that remembers which list row a touch belongs to.
     */
    private class TouchGestureDetector extends GestureDetector {
        private int position;

        public TouchGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        /**
         * The position is stored before the event is processed, so any gesture callback this event
         * triggers sees the row it came from.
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

    private class MsgLongClickListener implements View.OnLongClickListener {
        int position;
        boolean isPortrait;

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Despite the name, this flag suppresses the long-click event: when true, nothing is
         * posted.
         */
        public void setDisabled(boolean isPortrait) {
            this.isPortrait = isPortrait;
        }

        @Override
        public boolean onLongClick(View v){
            if(!isPortrait){
                MsgOnLongClickEvent event = new MsgOnLongClickEvent(chatId,
                        position, v);

                EventBus.getDefault().post(event);
            }
            return true;
        }

    }

    /**
     * A single instance is shared by all rows. Each bind replaces the message it holds, so a click
     * re-edits whichever message was bound to it last.
     */
    private class ReEditClickListener implements View.OnClickListener {

        ImMessage msg;

        public void setMessage(ImMessage msg){
            this.msg = msg;
        }

        @Override
        public void onClick(View v){
            EventBus.getDefault().post(new ReEditEvent(RecallManager.getInstance().getRecallContent(this.msg)));
        }

    }



    private class ConvertItemClickListener extends TagIntClickListener{
        int position;
        public ConvertItemClickListener(int position , View view, int... tagsIds ) {
            super(view, tagsIds);
            this.position = position;
        }

        @Override
        public void onTagsClick(View v, int... intTags) {
               // Only the first tag is forwarded. A listener created with no tag ids reports 0.
               int intTag = (intTags.length > 0) ? intTags[0] : 0;
               ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(
                        chatAccount, position, intTag);
                EventBus.getDefault().post(event);
        }
    }



    /**
     * Builds a holder for a received-message row by looking up every sub-view once. The work-share
     * block starts hidden and is shown only when a message needs it.
     */
    private ViewHolder buildReceiveHolder(int msgPosition, View view, ImMessage message) {
        ViewHolder fHolder = new ViewHolder();
        fHolder.linearLayout1 = (LinearLayout)view.findViewById(R.id.dialogueReceiveMessageLinearLayout);
        fHolder.layout5 = (RelativeLayout)view.findViewById(R.id.rl_chating_unReadTips);
        fHolder.layout4 = (RelativeLayout)view.findViewById(R.id.rl_chating_date);
        fHolder.text6 = (TextView)view.findViewById(R.id.dialogueReceiveItemTime);
        fHolder.image1 = (ImageView)view.findViewById(R.id.dialogueReceiveItemPortrait);
        fHolder.text7 = (TextView)view.findViewById(R.id.dialogueReceiveItemMessage);
        fHolder.text8 = (TextView)view.findViewById(R.id.dialogueReceiveItemUnknownMessage);
        fHolder.gif1 = (GifImageView)view.findViewById(R.id.dialogueReceiveItemImage);
        fHolder.text9 = (TextView)view.findViewById(R.id.dialogueReceiveItemImageSize);
        fHolder.image2 = (ImageView)view.findViewById(R.id.dialogueReceiveItemAudio);
        fHolder.text10 = (TextView)view.findViewById(R.id.dialogueReceiveItemAudioSize);
        fHolder.image_progressbar = (ProgressBar)view.findViewById(R.id.dialogueReceivingImage);
        fHolder.text11 = (TextView)view.findViewById(R.id.dialogueRecvName);
        fHolder.text12 = (TextView)view.findViewById(R.id.dialogueRecvNumber);
        fHolder.checkBox1 = (CheckBox)view.findViewById(R.id.iv_check);
        fHolder.linearLayout2 = (LinearLayout)view.findViewById(R.id.ll_msg_right);
        fHolder.linearLayout3 = (LinearLayout)view.findViewById(R.id.dialogueReceiveLinkLinearLayout);
        fHolder.text13 = (TextView)view.findViewById(R.id.dialogueReceiveLinkTopMessage);
        fHolder.text14 = (TextView)view.findViewById(R.id.dialogueReceiveLinkBottomMessage);
        fHolder.image3 = (ImageView)view.findViewById(R.id.dialogueReceiveLinkLeftImage);
        fHolder.image_tip = (ImageView)view.findViewById(R.id.dialogueLink_image_tip);
        fHolder.text_bottom_tip = (TextView)view.findViewById(R.id.dialogueLink_bottom_tip);
        fHolder.layout6 = (RelativeLayout)view.findViewById(R.id.dialogueReceiveShareLayout);
        fHolder.text15 = (TextView)view.findViewById(R.id.dialogueReceiveShareTitle);
        fHolder.image4 = (ImageView)view.findViewById(R.id.dialogueReceiveShareImage);
        fHolder.text16 = (TextView)view.findViewById(R.id.dialogueReceiveShareCapacity);
        fHolder.layout7 = (TextView)view.findViewById(R.id.dialogueReceiveShareSummary);
        fHolder.layout8 = (TextView)view.findViewById(R.id.dialogueReceiveShareComefrom);
        fHolder.image5 = (ImageView)view.findViewById(R.id.dialogueReceiveFailed);
        fHolder.image6 = (ImageView)view.findViewById(R.id.dialogueReceiveStop);
        fHolder.image7 = (ImageView)view.findViewById(R.id.dialogueReceiveUnPlay);
        fHolder.text17 = (TextView)view.findViewById(R.id.tv_countdown);
        fHolder.text18 = (TextView)view.findViewById(R.id.tv_snap_chat_delete_msg);
        fHolder.text19 = (TextView)view.findViewById(R.id.tv_snap_chat_unread_msg);
        fHolder.layout9 = (RelativeLayout)view.findViewById(R.id.rl_snap_chat_unread_msg);
        fHolder.progressbar_receiving = (ProgressBar)view.findViewById(R.id.tv_snap_chat_receiving);
        fHolder.layout1 = (RelativeLayout)view.findViewById(R.id.dialogueReceiveNameCardLayout);
        fHolder.text20 = (TextView)view.findViewById(R.id.dialogueReceiveNameCardName);
        fHolder.text21 = (TextView)view.findViewById(R.id.dialogueNameCardFrom);
        fHolder.iv = (CircleImageView)view.findViewById(R.id.dialogueReceiveNameCardHead);
        fHolder.text22 = (TextView)view.findViewById(R.id.dialogueReceiveNameCardTitle);
        fHolder.text23 = (TextView)view.findViewById(R.id.receiveNameCardDes);
        fHolder.workShareLayout = (LinearLayout)view.findViewById(R.id.work_share_layout);
        fHolder.workShareTitle = (TextView)view.findViewById(R.id.work_share_title);
        fHolder.workShareContent = (TextView)view.findViewById(R.id.work_share_content);
        fHolder.workShareTip = (TextView)view.findViewById(R.id.work_share_tip);
        fHolder.workShareImage = (ImageView)view.findViewById(R.id.work_share_image);
        fHolder.workShareTipImage = (ImageView)view.findViewById(R.id.work_share_image_right);
        fHolder.workShareBottomTipImage = (ImageView)view.findViewById(R.id.work_share_image_tip);
        fHolder.workShareItemList = (LinearLayout)view.findViewById(R.id.work_share_item_list);
        fHolder.workShareBtnList = (LinearLayout)view.findViewById(R.id.work_share_btns_list);

        fHolder.workShareLayout.setVisibility(View.GONE);
        fHolder.workShareImage.setVisibility(View.GONE);
        fHolder.workShareTipImage.setVisibility(View.GONE);
        fHolder.layout2 = (RelativeLayout)view.findViewById(R.id.dialogueRevFileRelativeLayout);
        fHolder.image214 = (ImageView) view.findViewById((R.id.dialogueRevFileImage));
        fHolder.text212 = (TextView) view.findViewById((R.id.dialogueRevFileName));
        fHolder.text213 = (TextView) view.findViewById((R.id.dialogueRevFileSize));
        fHolder.transmission_source = (TextView) view.findViewById(R.id.tv_file_source);
        fHolder.fileProgressbar = (ProgressBar)view.findViewById(R.id.dialogueRevProgress);

        // Any size below 14 is replaced with 16 in the shared MainService value itself, not just
        // for this row. The check below is therefore always true.
        if(MainService.fontSize < 14){
            MainService.fontSize = 16;
        }
        // Derived sizes at the default 16: body 16, name and number 12, link bottom line 14. At 18
        // they become 18, 14 and 16.
        if(MainService.fontSize >= 14){

            fHolder.text7.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            fHolder.text8.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            fHolder.text10.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            fHolder.text11.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 4);//名字
            fHolder.text12.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 4);//工号

            fHolder.text13.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            fHolder.text14.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 2);
            fHolder.text20.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);

            // At the default size this line is pinned to 12sp. At any other size it uses the full
            // font size, not a reduced one.
            if( MainService.fontSize == 16)
            {
                fHolder.text21.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
            }else {
                fHolder.text21.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            }
            // Name-card title and description use the same reduced size as the sender name, for
            // example 16 - 4 = 12.
            fHolder.text22.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 4);
            fHolder.text23.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 4);
        }



        fHolder.alter_detail = (RelativeLayout) view.findViewById((R.id.dialogueReceiveCombineMsg));
        fHolder.forword_title = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgTitle));
        fHolder.forword_content_1 = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgContent_1));
        fHolder.forword_content_2 = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgContent_2));
        fHolder.forword_content_3= (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgContent_3));
        fHolder.forword_content_4 = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgContent_4));
        fHolder.text32 = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgTip));

        fHolder.text33 = (TextView) view.findViewById(R.id.tv_isForward_receive);

        //视频相关
        fHolder.video_layout = (RelativeLayout)view.findViewById(R.id.dialogueReceiveVideoLayout);
        fHolder.image_snapshot = (ImageView)view.findViewById(R.id.iv_dialogue_receive_video_small_image);
        fHolder.image_play = (ImageView)view.findViewById(R.id.iv_dialogue_receive_video_play);
        fHolder.video_size_tv = (TextView)view.findViewById(R.id.dialogue_receive_video_size);
        fHolder.video_time_tv = (TextView)view.findViewById(R.id.dialogue_receive_video_time);
        fHolder.loadingRelLay = (RelativeLayout)view.findViewById(R.id.rl_receive_video_loading_layout);
        // The reserved-meeting and meeting-notify views get their click binding here. Their tags
        // are set later by setReceiveMessageTags.
        bindReservedConfViews(fHolder, view);
        bindMeetingNotifyViews(fHolder, view);
        bindReceiveTranslateViews(fHolder, view);
        return fHolder;
    }

    /**
     * Binds a tip-style row, such as a recall notice, to its message. Returns without changes if
     * the holder or message is null, or if any of the four views used unconditionally below is
     * missing.
     */
    private void bindMessage(int msgPosition, ViewHolder fHolder, ImMessage tempMessage) {
        if (fHolder == null || tempMessage == null) {
            return;
        }
        if (isHolderIncomplete(fHolder)) {
            return;
        }

        // Resets view state before the content is set, so nothing from a recycled row stays on
        // screen.
        resetViewState(fHolder);
        fHolder.tipContentText.setText(tempMessage.content);
        //撤回
        boolean isRecall = RecallManager.getInstance().containsMsg(tempMessage) && isScrollEnabled();
        int recallMsgType = RecallManager.getInstance().getRecallMsgType(tempMessage.messageId);
        // Re-edit is offered only when the original recalled content was of type 1 or 24. The row
        // itself must also be of type 1.
        boolean isReEdit = isRecall && (recallMsgType == 1 || recallMsgType == 24);
        if(tempMessage.type == 1 && (isReEdit)){
            //展示重新编辑
            if(fHolder.reEditText != null) {
                fHolder.reEditText.setVisibility(View.VISIBLE);
                // For chatType 1, the re-edit link and its layout are drawn on a transparent
                // background.
                if (chatType == 1) {
                    fHolder.reEditText.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_background));
                    if(fHolder.tipLayout != null){
                        fHolder.tipLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_background));
                    }
                }
                if(reEditListener != null){
                    reEditListener.setMessage(tempMessage);
                    fHolder.reEditText.setOnClickListener(reEditListener);
                }
            }
        }else{
            if(fHolder.reEditText != null) {
                fHolder.reEditText.setVisibility(View.GONE);
            }
        }
        // The date and time label is shown only for messages flagged to display it. Otherwise both
        // views are hidden, so a recycled row does not keep a stale time.
        if(tempMessage.tmIsShow) {
            fHolder.tipDateLayout.setVisibility(View.VISIBLE);
            fHolder.tipTimeText.setVisibility(View.VISIBLE);

            fHolder.tipTimeText.setText(DateFormatUtil.formatDateTimeLabel(tempMessage.getShowTime()));
            if (chatType == 1) {
                fHolder.tipTimeText.setTextColor(ContextCompat.getColor(context,R.color.tip_font_color));
                fHolder.tipTimeText.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_background));
            }
        }else {
            fHolder.tipDateLayout.setVisibility(View.GONE);
            fHolder.tipTimeText.setVisibility(View.GONE);
        }
        // Tip rows cannot be selected: the checkbox is hidden, disabled and unchecked, and long
        // press is turned off on the content.
        fHolder.checkBox1.setVisibility(View.GONE);
        fHolder.tipContentText.setLongClickable(false);
        fHolder.checkBox1.setEnabled(false);
        fHolder.checkBox1.setChecked(false);
        if (chatType == 1) {
            fHolder.tipContentText.setTextColor(ContextCompat.getColor(context,R.color.tip_font_color));
            fHolder.tipContentText.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_background));
            if(fHolder.tipLayout != null){
                fHolder.tipLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
        }
        // If this message was selected before it became a tip row, it is dropped from the
        // selection. The removal event is posted first, then the local list is updated. This also
        // requires selectedMessageIds to be set whenever selectMode is on.
        if(selectMode && selectedMessageIds.contains(tempMessage.messageId)) {
            EventBus.getDefault().post(new RemoveForwardMsgSelectedEvent(tempMessage.messageId));
            removeSelected(tempMessage.messageId);
        }
    }

    /**
     * The translation area is looked up here but starts hidden. It shares holder fields with the
     * receive variant, so only one of the two should run per holder.
     */
    private void bindSendTranslateViews(ViewHolder fHolder, View convertView) {
        // 发送translate
        fHolder.text24 = (RelativeLayout) convertView.findViewById(R.id.rlDialogueSendItemTranslate);
        fHolder.text25 = (TextView) convertView.findViewById(R.id.tvDialogueSendItemTranslateContent);
        fHolder.linearLayout7 = (LinearLayout) convertView.findViewById(R.id.llSendMessageTranslateFinish);
        fHolder.progressbar_translate = (ProgressBar) convertView.findViewById(R.id.pbSendItemTranslate);
        fHolder.text47 = (TextView) convertView.findViewById(R.id.tv_finished);
        fHolder.text24.setVisibility(View.GONE);
    }

    /**
     * Receive-side translation views. The seat checkbox and the translation area both start
     * hidden.
     */
    private void bindReceiveTranslateViews(ViewHolder fHolder, View convertView) {
        // 接收 translate
        fHolder.text24 = (RelativeLayout) convertView.findViewById(R.id.rlDialogueReceiveItemTranslate);
        fHolder.text25 = (TextView) convertView.findViewById(R.id.tvDialogueReceiveItemTranslateContent);
        fHolder.linearLayout7 = (LinearLayout) convertView.findViewById(R.id.llDialogueReceiveItemTranslateFinish);
        fHolder.text26 = (RelativeLayout) convertView.findViewById(R.id.rl_center_item);
        fHolder.progressbar_translate = (ProgressBar) convertView.findViewById(R.id.pbReceiveItemTranslate);
        fHolder.text46 = (CheckBox) convertView.findViewById(R.id.iv_check_seize_a_seat);
        fHolder.text47 = (TextView) convertView.findViewById(R.id.tv_finished);
        fHolder.text46.setVisibility(View.GONE);
        fHolder.text24.setVisibility(View.GONE);
    }

    /**
     * Click handling is attached once when the holder is built. The clicked message comes from the
     * view tag set per bind.
     */
    private void bindReservedConfViews(ViewHolder fHolder, View convertView) {
        //预约会议相关
        fHolder.reservedLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reserved_conf);
        fHolder.reservedTitleTv = (TextView) convertView.findViewById(R.id.tv_meeting_title);
        bindItemClick(fHolder.reservedLayout);
    }

    /**
     * Only the combined layout and the join-meeting button get item clicks. The cancel,
     * not-started and finished layouts get none here.
     */
    private void bindMeetingNotifyViews(ViewHolder fHolder, View view) {
        fHolder.layoutCombineMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_reserved_conf_notify);
        fHolder.textReceipientsReceive = (TextView) view.findViewById(R.id.tv_meeting_top_notify);
        fHolder.textReYuyueTitleTvReceive = (TextView) view.findViewById(R.id.tv_meeting_title_notify);
        fHolder.textReYuyueTimeTvReceive = (TextView) view.findViewById(R.id.tv_meeting_time_notify);
        fHolder.textReYuyueTimeMoreTvReceive = (TextView) view.findViewById(R.id.tv_meeting_more_time_notify);
        fHolder.textReYuyueIdTvReceive = (TextView) view.findViewById(R.id.tv_meeting_id_notify);
        fHolder.textReYuyuePartTvReceive = (TextView) view.findViewById(R.id.tv_meeting_participants_notify);
        fHolder.layoutReJoinMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_start);
        fHolder.layoutReCancleMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_cancel);
        fHolder.layoutReNoMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_no_start);
        fHolder.layoutReFinishedMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_end);
        fHolder.layoutBottomReMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_bottom_notify);
        fHolder.imgReMeetingReceive = (ImageView) view.findViewById(R.id.iv_meeting_header_notify);

        bindItemClick(fHolder.layoutCombineMeetingReceive);
        bindItemClick(fHolder.layoutReJoinMeetingReceive);
    }

    /**
     * Works on the adapter's current holder field, not a passed-in one, so it must run after that
     * field points at this row's holder. Does nothing if no holder is set.
     */
    private void setSendMessageTags(ImMessage convertViewMessage) {
        ViewHolder current = holder;
        if (current == null) {
            return;
        }

        current.reservedLayout.setTag(convertViewMessage);
        holder.layoutCombineMeetingReceive.setTag(convertViewMessage);
        holder.layoutReJoinMeetingReceive.setTag(convertViewMessage);
        // Send rows tag the left head view under message_of_this_head. Receive rows use the
        // portrait image instead.
        holder.head_left.setTag(R.id.message_of_this_head, convertViewMessage);
    }

    private void setReceiveMessageTags(ImMessage convertViewMessage) {
        ViewHolder current = holder;
        if (current == null) {
            return;
        }
        current.reservedLayout.setTag(convertViewMessage);
        holder.layoutCombineMeetingReceive.setTag(convertViewMessage);
        holder.layoutReJoinMeetingReceive.setTag(convertViewMessage);
        holder.image1.setTag(R.id.message_of_this_head, convertViewMessage);
    }

    /**
     * These four views are dereferenced without null checks in bindMessage. A holder missing any
     * of them is skipped entirely.
     */
    private boolean isHolderIncomplete(ViewHolder fHolder) {
        return fHolder.tipContentText == null
                || fHolder.tipDateLayout == null
                || fHolder.tipTimeText == null
                || fHolder.checkBox1 == null;
    }

}
