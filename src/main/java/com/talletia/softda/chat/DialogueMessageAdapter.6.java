package com.talletia.softda.chat;

import android.content.Context;
import android.text.TextUtils;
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
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.OpenUrlEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.bean.Card;
import com.talletia.softda.sdk.message.bean.ContentForShow;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;

import org.greenrobot.eventbus.EventBus;

// 聊天消息列表的适配器，把消息内容和文件状态绑定到列表项的视图上
public class DialogueMessageAdapter extends BaseAdapter
{

    /**
     * selectMode suppresses double tap and long press events and turns single tap up into
     * selection events.
     */
    private boolean selectMode = false;
    /**
     * chatId starts empty and is sent as is in every event posted.
     */
    private String chatId = "";
    private Context context;

    ViewHolder holder = null;

    VoiceClickListener audioClickListener = null;

    AudioCallClickListener audioCallClickListener = null;

    VideoCallClickListener actionClickListener = null;

    //消息气泡长按监听器
    MsgLongClickListener longClickListener = null;

    EventClickListener eventClickListener = null;

    EventClickListener collectClickListener = null;

    MsgLongClickListener chatLongClickListener = null;

    //图片点击事件
    EventClickListener pictureClickListener = null;

    EventClickListener avatarClickListener = null;

    EventClickListener cancelClickListener = null;

    ConvertItemClickListener2 convertItemClickListener = null;

    private class AudioMessageLongClickListener extends VoiceClickListener {}

    private class ReEditClickListener implements View.OnClickListener
    {
        ImMessage message;

        public void setMessage(ImMessage message)
        {
            this.message = message;
        }

        @Override
        public void onClick(View v)
        {
            // message must be set before a click, since its recall content is what gets re-edited.
            EventBus.getDefault().post(new ReEditEvent(RecallManager.getInstance().getRecallContent(message)));
        }
    }

    private class MsgLongClickListener implements View.OnLongClickListener
    {

        int position;
        boolean disabled;

        public void setPosition(int position)
        {
            this.position = position;
        }

        public void setDisabled(boolean disabled)
        {
            this.disabled = disabled;
        }

        @Override
        public boolean onLongClick(View view)
        {
            // The long press is consumed by returning true even when disabled, so it never goes on
            // to a click or another handler.
            if(!disabled){
                MsgOnLongClickEvent event = new MsgOnLongClickEvent(chatId, position, view);
                EventBus.getDefault().post(event);
            }
            return true;
        }
    }

    private class ConvertItemClickListener2 implements View.OnClickListener
    {
        private int position;
        /**
         * setPosition lets one instance be reused for another row.
         */
        public void setPosition(int position)
        {
            this.position = position;
        }

        public ConvertItemClickListener2(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            ConvertViewItemOnclickEvent convertViewItemOnclickEvent = new ConvertViewItemOnclickEvent(chatAccount, 160647, position);
            EventBus.getDefault().post(convertViewItemOnclickEvent);
        }
    }

    private class EventClickListener implements View.OnClickListener
    {

        BaseMsgEvent event;

        public void setEvent(BaseMsgEvent event)
        {
            this.event = event;
        }

        @Override
        public void onClick(View v)
        {
            // Posts whatever event was last set, so setEvent must run before the view can be
            // clicked.
            EventBus.getDefault().post(event);
        }
    }

