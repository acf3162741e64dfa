package com.talletia.softda.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ConfMsgContent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.ReCompressVideoEvent;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.widget.a.TagIntClickListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter that binds chat message rows. In the ui* helpers, a position of 1 means a sent message
 * and 2 a received one, as the download-state doc says. Video helpers instead receive the row
 * index, which goes to the click listeners.
 */
public class DialogueMessageAdapter extends BaseAdapter {
    private Context context;
    private boolean selectMode = false;
    private ImageCacheUtil.ChatImageCacheRequestListener chatImageCacheListener;
    private int chatType;
    ViewHolder holder = null;
    MsgLongClickListener longClickListener = null;
    EventClickListener collectClickListener = null;
    MsgLongClickListener chatLongClickListener = null;
    EventClickListener eventClickListener = null;
    EventClickListener cancelClickListener = null;
    ConvertItemClickListener2 convertItemListener = null;
    ConvertItemClickListener2 convertItemClickListener = null;

    /**
     * The long-click listener is picked by direction. Any position other than 1 or 2 leaves
     * whatever listener the layout already had.
     */
    private void uiOfConfInviteMsg(int position, ImMessage msg, ViewHolder holder) {
        uiOfDownloadState(position, msg, holder);
        ConfMsgContent confMsgContent = msg.getConfMsgContent();
        if (confMsgContent != null) {
            holder.inviteConfLayout.setVisibility(View.VISIBLE);
            if (position == 1) {
                holder.inviteConfLayout.setOnLongClickListener(longClickListener);
            } else if (position == 2) {
                holder.inviteConfLayout.setOnLongClickListener(chatLongClickListener);
            }
            String strHint = context.getString(R.string.ucsp_invites_join_conf,
                    String.valueOf(confMsgContent.getConfName()));
            holder.inviteConfText.setText(strHint);
        } else {
            LogUtil.d("DialogueMessageAdapter", "uiOfReservedConfMsg confMsgContent is null");
        }

    }

