package com.talletia.softda.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import androidx.core.content.ContextCompat;
import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.filetransport.filemanager.FileManagerUtil;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.AudioPlayEvent;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.modules.message.event.SendFileTransOperateEvent;
import com.talletia.softda.modules.message.event.ViewPictureEvent;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.LinkMovementUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.widget.a.TagIntClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

// Chat message list adapter. Binds chat rows for file, image, voice-call, text and link
// content, and declares the click and touch listeners those rows use.
public class DialogueMessageAdapter extends BaseAdapter {
    /**
     * Single tag for every log line written by this adapter.
     */
    private static final String TAG = "DialogueMessageAdapter";

    private Context context;
    private String chatAccount;

    private BatchDeleteHelper.BatchDeleteListener batchDeleteStateListener;

    private String chatId = "";
    private ImageCacheUtil.ChatImageCacheRequestListener chatImageCacheListener;

    private String draftText;

    private ViewHolder audioHolder;

    AudioPlayClickListener audioClickListener = null;
    LongPressClickListener audioCallClickListener = null;
    VideoCallClickListener actionClickListener = null;
    MsgLongClickListener longClickListener = null;
    AudioMessageLongClickListener audioPlayListener = null;

    LongPressClickListener receiveMessageClickListener = null;

    VideoCallClickListener fileClickListener = null;
    EventClickListener collectClickListener=null;

    MsgLongClickListener chatLongClickListener = null;
    EventClickListener viewPictureClickListener = null;

    EventClickListener cancelClickListener = null;
    EventClickListener fileOpListener = null;

    ItemTouchListener touchListener = null;

    /**
     * GestureDetector that remembers which row the touch came from. dispatchTouchAt stores the
     * position before it feeds the event, so gesture callbacks fired during that event read the
     * right row.
     */
    private class TouchGestureDetector extends GestureDetector {
        private int position;

        public TouchGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        public boolean dispatchTouchAt(MotionEvent event, int position) {
            this.position = position;
            return onTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean result = super.onTouchEvent(ev);
            return result;
        }
    }

    private class AudioMessageLongClickListener extends AudioPlayClickListener {
    }