    public class TextGestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            // Double tap posts type 2 only outside select mode, and single tap up posts type 1
            // only inside it. Both return false, so the gesture is not consumed.
            if(!selectMode){
                EventBus.getDefault().post(new ClickTextContentEvent(2, chatId, gestureDetector.position, "", ""));
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            if(selectMode){
                EventBus.getDefault().post(new ClickTextContentEvent(1, chatId, gestureDetector.position, "", ""));
            }
            return false;
        }
    }

    private void bindPictureState(ImMessage message, ViewHolder viewHolder)
    {
        // Row layouts without gif2 get no state binding at all. Once gif2 is present, every other
        // view touched below is assumed present too.
        if(viewHolder.gif2 == null)
        {
            return;
        }

        //不是上传失败的消息
        if((0 == message.fileState) || (-1 == message.fileState))
        {
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.GONE);
            viewHolder.progress5.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the placeholder drawable is shown at
            // its own size instead of a size set for an earlier picture.
            layoutParams.width = -2;
            layoutParams.height = -2;
            viewHolder.gif2.setLayoutParams(layoutParams);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));

            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            // The click listener is cleared in every state but 2, so tapping a placeholder or a
            // failed picture posts nothing.
            viewHolder.gif2.setOnClickListener(null);
        }
        else if(1==message.fileState)//上传失败
        {
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.VISIBLE);
            viewHolder.progress5.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
            layoutParams.width = -2;
            layoutParams.height = -2;
            viewHolder.gif2.setLayoutParams(layoutParams);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));

            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.gif2.setOnClickListener(null);
        }
        else if(2 == message.fileState)//上传成功
        {
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.GONE);
            viewHolder.progress5.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.gif2.setOnClickListener(pictureClickListener);
        }
    }

    /**
     * 根据文件状态设置layout11及其图片的显示
     */
    private void bindFileStateLayout(ImMessage message, ViewHolder viewHolder)
    {
        // As in bindPictureState, a missing gif2 skips the whole method, even though layout11
        // rather than gif2 is what this method shows.
        if(viewHolder.gif2 == null)
        {
            return;
        }
        //不是上传失败的消息
        if((0 == message.fileState) || (-1 == message.fileState))
        {
            //文字提示
            viewHolder.text53.setVisibility(View.GONE);
            //失败图标
            viewHolder.image17.setVisibility(View.GONE);
            //进度条
            viewHolder.progress5.setVisibility(View.VISIBLE);
            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.GONE);
            viewHolder.image14.setVisibility(View.GONE);
            viewHolder.layout11.setVisibility(View.VISIBLE);
            viewHolder.layout11.setOnClickListener(null);
            // Both sizes are given in dip. Only states 0, -1 and 1 resize; state 2 does not.
            resizeImages(viewHolder, ScreenUtil.dipToPx(context, 105.0F), ScreenUtil.dipToPx(context, 178.0F));
            viewHolder.bubbleLayout.setOnClickListener(null);
        }
        else if(1 == message.fileState) //上传失败
        {
            //文字提示
            viewHolder.text53.setVisibility(View.GONE);
            //失败图标
            viewHolder.image17.setVisibility(View.VISIBLE);
            //进度条
            viewHolder.progress5.setVisibility(View.GONE);
            viewHolder.text55.setVisibility(View.GONE);
            // image14 shows in the failed and done states and is hidden while in progress.
            viewHolder.image14.setVisibility(View.VISIBLE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.GONE);
            viewHolder.layout11.setVisibility(View.VISIBLE);
            viewHolder.layout11.setOnClickListener(null);
            resizeImages(viewHolder, ScreenUtil.dipToPx(context, 105.0F), ScreenUtil.dipToPx(context, 178.0F));
            // States 0, -1 and 1 clear the bubble click. State 2 leaves bubbleLayout untouched and
            // takes taps on layout11 instead.
            viewHolder.bubbleLayout.setOnClickListener(null);
        }
        else if(2 == message.fileState) //上传成功
        {
            //文字提示
            viewHolder.text53.setVisibility(View.GONE);
            //失败图标
            viewHolder.image17.setVisibility(View.GONE);
            //进度条
            viewHolder.progress5.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.GONE);
            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            //显示layout11
            viewHolder.layout11.setVisibility(View.VISIBLE);
            viewHolder.image14.setVisibility(View.VISIBLE);
            //绑定点击事件
            viewHolder.layout11.setOnClickListener(convertItemClickListener);
        }
    }

    /**
     * 根据文件状态显示大消息的接收状态
     */
    private void bindFileTransferState(ImMessage message, ViewHolder viewHolder)
    {
        if(viewHolder.gif2 == null)
        {
            return;
        }

        //不是上传失败的消息
        if((0 == message.fileState) || (-1 == message.fileState))
        {
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.GONE);
            viewHolder.progress5.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
            layoutParams.width = -2;
            layoutParams.height = -2;
            viewHolder.gif2.setLayoutParams(layoutParams);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));

            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.bubbleLayout.setOnClickListener(null);
        }
        else if(1 == message.fileState) //上传失败
        {
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.VISIBLE);
            viewHolder.progress5.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
            layoutParams.width = -2;
            layoutParams.height = -2;
            viewHolder.gif2.setLayoutParams(layoutParams);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));

            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.bubbleLayout.setOnClickListener(null);
        }
        else if(2 == message.fileState)//上传成功
        {
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.GONE);
            viewHolder.progress5.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.GONE);

            viewHolder.text55.setVisibility(View.GONE);
            // In the done state the large message shows through image16 and text56, and
            // bubbleLayout's listener is left as it was.
            viewHolder.image16.setVisibility(View.VISIBLE);
            viewHolder.text56.setVisibility(View.VISIBLE);
        }
    }

    //分享链接消息显示
    private void bindLinkMessage(ImMessage message, ViewHolder viewHolder, int position)
    {
        LinkMessageContent linkMessageContent;

        //link消息正在下载
        if(0 == message.fileState)
        {
            viewHolder.progress5.setVisibility(View.VISIBLE);
            if(viewHolder.gif2 != null)
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                viewHolder.gif2.setLayoutParams(layoutParams);
                viewHolder.gif2.setVisibility(View.VISIBLE);
                viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));
            }
        }
        else if(1==message.fileState)
        {
            if(viewHolder.gif2 != null)
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                viewHolder.gif2.setLayoutParams(layoutParams);
                viewHolder.gif2.setVisibility(View.VISIBLE);
                viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));
            }
            viewHolder.image17.setVisibility(View.VISIBLE);
        }
        else if(2 == message.fileState)
        {
            linkMessageContent = message.getLinkMessageContent();
            // A done message without link content returns before any listener or visibility is
            // set.
            if(linkMessageContent == null)
            {
                return;
            }

            // avatarClickListener is one shared instance, so its event is replaced on every bind
            // of a done link, and it must be assigned before this runs. Only the doc, link-share
            // and generic branches attach it to bubbleLayout.
            avatarClickListener.setEvent(new OpenUrlEvent(chatId, position));
            viewHolder.text59.setVisibility(View.VISIBLE);

            // Branch order decides the look. A message that is both a person card and appType 1001
            // is drawn as a person card.
            if(ImUtil.isPersonCardMsg(message.messageId) || "moa_sasac_cardMessage".equals(linkMessageContent.getPubAccId()))
            {
                // isSdCardReady chooses between the plain and En title and department fields here
                // and in the branches below. True selects the plain ones.
                boolean sdCardReady = MainService.isSdCardReady();
                String name;
                String deptName;
                if(sdCardReady)
                {
                    name = linkMessageContent.getTitle();
                }
                else
                {
                    name = linkMessageContent.getTitleEn();
                }
                String group = "";
                // With null content, group stays empty and the title is used as is.
                if(linkMessageContent.getContent() != null)
                {
                    group = GroupNameUtil.extractName(linkMessageContent.getContent());
                }
                // 显示Content
                name = name + group;

                // Non-empty content replaces the title entirely, and group is appended in both
                // cases. For example, display name "B" from the content and group "G" give "BG".
                String content = linkMessageContent.getContent();
                if(!TextUtils.isEmpty(content))
                {
                    name = GroupNameUtil.getDisplayName(content) + group;
                }

                if(sdCardReady)
                {
                    deptName = linkMessageContent.getDeptName();
                }
                else
                {
                    deptName = linkMessageContent.getDeptNameEn();
                }

                if(!TextUtils.isEmpty(deptName))
                {
                    viewHolder.text3.setVisibility(View.VISIBLE);
                    viewHolder.text3.setText(deptName);
                }
                else
                {
                    viewHolder.text3.setVisibility(View.GONE);
                }
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.VISIBLE);
                viewHolder.text2.setText(name);
                viewHolder.text4.setText(R.string.per_card);

                // With no card attached, the portrait is filled with an empty account.
                String userAccount = "";
                Card card = message.card;
                if(card != null)
                {
                    userAccount = card.cardRosterURI;
                }
                PortraitUtil.fillIcenterPortrait(context, userAccount, viewHolder.avatar1);
            }
            else if(1003 == linkMessageContent.getAppType())
            {
                String name = linkMessageContent.getPubAccName();

                // The plain public account name is used unless the SD card is not ready and an En
                // name exists.
                if(!MainService.isSdCardReady() && !TextUtils.isEmpty(linkMessageContent.getPubAccNameEn()))
                {
                    name = linkMessageContent.getPubAccNameEn();
                }
                //显示内容
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.VISIBLE);
                viewHolder.text3.setVisibility(View.GONE);
                viewHolder.text2.setText(name);
                viewHolder.text4.setText(R.string.pubacc_card_title);
                String pubAccountId = linkMessageContent.getPubAccId();
                String logoId = PsDataCache.getPubAccountLogoPath(pubAccountId);
                //刷新公共账号头像
                PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccountId, logoId, viewHolder.avatar1);
            }
            else if(ImUtil.isDocShareMsg(message.messageId) || 1001 == linkMessageContent.getAppType())
            {
                viewHolder.bubbleLayout.setOnClickListener(avatarClickListener);
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.VISIBLE);
                viewHolder.text62.setText(linkMessageContent.getTitle());
                // text1 is always cleared in the share layouts so no earlier text stays.
                viewHolder.text1.setText("");
                viewHolder.layout1.setText(linkMessageContent.getSummary());
                viewHolder.layout2.setText(linkMessageContent.getSrcShareName());
                AvatarUtil.loadImageViewDrawable(viewHolder.image22, linkMessageContent.getImgUrl(), getUnknownDocBitmap());
            }
            else if(ImUtil.isLinkShareMsg(message.messageId) || 1002 == linkMessageContent.getAppType())
            {
                viewHolder.bubbleLayout.setOnClickListener(avatarClickListener);
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.VISIBLE);
                viewHolder.text62.setText(linkMessageContent.getTitle());
                viewHolder.text1.setText("");
                viewHolder.layout1.setText(linkMessageContent.getSummary());
                viewHolder.layout2.setText(linkMessageContent.getSrcShareName());
                viewHolder.image22.setImageBitmap(loadLinkBitmap(linkMessageContent));
            }
            //工作分享
            else if(20 == message.sdkMsgType)
            {
                // Work share takes the white bubble and hides all three shared layouts.
                // bindWorkShareBody fills the rest, and no bubble click listener is set here.
                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.GONE);
                bindWorkShareBody(message, viewHolder, position);
            }
            else
            {
                boolean sdCardReady = MainService.isSdCardReady();
                //通过URL用链接的方式打开
                viewHolder.bubbleLayout.setOnClickListener(avatarClickListener);
                viewHolder.text17.setText(linkMessageContent.getTitle());
                // text18 and text61 are only written when the new value is non-empty. Otherwise
                // they keep their previous text.
                if(!TextUtils.isEmpty(linkMessageContent.getSummary()))
                {
                    viewHolder.text18.setText(linkMessageContent.getSummary());
                }
                AvatarUtil.loadImageViewDrawable(viewHolder.image20, linkMessageContent.getImgUrl(), getLinkDefaultBitmap());
                AvatarUtil.loadImageViewDrawable(viewHolder.image21, linkMessageContent.getReserve3(), getLinkDefaultBitmap());
                String appName = "";
                // The same flag choice applies: getReserve1 when ready, getReserve2 otherwise.
                if(sdCardReady)
                {
                    appName = linkMessageContent.getReserve1();
                }
                else
                {
                    appName = linkMessageContent.getReserve2();
                }
                if(!TextUtils.isEmpty(appName))
                {
                    viewHolder.text61.setText(appName);
                }
            }
        }
    }

    private void bindCombineMsgByState(ImMessage message, ViewHolder viewHolder, int position)
    {
        //link消息正在下载
        if(0 == message.fileState)
        {
            viewHolder.progress5.setVisibility(View.VISIBLE);
            if(viewHolder.gif2 != null)
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                viewHolder.gif2.setLayoutParams(layoutParams);
                viewHolder.gif2.setVisibility(View.VISIBLE);
                viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));
            }
        }
        else if(1 == message.fileState)
        {
            if(viewHolder.gif2 != null)
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                viewHolder.gif2.setLayoutParams(layoutParams);
                viewHolder.gif2.setVisibility(View.VISIBLE);
                viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));
            }
            viewHolder.image17.setVisibility(View.VISIBLE);
        }
        else if(2 == message.fileState)
        {
            viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
            UcsLogger.logInfo("DialogueMessageAdapter", "uiofCombineMsg msgid=" + message.messageId);
            //显示内容
            viewHolder.combineMsgLayout.setVisibility(View.VISIBLE);
            // This listener's position and disabled flag are not updated here, unlike in
            // bindCombineMsg.
            viewHolder.combineMsgLayout.setOnLongClickListener(chatLongClickListener);
            viewHolder.combineMsgTip.setText(R.string.str_combine_msg_tip);

            ContentForShow contentForShow = message.contentForShowObject;
            if(contentForShow == null){
                UcsLogger.logInfo("DialogueMessageAdapter","uiofCombineMsg contentForShow is null");
                // The parsed result stays in a local. Unlike bindCombineMsg, it is not stored on
                // the message, so the next bind parses again.
                contentForShow = JniNative.jniParseContentForShow(message.contentForShow, 30);
            }

            viewHolder.combineMsgTitle.setText(contentForShow.title);

            // All four summary lines are made visible first, and the size checks below hide the
            // unused ones. With a null list or a size of 0, all four stay visible with their old
            // text.
            viewHolder.combineMsgSummary1.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary2.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary3.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary4.setVisibility(View.VISIBLE);

            if(null == contentForShow.summaryList){
                UcsLogger.logDebug("DialogueMessageAdapter","uiOfSendCombineMsg contentForShow.summaryList is null ");
                return;
            }
            // For example, three summaries fill lines 1 to 3 and hide line 4. Six summaries fill
            // all four lines, and the rest are not shown.
            int size = contentForShow.summaryList.size();
            if(size == 1){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(0), context));
                viewHolder.combineMsgSummary2.setVisibility(View.GONE);
                viewHolder.combineMsgSummary3.setVisibility(View.GONE);
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size == 2){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(0), context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(1), context));
                viewHolder.combineMsgSummary3.setVisibility(View.GONE);
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size == 3){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(0), context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(1), context));
                viewHolder.combineMsgSummary3.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(2), context));
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size >= 4){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(0), context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(1), context));
                viewHolder.combineMsgSummary3.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(2), context));
                viewHolder.combineMsgSummary4.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(3), context));
            }
        }
    }

    private void bindCombineMsg(ImMessage message, ViewHolder viewHolder, int position)
    {
        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
        //显示内容
        viewHolder.combineMsgLayout.setVisibility(View.VISIBLE);
        // longClickListener is one instance shared by all rows, so its position and disabled flag
        // reflect the most recent bind. In select mode the long press is still consumed but posts
        // no event.
        longClickListener.setDisabled(selectMode);
        longClickListener.setPosition(position);
        viewHolder.combineMsgLayout.setOnLongClickListener(longClickListener);
        viewHolder.combineMsgTip.setText(R.string.str_combine_msg_tip);
        if(null == message.contentForShowObject){
            // The parse result is cached on the message so later binds skip the native call.
            message.contentForShowObject = JniNative.jniParseContentForShow(message.contentForShow, 30);
        }
        if(null != message.contentForShowObject){
            viewHolder.combineMsgTitle.setText(message.contentForShowObject.title);
            int size = message.contentForShowObject.summaryList.size();

            viewHolder.combineMsgSummary1.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary2.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary3.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary4.setVisibility(View.VISIBLE);
            if(size == 1){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(0),context));
                viewHolder.combineMsgSummary2.setVisibility(View.GONE);
                viewHolder.combineMsgSummary3.setVisibility(View.GONE);
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size == 2){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(0),context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(1),context));
                viewHolder.combineMsgSummary3.setVisibility(View.GONE);
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size == 3){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(0),context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(1),context));
                viewHolder.combineMsgSummary3.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(2),context));
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size >= 4){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(0),context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(1),context));
                viewHolder.combineMsgSummary3.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(2),context));
                viewHolder.combineMsgSummary4.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(3),context));
            }
        }else {
            UcsLogger.logDebug("DialogueMessageAdapter","uiOfSendCombineMsg messageData.contentForShowObject is null");
        }
    }
}