    /**
     * Every label and text colour is reset first, and only then is the state for this message
     * applied. A reused holder would otherwise keep the labels or grey text of the previous row.
     */
    private void uiOfReservedConfMsg(int position, ImMessage msg, ViewHolder holder) {

        // Received reserved-conference messages never show the receive status views; each is
        // null-checked because not every layout has them.
        if (position == 2) {
            if (holder.receiveStateIcon != null) {
                holder.receiveStateIcon.setVisibility(View.GONE);
            }
            if (holder.receiveStateText != null) {
                holder.receiveStateText.setVisibility(View.GONE);
            }
            if (holder.receiveStateImage != null) {
                holder.receiveStateImage.setVisibility(View.GONE);
            }
        }
        if (selectMode) {
            holder.forwardTipsText.setVisibility(View.VISIBLE);
            holder.forwardTipsText.setText(R.string.str_not_allowed_favorite_forward_tips);
        } else {
            holder.forwardTipsText.setVisibility(View.GONE);
        }

        uiOfDownloadState(position, msg, holder);
        // All status labels start hidden so that only the one chosen by confStatus below ends up
        // visible.
        holder.confMoreTimeText.setVisibility(View.GONE);
        holder.confStartedLabel.setVisibility(View.GONE);
        holder.instantConfCanceledLabel.setVisibility(View.GONE);
        holder.confNotStartedLabel.setVisibility(View.GONE);
        holder.confCanceledLabel.setVisibility(View.GONE);
        holder.confStatusLayout.setVisibility(View.GONE);

        // Colours go back to the default first, because states 3 and 4 below switch them to grey.
        holder.confNameText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));
        holder.confTimeText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));
        holder.confMoreTimeText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));
        holder.confNumText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));
        holder.confMembersText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));

        ConfMsgContent confMsgContent = msg.getConfMsgContent();
        if (confMsgContent != null) {

            int showType = confMsgContent.getConfMsgType();

            holder.reservedConfLayout.setVisibility(View.VISIBLE);
            if (position == 1) {
                holder.reservedConfLayout.setOnLongClickListener(longClickListener);
            } else if (position == 2) {
                holder.reservedConfLayout.setOnLongClickListener(chatLongClickListener);
            }

            holder.confNameText.setText(confMsgContent.getConfName());
            holder.confTimeText.setText(confMsgContent.getShowUiTime(context));

            // The extra time line stays hidden, as set above, unless there is text for it.
            if (!TextUtils.isEmpty(confMsgContent.getShowUiMoreTime())) {
                holder.confMoreTimeText.setVisibility(View.VISIBLE);
                holder.confMoreTimeText.setText(confMsgContent.getShowUiMoreTime());
            }


            holder.confNumText.setText(confMsgContent.getConfNum());
            holder.confMembersText.setText(confMsgContent.getShowUiMembers());
            holder.confTitleText.setText(confMsgContent.getShowUiTitle());
            PortraitUtil.fillIcenterPortrait(context, confMsgContent.getCreator(), holder.confCreatorAvatar);

            // The status comes from the message, while the type comes from the conference content.
            // Status 1 shows "not started" unless the type is 3. Status 2 shows "started". Status
            // 3 greys the text and shows the instant-cancelled label only for type 2. Status 4
            // greys the text and shows "cancelled". Any other status shows no label and keeps the
            // default colours.
            int confStatus = msg.confStatus;
            switch (confStatus) {
                case 1:
                    if (showType != 3) {
                        holder.confStatusLayout.setVisibility(View.VISIBLE);
                        holder.confNotStartedLabel.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    holder.confStatusLayout.setVisibility(View.VISIBLE);
                    holder.confStartedLabel.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.confNameText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confTimeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confMoreTimeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confNumText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confMembersText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    if (showType == 2) {
                        holder.confStatusLayout.setVisibility(View.VISIBLE);
                        holder.instantConfCanceledLabel.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    holder.confNameText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confTimeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confMoreTimeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confNumText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confMembersText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confCanceledLabel.setVisibility(View.VISIBLE);
                    holder.confStatusLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            LogUtil.d("DialogueMessageAdapter", "uiOfReservedConfMsg confMsgContent is null");
        }
    }

    /**
     * 小文件下载状态的UI处理
     *
     * @param position 1 发送 2 接收
     * @param msg      message
     * @param holder   holder
     */
    private void uiOfDownloadState(int position, ImMessage msg, ViewHolder holder) {

        // Sent side: only fileState 0 is handled, showing the progress spinner and the in-progress
        // image. Other states leave those views as they were.
        if (position == 1) {//发送
            if (chatType == 6) {
                holder.contentLayout.setBackgroundResource(R.drawable.bg_chatting_reserved_conf_msg_selector);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
            }

            if (msg.fileState == 0 && holder.sendImage != null && holder.sendProgress != null) {
                holder.sendProgress.setVisibility(View.VISIBLE);
                // Width and height go back to WRAP_CONTENT so the placeholder drawable shows at
                // its own size rather than at a size set earlier on this view.
                ViewGroup.LayoutParams para = holder.sendImage.getLayoutParams();
                para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.sendImage.setLayoutParams(para);
                holder.sendImage.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg);
                holder.sendImage.setImageDrawable(drawable);

            }
        } else {
            //设置不同背景
            if (chatType == 6) {
                // This cast requires the content layout to sit inside a LinearLayout; otherwise it
                // throws ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                // dp 转 px
                DisplayMetrics metrics = holder.contentLayout.getResources().getDisplayMetrics();
                // The dp values become pixels and are truncated to int. At density 2.0, for
                // example, 12 dp gives 24 px on the left and 15 dp gives 30 px on the right.
                layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, metrics);
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, metrics);
                holder.contentLayout.setLayoutParams(layoutParams);

                holder.contentLayout.setBackgroundResource(R.drawable.bg_chatting_reserved_conf_msg_selector);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
            }

            // Received side: fileState 0 shows the in-progress image with a spinner, and 1 shows
            // the failed image plus the failure view. Other states change nothing here.
            if (msg.fileState == 0) {
                if (holder.receiveImage != null && holder.receiveProgress != null) {
                    holder.receiveProgress.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para = holder.receiveImage.getLayoutParams();
                    para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.receiveImage.setLayoutParams(para);
                    holder.receiveImage.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg);
                    holder.receiveImage.setImageDrawable(drawable);

                }
            } else if (1 == msg.fileState) {

                if (holder.receiveFailedView != null && holder.receiveImage != null) {
                    ViewGroup.LayoutParams para = holder.receiveImage.getLayoutParams();
                    para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.receiveImage.setLayoutParams(para);
                    holder.receiveImage.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed);
                    holder.receiveImage.setImageDrawable(drawable);
                    holder.receiveFailedView.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Does nothing unless all five video progress views exist. Direction 0 is treated as our own
     * upload and direction 2 as a download; any other direction is left untouched. sendProgress
     * and failedIcon are not null-checked, so they must exist for the states that touch them.
     */
    private void uiOfVideoState(ImMessage msg, ViewHolder holder) {

        if (holder == null)
            return;

        if (holder.videoProgressLayout != null && holder.videoProgressText != null && holder.videoProgressBar != null
                && holder.videoPlayIcon != null && holder.videoMaskView != null) {
            if (msg.msgDirection == 0) {

                if (holder.receiveStatusLayout != null) {
                    holder.receiveStatusLayout.setVisibility(View.GONE);
                }

                switch (msg.fileState) {
                    case -1:
                    case 0:
                    case 4:
                        holder.videoProgressLayout.setVisibility(View.VISIBLE);
                        holder.videoProgressText.setVisibility(View.VISIBLE);
                        // The percent is shown as-is; a value of 42 becomes "42%" and also sets
                        // the ring to 42.
                        holder.videoProgressText.setText(String.valueOf(msg.fileSendingPercent) + "%");
                        holder.videoProgressBar.setVisibility(View.VISIBLE);
                        holder.videoProgressBar.setCurrent(msg.fileSendingPercent);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.GONE);
                        break;
                    // State 9 keeps the progress area visible but hides its text and bar, leaving
                    // only the layout itself.
                    case 9:
                        holder.videoProgressLayout.setVisibility(View.VISIBLE);
                        holder.videoProgressText.setVisibility(View.INVISIBLE);
                        holder.videoProgressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 10:
                        if (holder.videoMaskView != null)
                            holder.videoMaskView.setVisibility(View.VISIBLE);
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else if (msg.msgDirection == 2) {

                switch (msg.fileState) {
                    case -1:
                    case 0:
                    case 4:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.VISIBLE);
                        holder.failedIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void uiOfVideoMsg(ImMessage msg, ViewHolder holder, int position) {
        // Rows in state 9 get the compression view and skip all the normal video binding below.
        if (msg.fileState == 9) {
            uiOfVideoCompress(msg, holder, position);
            return;
        }
        if (holder.statusIcon != null) {
            holder.statusIcon.setVisibility(View.GONE);
        }
        // Clicks are cleared on the bubble and the image views so that only the video layout
        // responds.
        holder.contentLayout.setOnClickListener(null);
        if (msg.type == 1) {
            holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
            if (holder.sendImage != null) {
                holder.sendImage.setOnClickListener(null);
            }
        } else if (msg.type == 2) {
            holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
            if (holder.receiveImage != null) {
                holder.receiveImage.setOnClickListener(null);
            }
        }

        if (holder.videoMaskView != null)
            holder.videoMaskView.setVisibility(View.GONE);

        holder.videoLayout.setVisibility(View.VISIBLE);
        // Default frame is 105 × 178 dp (width, height). It is used until the thumbnail size is
        // known and stays in place when there is no thumbnail.
        int width = ScreenUtil.dipToPx(context, 105.0F);
        int height = ScreenUtil.dipToPx(context, 178.0F);
        resizeImages(holder, width, height);

        LogUtil.d("DialogueMessageAdapter", "uiOfVideoMsg msg=" + msg.testVideoMsg());
        // The decrypted thumbnail path is preferred, falling back to imgSmallPath when it is
        // empty.
        String showUrl = msg.getImgSmallDecryptUrl();
        if (TextUtils.isEmpty(showUrl))
            showUrl = msg.imgSmallPath;
        LogUtil.d("DialogueMessageAdapter", "uiOfVideoMsg showUrl=" + showUrl);
        if (msg.fileState == 9) {
            holder.videoSizeText.setVisibility(View.GONE);
            holder.videoDurationText.setVisibility(View.GONE);
        } else {
            holder.videoSizeText.setVisibility(View.VISIBLE);
            holder.videoDurationText.setVisibility(View.VISIBLE);
        }
        holder.videoDurationText.setText(msg.getTimeInterval());
        holder.videoSizeText.setText(FileUtil.formatFileSize(msg.originalFileSize));
        // With no thumbnail there is only the default background, and no click or long-click
        // listener is set on the video layout.
        if (TextUtils.isEmpty(showUrl)) {

            holder.videoProgressLayout.setVisibility(View.GONE);
            int h = ScreenUtil.dipToPx(context, 105.0F);
            int w = ScreenUtil.dipToPx(context, 178.0F);
            holder.videoThumbnail.setImageResource(R.drawable.shape_video_msg_default_bg);
            resizeImages(holder, h, w);
        } else {
            // Type 1 (sent) and type 2 (received) use separate listener pairs. Each item listener
            // is given the row index right before it is attached.
            if (msg.type == 1) {
                holder.videoLayout.setOnLongClickListener(longClickListener);
                convertItemListener.setPosition(position);
                holder.videoLayout.setOnClickListener(convertItemListener);
            } else if (msg.type == 2) {
                holder.videoLayout.setOnLongClickListener(chatLongClickListener);
                convertItemClickListener.setPosition(position);
                holder.videoLayout.setOnClickListener(convertItemClickListener);
            }

            LogUtil.d("DialogueMessageAdapter", "uiOfVideoMsg getTimeInterval=" + msg.getTimeInterval()
                    + ",originalFileSize=" + msg.originalFileSize
                    + ",originalFileStatus=" + msg.originalFileStatus
                    + "");

            int showWidth = msg.getImageShowWidth();
            int showHeight = msg.getImageShowHeight();
            LogUtil.d("DialogueMessageAdapter", "uiOfVideoMsg showWidth=" + showWidth + ",showHeight" + showHeight);
            // A zero width or height means the size is unknown, so the default frame from above is
            // kept.
            if (showWidth != 0 && showHeight != 0) {
                String imgKey = FileUtil.getFileKey(showUrl);
                File srcFile = new File(showUrl);
                // The cache key is tagged on the thumbnail only when the file is actually on disk.
                if (srcFile.exists()) {
                    holder.videoThumbnail.setTag(R.id.dialogueSendItemImage, imgKey);
                }

                // Square counts as portrait. A 640 × 480 thumbnail is landscape and gets 178 × 105
                // dp, in the same width-then-height order as above. A 480 × 640 one gets 105 × 178
                // dp.
                int go = (showWidth > showHeight) ? 1 : -1;
                if (go > 0) { // 横
                    int h = ScreenUtil.dipToPx(context, 178.0F);
                    int w = ScreenUtil.dipToPx(context, 105.0F);
                    resizeImages(holder, h, w);
                } else {
                    int h = ScreenUtil.dipToPx(context, 105.0F);
                    int w = ScreenUtil.dipToPx(context, 178.0F);
                    resizeImages(holder, h, w);
                }
            }

            // Paths ending in "_enc" cannot be loaded directly. A placeholder is shown and
            // decryption is handed to MessageHelper.
            if (showUrl.endsWith("_enc")) {
                holder.videoThumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_video_msg_default_bg));
                MessageHelper.decryptThumbnail(msg, showUrl);
            } else {
                ImageCacheUtil.loadChatImage(context, showUrl, holder.videoThumbnail, chatImageCacheListener);
            }
        }
    }

    /**
     * Binds a video in state 9. It always uses the sent-side listeners and starts from a 105 × 105
     * dp square until the thumbnail size is read.
     */
    private void uiOfVideoCompress(ImMessage msg, ViewHolder holder, int position) {
        if (holder.statusIcon != null) {
            holder.statusIcon.setVisibility(View.GONE);
        }
        holder.contentLayout.setOnClickListener(null);
        holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
        if (holder.sendImage != null) {
            holder.sendImage.setOnClickListener(null);
        }

        holder.videoLayout.setVisibility(View.VISIBLE);
        if (holder.videoMaskView != null) {
            holder.videoMaskView.setVisibility(View.VISIBLE);
        }
        holder.videoPlayIcon.setVisibility(View.GONE);

        int width = ScreenUtil.dipToPx(context, 105.0F);
        int height = ScreenUtil.dipToPx(context, 105.0F);
        resizeImages(holder, width, height);

        LogUtil.d("DialogueMessageAdapter", "uiOfVideoCompress msg=" + msg.testVideoMsg());
        String showUrl = msg.imgSmallPath;
        LogUtil.d("DialogueMessageAdapter", "uiOfVideoMsg showUrl=" + showUrl);
        holder.videoLayout.setOnLongClickListener(longClickListener);
        convertItemListener.setPosition(position);
        holder.videoLayout.setOnClickListener(convertItemListener);

        holder.videoSizeText.setVisibility(View.GONE);
        holder.videoDurationText.setVisibility(View.GONE);
        // inJustDecodeBounds reads only the image dimensions from the file, without allocating a
        // bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(showUrl, options);
        int showWidth = options.outWidth;
        int showHeight = options.outHeight;

        if (showWidth != 0 && showHeight != 0) {
            String imgKey = FileUtil.getFileKey(showUrl);
            File srcFile = new File(showUrl);
            if (srcFile.exists()) {
                holder.videoThumbnail.setTag(R.id.dialogueSendItemImage, imgKey);
            }

            int go = (showWidth > showHeight) ? 1 : -1;
            if (go > 0) { // 横
                int h = ScreenUtil.dipToPx(context, 178.0F);
                int w = ScreenUtil.dipToPx(context, 105.0F);
                resizeImages(holder, h, w);
            } else {
                int h = ScreenUtil.dipToPx(context, 105.0F);
                int w = ScreenUtil.dipToPx(context, 178.0F);
                resizeImages(holder, h, w);
            }
        }
        ImageCacheUtil.loadChatImage(context, showUrl, holder.videoThumbnail, chatImageCacheListener);
        boolean result = false;
        // Checks whether this message is already being compressed; messageId must not be null
        // here. Without the check, every rebind of the row would post another recompression
        // request for the same video.
        for (String msgId : MessageHelper.getCompressingMsgIds()) {
            if (msg.messageId.equals(msgId))
                result = true;
        }
        if (!result) {
            // 未在压缩中的视频才重新压缩
            EventBus.getDefault().post(new ReCompressVideoEvent(msg));
        }
    }

    private class AudioMessageLongClickListener extends AudioPlayClickListener {
        private AudioMessageLongClickListener() {
            super();
        }
    }

    /**
     * Posts a ConvertViewItemOnclickEvent for the row index captured at construction.
     */
    private class ConvertItemClickListener extends TagIntClickListener {
        int position;

        public ConvertItemClickListener(int position, View copyView, int... paramIntFunc) {
            super(copyView, paramIntFunc);
            this.position = position;
        }

        @Override
        public void onTagsClick(View view, int... intParams) {
            // When no int parameter is supplied, 0 is sent.
            int intParam = 0;
            if (intParams.length > 0) {
                intParam = intParams[0];
            }
            ConvertViewItemOnclickEvent event = new
                    ConvertViewItemOnclickEvent(chatAccount, position, intParam);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Outside select mode a double tap posts event type 2; in select mode a single tap posts type
     * 1. Both return false, so the detector does not report the touch as handled.
     */
    public class TextGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (!selectMode) {
                EventBus.getDefault().post(new ClickTextContentEvent(2, chatId, gestureDetector.position, "", ""));
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (selectMode) {
                EventBus.getDefault().post(new ClickTextContentEvent(1, chatId, gestureDetector.position, "", ""));
            }
            return false;
        }
    }

    /**
     * Lets the gesture listener know which row a touch belongs to. The listener reads position,
     * which holds the value from the latest dispatchTouchAt call.
     */
    private class TouchGestureDetector extends GestureDetector {
        private int position;

        public TouchGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        /**
         * Position is stored before the event is passed on, because the tap callbacks run inside
         * onTouchEvent and read it at that moment.
         */
        public boolean dispatchTouchAt(MotionEvent event, int p) {
            position = p;
            return onTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }
}