    /**
     * Text-bubble gestures. A double tap posts event kind 2 only when selectMode is off, and a
     * single tap posts kind 1 only when it is on. Both return false so the touch is not consumed,
     * and the view's own click, long-click and link handling still run.
     */
    public class TextContentGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (!selectMode) {
                EventBus.getDefault().post(
                        new ClickTextContentEvent(2, chatId, gestureDetector.position, "", ""));
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (selectMode) {
                EventBus.getDefault().post(
                        new ClickTextContentEvent(1, chatId, gestureDetector.position, "", ""));
            }
            return false;
        }
    }

    /**
     * One instance is shared by every row that uses it. It posts whichever event was set last, so
     * setEvent must be called before the listener is attached on each bind.
     */
    private class EventClickListener implements View.OnClickListener {

        BaseMsgEvent event;

        public void setEvent(BaseMsgEvent event) {
            this.event = event;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(this.event);
        }

    }

    /**
     * Forwards touches to the shared gesture detector together with the row position set on the
     * last bind.
     */
    private class ItemTouchListener implements View.OnTouchListener {

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.dispatchTouchAt(event, this.position);
        }
    }

    /**
     * Posts a play request for the message with the boolean argument false. After posting, it
     * records the message as lastAudioMessage.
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
     * Always returns true, so the long press is consumed even when disabled. Returning false would
     * let a click follow the long press.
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
            if(!disabled) {
                EventBus.getDefault()
                        .post(new MsgOnLongClickEvent(chatId, position, v));
            }
            return true;
        }

    }

    /**
     * Only the first tag is forwarded. When no tags are given, 0 is sent.
     */
    private class ConvertItemClickListener extends TagIntClickListener {

        int position;

        public ConvertItemClickListener(int position, View mView, int... tags) {
            super(mView, tags);
            this.position = position;
        }

        @Override
        public void onTagsClick(View v, int... tags) {
            int intTag = 0;
            if (tags.length > 0) {
                intTag = tags[0];
            }
            EventBus.getDefault().post(
                    new ConvertViewItemOnclickEvent(chatAccount, position, intTag));
        }
    }

    /**
     * Sends its position as the last event argument. setPosition lets one instance be reused with
     * a different row.
     */
    private class ConvertViewActionClickListener implements View.OnClickListener {
        private int position;

    public void setPosition(int position) {
        this.position = position;
    }

        public ConvertViewActionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(
                    new ConvertViewItemOnclickEvent(chatAccount, 160647, position));
        }
    }

    /**
     * Posts a re-edit request carrying the recall content for the message.
     */
    private class ReEditClickListener implements View.OnClickListener{
        ImMessage message;

        public void setMessage(ImMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new ReEditEvent(RecallManager.getInstance().getRecallContent(message)));
        }
    }


    ViewHolder holder = null;

    /**
     * Outgoing file rows (type 1) show transfer state and progress and use longClickListener.
     * Every other type shows only the size and uses chatLongClickListener.
     */
    private void renderFileMessage(ImMessage message, ViewHolder holder, int position) {
        UcsLogger.logDebug(TAG, "uiOfFileMsgType messageData:" + message.testFileMessage());
        if (1 == message.type) {
            if (holder.sendingProgress != null) {
                holder.sendingProgress.setVisibility(View.GONE);
            }

            // This changes the message itself. It must run before the fileTransStatus check: with
            // fileState 1 and fileTransStatus 1, the row then shows as failed rather than paused.
            if (1 == message.fileState) {
                message.fileTransStatus = 4;
            }

            // Paused transfer: the icon offers resend (operation 3) and the size gets the pause
            // label. The icon and failed marker are null-checked because not every row layout has
            // them.
            if (1 == message.fileTransStatus) {
                if (holder.fileOperateIcon != null) {
                    holder.fileOperateIcon.setImageResource(R.drawable.fire_re_send_icon);
                    holder.fileOperateIcon.setVisibility(View.VISIBLE);
                    cancelClickListener.setEvent(
                            new SendFileTransOperateEvent(chatId, position, 3));
                    holder.fileOperateIcon.setOnClickListener(cancelClickListener);
                }
                holder.fileSizeText.setText(
                        FileUtil.formatFileSize(message.fileSize)
                                + " "
                                + context.getResources()
                                .getString(R.string.str_trt_pause));
            } else if ((4 == message.fileState) ||
                    (-1 == message.fileState) ||
                    (0 == message.fileState)) {
                // States 4, -1 and 0 count as in progress. The icon offers pause (operation 1).
                if (holder.fileOperateIcon != null) {
                    holder.fileOperateIcon.setImageResource(R.drawable.sending_file_pause);
                    holder.fileOperateIcon.setVisibility(View.VISIBLE);
                    cancelClickListener.setEvent(
                            new SendFileTransOperateEvent(chatId, position, 1));
                    holder.fileOperateIcon.setOnClickListener(cancelClickListener);
                }
                holder.fileSizeText.setText(FileUtil.formatFileSize(message.fileSize));
            } else if (2 == message.fileState) {
                if (holder.fileOperateIcon != null) {
                    holder.fileOperateIcon.setVisibility(View.GONE);
                }
                if (holder.sendFailedIcon != null) {
                    holder.sendFailedIcon.setVisibility(View.GONE);
                }
                holder.fileSizeText.setText(FileUtil.formatFileSize(message.fileSize));
            } else if (1 ==
                    message.fileState) {
                if (holder.fileOperateIcon != null) {
                    holder.fileOperateIcon.setVisibility(View.GONE);
                }
                if (holder.sendFailedIcon != null) {
                    holder.sendFailedIcon.setVisibility(View.VISIBLE);
                }
                holder.fileSizeText.setText(FileUtil.formatFileSize(message.fileSize)
                        + " "
                        + context.getResources().getString(R.string.str_trt_up_failed));
            }
            // Both branches set the same bubble background. This resets any background a recycled
            // row had.
            holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
            longClickListener.setPosition(position);
            holder.fileLayout.setOnLongClickListener(longClickListener);

            // Only exactly 100 hides the bar. INVISIBLE keeps its space so the bubble size does
            // not jump on completion. Any other value, e.g. 42, shows the bar at 42.
            if (message.fileSendPercent == 100){
                holder.fileProgressBar.setVisibility(View.INVISIBLE);
            } else {
                holder.fileProgressBar.setVisibility(View.VISIBLE);
                holder.fileProgressBar.setProgress(message.fileSendPercent);
            }
        } else {
            // Received files never show progress, whatever fileSendPercent holds.
            holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
            chatLongClickListener.setPosition(position);
            holder.fileLayout.setOnLongClickListener(chatLongClickListener);
            holder.fileSizeText.setText(FileUtil.formatFileSize(message.fileSize));
            holder.fileProgressBar.setVisibility(View.INVISIBLE);
        }

        holder.fileLayout.setVisibility(View.VISIBLE);
        holder.fileLayout.setTag(message);
        bindClick(holder.fileLayout);
        holder.fileNameText.setVisibility(View.VISIBLE);
        holder.fileNameText.setText(message.fileName);
        holder.fileSourceText.setText(StringUtils
                .getFileSource(message.fileSource));
        holder.fileIcon.setVisibility(View.VISIBLE);
        holder.fileSizeText.setVisibility(View.VISIBLE);
        setFileTypeIcon(message, holder);
    }

    /**
     * Maps the file-type code to an icon for codes 0 to 11. Any other code leaves the image
     * already in fileIcon, which on a reused row is the previous row's icon.
     */
    private void setFileTypeIcon(ImMessage message, ViewHolder holder) {
        switch (FileManagerUtil.getFileType(message.fileName)) {
            case 0:
                holder.fileIcon.setImageResource(R.drawable.logo_file_nunkown);
                break;
            case 1:
                holder.fileIcon.setImageResource(R.drawable.logo_file_txt);
                break;
            case 2:
                holder.fileIcon.setImageResource(R.drawable.logo_file_iamge);
                break;
            case 3:
                holder.fileIcon.setImageResource(R.drawable.logo_file_audio);
                break;
            case 4:
                holder.fileIcon.setImageResource(R.drawable.logo_file_video);
                break;
            case 5:
                holder.fileIcon.setImageResource(R.drawable.logo_file_excel);
                break;
            case 6:
                holder.fileIcon.setImageResource(R.drawable.logo_file_word);
                break;
            case 7:
                holder.fileIcon.setImageResource(R.drawable.logo_file_ppt);
                break;
            case 8:
                holder.fileIcon.setImageResource(R.drawable.logo_file_pdf);
                break;
            case 9:
                holder.fileIcon.setImageResource(R.drawable.logo_file_zip);
                break;
            case 10:
                holder.fileIcon.setImageResource(R.drawable.logo_file_apk);
                break;
            case 11:
                holder.fileIcon.setImageResource(R.drawable.logo_file_directory);
                break;
            default:
                break;
        }
    }

    /**
     * Routes by messageType. Types 8 and 26 get receive-state layout, and types not listed here
     * are left as they are.
     */
    private void dispatchMessageType(ImMessage message, ViewHolder holder,
                                     int position) {
        if (8 == message.messageType
                || 26 == message.messageType) {
            renderImageState(message, holder);

        /***图片消息***/
        } else if (1 == message.messageType
                || 27 == message.messageType
                || 33 == message.messageType) {
            bindPictureState(message, holder);

        /***文件消息***/
        } else if (5 == message.messageType) {
            bindFileStateLayout(message, holder);

        /***文件传输消息***/
        } else if (2 == message.messageType
                || 28
                == message.messageType) {
            bindFileTransferState(message, holder);

        /***链接消息***/
        } else if ((21 == message.messageType)
                || (22 == message.messageType)) {
            bindLinkMessage(message, holder, position);
        }
    }

    /**
     * Nothing is drawn when the layout has no image view. Click handlers are wired only for
     * fileState 2. Otherwise they are cleared, so a reused row cannot open another row's picture.
     */
    private void renderImageMessage(ImMessage message, ViewHolder holder, int position) {
        if (holder.chatImage == null) {
            return;
        }
        String fileName = message.getImageShowUrl();
        holder.chatImage.setVisibility(View.VISIBLE);
        // Type 33 drops the bubble background; resource 0 removes it.
        if (33 == message.messageType) {
            holder.bubbleLayout.setBackgroundResource(0);
        } else {
            holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
        }
        if ((2 == message.fileState)) {
            viewPictureClickListener.setEvent(new ViewPictureEvent(chatId, position, chatAccount));
            holder.chatImage.setOnClickListener(viewPictureClickListener);
            holder.bubbleLayout.setOnClickListener(viewPictureClickListener);
            holder.chatImage.setOnLongClickListener(chatLongClickListener);
            String newFileName = FileUtil.getImageKey(fileName);

            // With no image key, the view is reset to wrap_content with no drawable. The method
            // then returns early, so the debug log below is skipped.
            if (TextUtils.isEmpty(newFileName)) {
                UcsLogger.logWarning(TAG, "initReceiveItemValue fileName is empty, " +
                        "messageData=" + message);
                ViewGroup.LayoutParams lp = holder.chatImage.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.chatImage.setLayoutParams(lp);
                holder.chatImage.setImageDrawable(null);
                return;
            }

            int fileShowWidth = message.getImageShowWidth();
            int fileShowHeight = message.getImageShowHeight();
            // An unknown width or height goes through the override loader with no fixed size.
            // Known sizes fix the view size first, further down.
            if (fileShowWidth == 0 || fileShowHeight == 0) {
                if (33 == message.messageType) {
                    boolean isDecode = (new File(fileName)).exists();
                }
                // Names ending in "_enc" and empty names show the placeholder and start
                // asynchronous decryption. The ".gif" check is a case-insensitive substring match.
                // A failed GIF decode only prints the stack trace and leaves the previous
                // drawable.
                if (!TextUtils.isEmpty(fileName) && !fileName.endsWith("_enc")) {
                    if (fileName.toLowerCase().contains(".gif")) {
                        try {
                            UcsLogger.logDebug(TAG, "gif url:" + fileName);
                            holder.chatImage.setImageDrawable(
                                    new GifDrawable(fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ImageCacheUtil.loadChatImageOverride(context, fileName, holder.chatImage, chatImageCacheListener);
                    }
                } else {
                    holder.chatImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.pictures_no));
                    MessageHelper.decryptImageAsync(message, fileName);
                }
            } else {
                // The image key is tagged only when the local file exists. The debug log below
                // reads this tag back.
                if (new File(fileName).exists()) {
                    holder.chatImage.setTag(R.id.dialogueReceiveItemImage, newFileName);
                } else {
                    int fileMessageType = message.messageType;
                }

                // The size is fixed before loading, so the row has its final height before the
                // bitmap arrives. For example, 200 by 150 gives a 200 by 150 view.
                ViewGroup.LayoutParams lp = holder.chatImage.getLayoutParams();
                lp.width = fileShowWidth;
                lp.height = fileShowHeight;
                holder.chatImage.setLayoutParams(lp);

                if (!TextUtils.isEmpty(fileName) && !fileName.endsWith("_enc")) {
                    if (fileName.toLowerCase().contains(".gif")) {
                        try {
                            UcsLogger.logDebug(TAG, "gif url:" + fileName);
                            holder.chatImage.setImageDrawable(
                                    new GifDrawable(fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ImageCacheUtil.loadChatImage(context, fileName, holder.chatImage, chatImageCacheListener);
                    }
                } else {
                    holder.chatImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.pictures_no));
                    MessageHelper.decryptImageAsync(message, fileName);
                }
            }

            UcsLogger.logDebug(
                    TAG, "initImage receive url:" + fileName
                            + " showWidth:" + fileShowWidth + " showHeight:"
                            + fileShowHeight + " TAG:" + holder.chatImage.getTag(R.id.dialogueReceiveItemImage));

        } else {
            holder.chatImage.setOnClickListener(null);
            holder.bubbleLayout.setOnClickListener(null);
            holder.chatImage.setOnLongClickListener(null);
        }
    }

    /**
     * Voice-call record. Call type "1" and the message ids go on the shared listener, which is
     * reattached to the bubble. The unread dot shows until isPlay is true.
     */
    private void renderVoipAudioMessage(ImMessage message, ViewHolder holder, int position) {
        holder.voiceIcon.setVisibility(View.VISIBLE);
        holder.voiceIcon.setImageDrawable(
                ContextCompat.getDrawable(context,R.drawable.voip_receive_call));
        holder.voiceText.setVisibility(View.VISIBLE);
        holder.voiceText.setText(highlightCallKeywords(message.content));

        updateAudioWidth(holder, message.content);

        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        receiveMessageClickListener.setUserUri(message.chatRoomUri);
        receiveMessageClickListener.setCallType("1");
        receiveMessageClickListener.setPlay(message.isPlay);
        receiveMessageClickListener.setPosition(position);
        receiveMessageClickListener.setMsgId(message.mid);
        receiveMessageClickListener.setReadMsgId(message.messageId);
        holder.bubbleLayout.setOnClickListener(receiveMessageClickListener);

        if (!message.isPlay) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }
    }

    /**
     * Video-call record. The same setup as the voice call, but with call type "2", plain content
     * and no width adjustment.
     */
    private void renderVoipVideoMessage(ImMessage message, ViewHolder holder, int position) {
        holder.voiceIcon.setVisibility(View.VISIBLE);
        holder.voiceIcon.setImageDrawable(
                ContextCompat.getDrawable(context,R.drawable.voip_receive_vedio));
        holder.voiceText.setVisibility(View.VISIBLE);
        holder.voiceText.setText(message.content);

        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        receiveMessageClickListener.setUserUri(message.chatRoomUri);
        receiveMessageClickListener.setCallType("2");
        receiveMessageClickListener.setPlay(message.isPlay);
        receiveMessageClickListener.setPosition(position);
        receiveMessageClickListener.setMsgId(message.mid);
        receiveMessageClickListener.setReadMsgId(message.messageId);
        holder.bubbleLayout.setOnClickListener(receiveMessageClickListener);

        if (!message.isPlay) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }
    }

    /**
     * Video-call record that uses fileClickListener instead of receiveMessageClickListener.
     */
    private void renderVoipVideoWithListener(ImMessage message, ViewHolder holder, int position) {
        holder.voiceIcon.setVisibility(View.VISIBLE);
        holder.voiceIcon.setImageDrawable(
                ContextCompat.getDrawable(context,R.drawable.voip_receive_vedio));
        holder.voiceText.setVisibility(View.VISIBLE);
        holder.voiceText.setText(message.content);

        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        fileClickListener.setUserUri(message.chatRoomUri);
        fileClickListener.setCallType("2");
        fileClickListener.setPlay(message.isPlay);
        fileClickListener.setPosition(position);
        fileClickListener.setMsgId(message.mid);

        holder.bubbleLayout.setOnClickListener(fileClickListener);

        if (!message.isPlay) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }

    }

    /**
     * Voice messages are bound only when fileState is 2. A holder whose messageId equals draftText
     * is remembered in audioHolder. Translation is bound in every state.
     */
    private void renderAudioMessage(ImMessage message, ViewHolder holder) {
        if ((2 == message.fileState)){
            holder.voiceIcon.setTag(message.messageId);
            if (message.messageId.equals(draftText)) {
                audioHolder = holder;
            }

            holder.voiceIcon.setImageDrawable(
                    ContextCompat.getDrawable(context,R.drawable.audio_play_left_03));

            holder.voiceIcon.setVisibility(View.VISIBLE);

            holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

            // Empty content leaves the text hidden and sets no click listener or unread dot. A
            // content of 12 is shown as 12".
            if(!TextUtils.isEmpty(message.content)) {
                holder.voiceText.setVisibility(View.VISIBLE);
                holder.voiceText.setText(message.content + "\"");

                audioPlayListener.setMessage(message);

                updateAudioWidth(holder, message.content);

                holder.bubbleLayout.setOnClickListener(audioPlayListener);
                if (!message.isPlay) {
                    holder.unreadDot.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadDot.setVisibility(View.GONE);
                }
            }
        }
        bindTranslate(holder, message);
    }

    /**
     * Rich text. Face codes are parsed, links are found, and every link gets a LinkMessage.
     * Touches go to the gesture detector with this row's position.
     */
    private void renderTextMessage(ImMessage imMessage, ViewHolder holder, int position) {
        holder.contentText.setVisibility(View.VISIBLE);
        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        touchListener.setPosition(position);
        holder.bubbleLayout.setOnTouchListener(touchListener);
        holder.bubbleLayout.setOnClickListener(null);

        String content = imMessage.content;
        // Group notices are prefixed with the localized at-all string before parsing, so the
        // prefix is part of the spans.
        if (imMessage.isGroupNotice) {
            content = context.getString(R.string.str_at_all) + imMessage.content;
        }

        SpannableStringBuilder ssb = FaceParser.getInstance().
                toBracketedSpannable(context, content, new String[] { " " });

        holder.contentText.setText(ssb);

        BatchDeleteHelper.applyLinkify(holder.contentText);

        // Links are read back from the view after linkify, not from ssb. If the text is not
        // Spannable, no long-click, touch or movement handling is set on contentText.
        CharSequence text = holder.contentText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            ArrayList<UrlPoint> urlPointList = new ArrayList<UrlPoint>();

            for (URLSpan url : urls) {
                LinkMessage linkMessage = new LinkMessage();
                linkMessage.url = url;
                linkMessage.style = ssb;
                linkMessage.sp = sp;
                linkMessage.context = context;
                linkMessage.chatUri = chatId;
                // One list is shared by all links of this message.
                linkMessage.urlPointList = urlPointList;
                linkMessage.imMessage = imMessage;
                linkMessage.isCollect = false;
                linkMessage.batchDeleteStateListener = batchDeleteStateListener;

                BatchDeleteHelper.handleLink(linkMessage);
            }

            // Set again after every link is handled, so the view shows ssb as handleLink left it.
            holder.contentText.setText(ssb);

            holder.contentText.setOnLongClickListener(chatLongClickListener);
            holder.contentText.setOnTouchListener(touchListener);
            holder.contentText.setMovementMethod(LinkMovementUtil.getInstance());
        }

        bindTranslate(holder, imMessage);
    }

    /**
     * Plain text with no face parsing, link handling or translation, but with the same touch and
     * long-click wiring as rich text.
     */
    private void renderPlainText(ImMessage message, ViewHolder holder, int position) {
        holder.contentText.setVisibility(View.VISIBLE);
        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        touchListener.setPosition(position);
        holder.bubbleLayout.setOnTouchListener(touchListener);
        holder.bubbleLayout.setOnClickListener(null);

        holder.contentText.setText(message.getTestMessageContent());

        holder.contentText.setOnLongClickListener(chatLongClickListener);
        holder.contentText.setOnTouchListener(touchListener);
        holder.contentText.setMovementMethod(LinkMovementUtil.getInstance());
    }

    /**
     * Layout for receive states. 0 shows progress and 1 shows the failed image at wrap_content
     * with the failed marker. 2 shows only the text. Other values change nothing.
     */
    private void renderImageState(ImMessage message, ViewHolder holder) {
        if (holder.chatImage == null) {
            return;
        }
        if (message.fileState == 0) {
            holder.receiveProgress.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            holder.chatImage.setVisibility(View.GONE);
            holder.extraText.setVisibility(View.GONE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.voiceText.setVisibility(View.GONE);
            holder.receiveFailedIcon.setVisibility(View.GONE);
        } else if (1 == message.fileState) {
            // 传输失败
            holder.contentText.setVisibility(View.GONE);
            holder.receiveProgress.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = holder.chatImage.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.chatImage.setLayoutParams(lp);
            holder.chatImage.setVisibility(View.VISIBLE);
            holder.chatImage.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.msg_receive_large_failed));
            holder.extraText.setVisibility(View.GONE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.voiceText.setVisibility(View.GONE);
            holder.receiveFailedIcon.setVisibility(View.VISIBLE);
        } else if (2 == message.fileState) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.receiveFailedIcon.setVisibility(View.GONE);
            holder.receiveProgress.setVisibility(View.GONE);
            holder.chatImage.setVisibility(View.GONE);
            holder.extraText.setVisibility(View.GONE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.voiceText.setVisibility(View.GONE);
        }
    }

}
