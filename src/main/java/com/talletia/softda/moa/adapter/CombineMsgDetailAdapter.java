/*
 * Binds a list of ImMessage objects, the sub messages of a combined chat record, to rows inflated
 * from chat_record_item. For each row, getView resets every type-specific section and then calls
 * one binder chosen by sdkMsgType: text, image, audio, file, video, conference, card or share, or
 * work notification. Each row owns its own listener objects, stored as keyed view tags. getView
 * loads them back into adapter fields before binding, so a binder always configures the listeners
 * of the row it is filling. User actions are posted as EventBus events that carry the row
 * position. Attachments whose path ends in "_enc" are decrypted on a cached executor, and
 * CombineSubMsgDecryptFinishedEvent is posted when that finishes. Audio playback state
 * (highLightMsgId, playMsg, playingHolder) is shared by bindAudioMsg, AudioPlayClickListener and
 * autoRefreshAudioIcons3.
 */
package com.talletia.softda.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;

import com.talletia.jos.tech.android.pluginsdk.ui.AvatarUtil;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.filetransport.filemanager.FileManagerUtil;
import com.talletia.softda.filetransport.view.FilePreviewActivity;
import com.talletia.softda.im.bean.ConfMsgContent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.moa.CombineMsgDetailActivity;
import com.talletia.softda.moa.pubaccount.activity.PubAccDetailsActivity;
import com.talletia.softda.moa.transfer.db.FileTransferDbHelper;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.AudioPlayEvent;
import com.talletia.softda.modules.message.event.AudioStopEvent;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.CombineSubMsgDecryptFinishedEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.OpenUrlEvent;
import com.talletia.softda.modules.message.event.ReDownLoadSubMsgAttachEvent;
import com.talletia.softda.modules.message.event.VideoMsgPlayEvent;
import com.talletia.softda.modules.message.event.ViewPictureEvent;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.sdk.message.bean.CombineMsg;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_monitor.MonitorTraceRegistry;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.workshare.model.WorkShareBodyInfo;
import com.talletia.softda.workshare.model.WorkShareButtonInfo;
import com.talletia.softda.workshare.model.WorkShareItemInfo;
import com.talletia.softda.workshare.model.WorkShareSourceInfo;
import com.talletia.softda.workshare.util.WorkShareUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CombineMsgDetailAdapter extends BaseAdapter {
    /**
     * 日志TAG
     */
    private static final String TAG = "CombineMsgDetailAdapter";

    /**
     * Set once in the constructor, both here and on the image cache listener. It is also copied
     * into ClickTextContentEvent, AudioStopEvent and VideoMsgPlayEvent, so a later change reaches
     * those events but not the image listener.
     */
    public String chatTag;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Attached to each row's reservedConfLayout once, when the row is created. bindReservedConf
     * puts the bound ImMessage in that layout's tag, so this one listener can read the message
     * from the clicked view.
     */
    private View.OnClickListener itemClickListener;

    /**
     * 对话框item布局解析器
     */
    private LayoutInflater mInflater;

    /**
     * One listener, built from the constructor's Handler, is shared by every image and video
     * thumbnail load.
     */
    private ImageCacheUtil.ChatImageCacheRequestListener listener;

    /**
     * 长按事件监听
     */
    private LongClickListener longClickListener = null;

    /**
     * Like the other listener fields below, this does not belong to the adapter as a whole.
     * createViewHolder assigns fresh objects, or getView reloads them from the row's tags, just
     * before binding. During a bind they therefore point at the current row's listeners.
     */
    private TouchListener touchListener = null;

    private VideoPlayClickListener videoPlayListener = null;

    private WorkNotifyClickListener workNotfiyListener = null;

    private ImageClickListener imageClickListener = null;

    private OpenUrlClickListener openUrlClickListener = null;

    /**
     * One detector serves every text row. TouchListener hands it the row position together with
     * each touch event, and GestureListener reads gd.position when a double tap fires.
     */
    private PositionGestureDetector gd;

    /**
     * Passed to DateFormatUtil.formatTimeLabel for every row's time label. A change shows only on
     * rows bound afterwards.
     */
    private boolean bShort;

    /**
     * Message id of the audio row that is marked as playing. Each time an audio row with this id
     * binds, bindAudioMsg makes that holder the playingHolder again, so the animation follows the
     * message onto whichever recycled view now shows it.
     */
    private String highLightMsgId;

    /**
     * Holder whose audioPlayIcon autoRefreshAudioIcons3 animates. The icon's tag must equal the
     * playing message id for a frame to be applied.
     */
    private ViewHolder playingHolder;

    /**
     * Last message started from an audio bubble. getPlayingMessage returns it.
     */
    private ImMessage playMsg;

    /**
     * Overwritten by every loadLinkBitmap call, so it holds only the most recently decoded link
     * icon.
     */
    private Bitmap bitmap;
    /**
     * Decoded on first use in getUnknownDocBitmap and then reused by every share row.
     */
    private Bitmap defaultBitmap;
    /**
     * Decoded on first use in getLinkDefaultBitmap and reused for link images and tip images.
     */
    private Bitmap linkDefaultBitmap;

    private CombineMsg combineMsg = null;

    /**
     * When non-null, forwarded text copies take its chatRoomUri, and monitoring reports use its
     * chat type and room. When null, the adapter falls back to chatRoomUri and treats the view as
     * a collection.
     */
    private ImMessage chatMessage;

    /**
     * Sent with every sub message to MessageHelper.decryptCombineSubMsg and with the finished
     * event. It should therefore be set before rows with encrypted attachments are bound.
     */
    private String parentMsgId;

    /**
     * Fallback room used for forwarded copies and monitoring reports when chatMessage is null.
     */
    private String chatRoomUri;

    public void setActivityRef(WeakReference<CombineMsgDetailActivity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * A WeakReference does not keep the activity from being garbage collected, so get() can return
     * null once the activity is gone.
     */
    private WeakReference<CombineMsgDetailActivity> activityRef;

    /**
     * The data list is kept by reference, not copied, and the Handler is handed only to the image
     * cache listener.
     */
    public CombineMsgDetailAdapter(Context _context, String _chatTag, List<ImMessage> _data,
                                   Handler _handler, View.OnClickListener _listener) {
        // Calling _data.size() here means a null list throws NullPointerException during
        // construction.
        UcsLogger.logDebug(TAG, "new CombineMsgDetailAdapter data.size()=" + _data.size());
        context = _context;
        this.messages = _data;
        this.chatTag = _chatTag;
        this.itemClickListener = _listener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listener = new ImageCacheUtil.ChatImageCacheRequestListener(_handler);
        listener.setChatTag(_chatTag);
        // The detector is created once, and its GestureListener posts events for whichever
        // position was last passed to handleTouch.
        gd = new PositionGestureDetector(_context, new GestureListener());
    }

    /**
     * getCount, getItem and getView read this list directly. Any change to it, or to the list set
     * through setMessages, needs notifyDataSetChanged before the ListView sees it.
     */
    private List<ImMessage> messages;

    /**
     * Only swaps the reference and does not notify observers; the caller must trigger a refresh.
     */
    public void setMessages(List<ImMessage> _messages){
        this.messages = _messages;
    }

    public void setUseShortTime(boolean _bShort) {
        this.bShort = _bShort;
    }

    /**
     * Must be called before any row starts a decryption, because decryptSubMsgAsync reads the
     * field when its task runs.
     */
    public void setParentMsgId(String _parentMsgId) {
        UcsLogger.logDebug(TAG, "[ setParentMsgId ]--"+_parentMsgId);
        this.parentMsgId = _parentMsgId;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setMessages was given null.
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when messages are inserted or
        // removed.
        return position;
    }

    /**
     * Either creates a row with its holder and listener set, or reuses a recycled row and reloads
     * that row's listeners. It then tags the conference layout with the message and runs the
     * common reset and the type-specific binder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImMessage msg = messages.get(position);

        ViewHolder vh;
        // createViewHolder also assigns the newly created listeners to the adapter fields, so the
        // binders below use this row's listeners.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_record_item, null);
            vh = createViewHolder(convertView);
            convertView.setTag(vh);
        }
        else {
            UcsLogger.logInfo(TAG, "getView msg=" + msg);

            // On a recycled row the listeners are read back from tags keyed by the same view ids
            // createViewHolder used. Without this reload the binders would reconfigure whichever
            // row's listeners were created last, and taps would report the wrong position.
            vh = (ViewHolder) convertView.getTag();

            longClickListener = (LongClickListener) convertView
                    .getTag(vh.contentLayout.getId());

            touchListener = (TouchListener) convertView.getTag(vh.textContentView.getId());

            videoPlayListener = (VideoPlayClickListener) convertView
                    .getTag(vh.videoLayout.getId());

            workNotfiyListener = (WorkNotifyClickListener) convertView.getTag(vh.workShareLayout.getId());

            imageClickListener = (ImageClickListener) convertView.getTag(vh.imageView.getId());

            openUrlClickListener = (OpenUrlClickListener) convertView.getTag(vh.linkLayout.getId());

        }
        // 预约会议布局绑定消息
        bindReservedConf(vh,msg);
        // 绑定公共信息  名字、头像、时间
        bindCommonFields(position, vh, msg);
        return convertView;
    }

    /**
     * Fills the name, number, avatar and time. It then hides every optional section and clears
     * listeners, background, padding and bubble size, and finally dispatches on sdkMsgType. Each
     * binder makes visible only what it needs, so the reset must come first on recycled rows.
     */
    private void bindCommonFields(int position, ViewHolder vh, ImMessage msg) {
        vh.nameView.setText(msg.displayName);

        vh.numberView.setText(GroupNameUtil.extractName(msg.senderUri));
        if (!TextUtils.isEmpty(msg.senderLogo) && msg.senderLogo.startsWith("http://")) {
            PortraitUtil.fillBusinessAccountLogo(context, msg.senderLogo, vh.avatarView, false);
        } else {
            PortraitUtil.fillIcenterPortrait(context, msg.senderUri, vh.avatarView);
        }

        vh.timeView.setText(DateFormatUtil.formatTimeLabel(msg.getShowTime(), bShort));

        // A recycled row may still show sections from the message type it displayed before, so all
        // of them are hidden here.
        vh.imageView.setVisibility(View.GONE);
        vh.sendFailedIcon.setVisibility(View.GONE);
        vh.imageLoadingBar.setVisibility(View.GONE);
        vh.audioLayout.setVisibility(View.GONE);
        // Clearing the audio icon tag means autoRefreshAudioIcons3 ignores this row unless
        // bindAudioMsg tags it again for the highlighted message.
        vh.audioPlayIcon.setTag(null);
        vh.linkLayout.setVisibility(View.GONE);
        vh.textContentView.setVisibility(View.GONE);
        vh.workShareLayout.setVisibility(View.GONE);
        vh.shareLayout.setVisibility(View.GONE);
        vh.nameCardLayout.setVisibility(View.GONE);
        vh.videoLayout.setVisibility(View.GONE);
        vh.reservedConfLayout.setVisibility(View.GONE);

        // Listeners, background and padding left by the previous binding are removed, so a row
        // gets click, long click or touch handling only when its binder installs it.
        vh.textContentView.setOnTouchListener(null);
        vh.contentLayout.setOnTouchListener(null);
        vh.contentLayout.setOnClickListener(null);
        vh.contentLayout.setOnLongClickListener(null);
        vh.contentLayout.setBackground(null);
        vh.contentLayout.setPadding(0,0,0,0);

        vh.fileLayout.setVisibility(View.GONE);
        vh.fileLayout.setOnClickListener(null);

        // bindAudioMsg gives the bubble a fixed width. Restoring WRAP_CONTENT here keeps that
        // width from leaking into the next message bound to this row.
        resetBubbleSize(vh);

        // Types 1 and 24 share the text binder and 6, 7 and 11 share the card binder. Any value
        // without a case shows the unknown-message text.
        switch (msg.sdkMsgType) {
            case 1:
            case 24:
                bindTextMsg(vh,msg,position);
                break;
            case 3:
                bindImageMsg(msg, vh, position);
                break;
            case 4:
                bindAudioMsg(msg, vh, position);
                break;
            case 25:
                bindFileMsg(msg,vh,position);
                break;
            case 5:
                bindVideoMsg(msg, vh, position);
                break;
            case 37:
                bindConfMsg(msg, vh);
                break;
            case 6:
            case 7:
            case 11:
                bindNameCardOrShare(msg,vh,position);
                break;
            case 14:
                vh.textContentView.setText(R.string.str_voip_history_record);
                break;
            case 20:
                bindWorkShareMsg(msg,vh,position);
                break;
            default:
                vh.textContentView.setVisibility(View.VISIBLE);
                vh.textContentView.setText(R.string.str_combine_msg_unknow);
                break;
        }
    }

    /**
     * 绑定文件消息细节
     */
    private void bindFileMsg(ImMessage msg,ViewHolder vh,int position) {
        // The whole file block, not the outer content layout, is the click target and opens the
        // preview. The icon is picked from the file name's type.
        vh.fileLayout.setVisibility(View.VISIBLE);
        vh.fileLayout.setBackgroundResource(R.drawable.msg_white);
        vh.fileNameView.setVisibility(View.VISIBLE);
        vh.fileNameView.setText(msg.fileName);
        // The source label and the size are formatted by StringUtils.getFileSource and
        // FileUtil.formatFileSize from the raw message fields.
        vh.fileSourceView.setText(StringUtils.getFileSource(msg.fileSource));
        vh.fileSizeView.setText(FileUtil.formatFileSize(msg.fileSize));
        vh.contentLayout.setOnClickListener(null);

        // The lambda captures this bind's msg, so each bind replaces the listener with one for the
        // current message.
        vh.fileLayout.setOnClickListener(v -> openFilePreview(msg,v));
        bindFileIcon(msg,vh);  //绑定icon
    }

    private void openFilePreview(ImMessage msg,View v){
        // Passes the whole message to FilePreviewActivity.start with the adapter's context.
        FilePreviewActivity.start(context,msg);
    }

    /**
     * 通过文件名绑定ICON
     * @param msg
     * @param vh
     */
    private void bindFileIcon(ImMessage msg,ViewHolder vh){
        // Types 0 to 11 from FileManagerUtil.getFileType each have an icon. Any other value leaves
        // the ImageView's current image in place.
        int fileType =FileManagerUtil.getFileType(msg.fileName);
        switch (fileType){
            case 0:
                vh.fileIconView.setImageResource(R.drawable.logo_file_nunkown);
                break;
            case 1:
                vh.fileIconView.setImageResource(R.drawable.logo_file_txt);
                break;
            case 2:
                vh.fileIconView.setImageResource(R.drawable.logo_file_iamge);
                break;
            case 3:
                vh.fileIconView.setImageResource(R.drawable.logo_file_audio);
                break;
            case 4:
                vh.fileIconView.setImageResource(R.drawable.logo_file_video);
                break;
            case 5:
                vh.fileIconView.setImageResource(R.drawable.logo_file_excel);
                break;
            case 6:
                vh.fileIconView.setImageResource(R.drawable.logo_file_word);
                break;
            case 7:
                vh.fileIconView.setImageResource(R.drawable.logo_file_ppt);
                break;
            case 8:
                vh.fileIconView.setImageResource(R.drawable.logo_file_pdf);
                break;
            case 9:
                vh.fileIconView.setImageResource(R.drawable.logo_file_zip);
                break;
            case 10:
                vh.fileIconView.setImageResource(R.drawable.logo_file_apk);
                break;
            case 11:
                vh.fileIconView.setImageResource(R.drawable.logo_file_directory);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定语音消息
     * @param msg
     * @param vh
     */
    private void bindAudioMsg(ImMessage msg, ViewHolder vh, int position) {
        // Three paths follow. State 1 shows the audio block with a retry icon, state 4 shows only
        // the progress bar, and every other state is treated as playable and gets long click and
        // click handlers.
        if (1 == msg.fileState) {
            // 音频下载失败
            vh.sendFailedIcon.setVisibility(View.VISIBLE);
            vh.audioLayout.setVisibility(View.VISIBLE);

            vh.imageLoadingBar.setVisibility(View.GONE);
            vh.contentLayout.setOnClickListener(null);
            vh.contentLayout.setOnLongClickListener(null);
            resetBubbleSize(vh);

            // 当下载失败时，添加失败图标的监听事件，用于重新下载音频
            vh.sendFailedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重新加载音频
                    EventBus.getDefault().post(new ReDownLoadSubMsgAttachEvent(position));
                }
            });

        }
        else if (4 == msg.fileState) {
            // 正在下载音频
            vh.contentLayout.setOnClickListener(null);
            resetBubbleSize(vh);
            vh.contentLayout.setOnLongClickListener(null);

            vh.sendFailedIcon.setVisibility(View.GONE);
            vh.imageLoadingBar.setVisibility(View.VISIBLE);
        }
        else {
            // 音频下载成功
            vh.audioLayout.setVisibility(View.VISIBLE);
            vh.sendFailedIcon.setVisibility(View.GONE);
            vh.imageLoadingBar.setVisibility(View.GONE);
            vh.contentLayout.setBackgroundResource(R.drawable.bg_chatting_msg_left_selector);

            // This row's LongClickListener is pointed at this position and message. It posts
            // MsgOnLongClickEvent only when the message's messageType is 2.
            longClickListener.setLongClickPosition(position);
            longClickListener.setLongClickMessage(msg);
            vh.contentLayout.setOnLongClickListener(longClickListener);

            // For the highlighted message this holder becomes playingHolder, and its icon is
            // tagged with the message id, which is the tag autoRefreshAudioIcons3 checks before
            // drawing a frame.
            if (msg.messageId.equals(highLightMsgId)) {
                playingHolder = vh;
                playingHolder.audioPlayIcon.setTag(msg.messageId);
            }
            // Unlike the other listeners, a new audio listener is created on every bind, and it is
            // installed only when a duration is known.
            AudioPlayClickListener audioLis = new AudioPlayClickListener();
            // content holds the duration as text; empty or "0" counts as unknown. With content
            // "12" the label reads 12" and the bubble width comes from setTextBubbleWidth. Without
            // a duration but with a filePath, decryption is started and the bubble stays without a
            // click listener on this bind.
            if(!TextUtils.isEmpty(msg.content) && !"0".equals(msg.content)){
                vh.audioSizeView.setText(msg.content + "\"");
                audioLis.setAudioMessage(msg);
                audioLis.setAudioHolder(vh);

                setTextBubbleWidth(vh, msg.content);
                vh.contentLayout.setOnClickListener(audioLis);
            } else if(!TextUtils.isEmpty(msg.filePath)){
                decryptSubMsgAsync(msg);
            }
        }
    }

    /**
     * 填写imageView的图片或者其它内容
     *
     * @param msg
     * @param vh
     */
    private void bindImageMsg(ImMessage msg, ViewHolder vh, int position) {
        // The GifImageView is reused across rows, so its size, margins, padding and drawable are
        // reset before the state indicator and the new image are applied.
        vh.imageView.setVisibility(View.VISIBLE);
        setImageSize(vh.imageView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) vh.imageView.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);
        vh.imageView.setLayoutParams(mlp);
        vh.imageView.setPadding(0, 0, 0, 0);
        vh.imageView.setImageDrawable(null);

        // State 1 shows the retry icon, state 4 shows the progress bar and drops the long click,
        // and state 2 hides both indicators. Other states leave the indicators as bindCommonFields
        // reset them.
        if (1 == msg.fileState) {
            // 图片下载失败
            vh.contentLayout.setOnClickListener(null);
            vh.sendFailedIcon.setVisibility(View.VISIBLE);
            vh.imageLoadingBar.setVisibility(View.GONE);

            // 当下载失败时，添加发送失败图标的监听事件，用于重新下载图片
            vh.sendFailedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重新加载图片
                    EventBus.getDefault().post(new ReDownLoadSubMsgAttachEvent(position));
                }
            });
        }
        else if (4 == msg.fileState) {

            // 正在下载图片
            vh.sendFailedIcon.setVisibility(View.GONE);
            vh.imageLoadingBar.setVisibility(View.VISIBLE);

            // 正在下载图片时，取消图片的长按监听事件
            vh.contentLayout.setOnLongClickListener(null);
        }
        else if (2 == msg.fileState) {
            vh.sendFailedIcon.setVisibility(View.GONE);
            vh.imageLoadingBar.setVisibility(View.GONE);
        }

        // 加载图片
        String showUrl = msg.getImageShowUrl();
        UcsLogger.logDebug(TAG, "setViewOfImage msg.messageId:" + msg.messageId + " isLongPic:" + msg.getLongPic() + " getImageShowUrl()："+ showUrl + " content:" + msg.content);
        // With no URL to show, a placeholder is drawn and the image cannot be tapped.
        if (TextUtils.isEmpty(showUrl)) {
            vh.contentLayout.setOnClickListener(null);
            vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));
        }
        else {
            // This row's ImageClickListener is pointed at this message and position. A tap posts
            // ViewPictureEvent with the position.
            imageClickListener.setImageMessage(msg);
            imageClickListener.setImagePosition(position);
            vh.contentLayout.setOnClickListener(imageClickListener);

            // If no file tag can be derived, the method stops here. The view keeps a null
            // drawable, but the click listener installed above stays.
            final String showTag = FileUtil.getFileTag(showUrl);
            if (TextUtils.isEmpty(showTag)) {
                return;
            }
            vh.imageView.setImageDrawable(null);
            int showWidth = msg.getImageShowWidth();
            int showHeight = msg.getImageShowHeight();


            // A width or height of 0 or below sends the load through loadChatImageOverride at
            // WRAP_CONTENT size. Known dimensions size the view first and use loadChatImage.
            if (showWidth <= 0 || showHeight <= 0 ) {
                // A path ending in "_enc" is never loaded directly. The placeholder is shown and
                // decryptSubMsgAsync is started, which posts CombineSubMsgDecryptFinishedEvent
                // when done.
                if (!TextUtils.isEmpty(showUrl) && !showUrl.endsWith("_enc")) {
                    // Any path containing ".gif", in any letter case, is decoded synchronously
                    // into a GifDrawable and shown at a fixed 420 by 420 pixels. An IOException is
                    // only printed, leaving the view empty.
                    if(showUrl.toLowerCase().contains(".gif")) {
                        try {
                            UcsLogger.logDebug(TAG, "setViewOfImage gif url:"+ showUrl);
                            GifDrawable gifDrawable = new GifDrawable(showUrl);
                            vh.imageView.setImageDrawable(gifDrawable);
                            setImageSize(vh.imageView, 420, 420);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        UcsLogger.logDebug(TAG, "setViewOfImage showUrl=" + showUrl + "msg.messageId:" + msg.messageId);
                        ImageCacheUtil.loadChatImageOverride(context, showUrl, vh.imageView, listener);
                    }
                } else {
                    vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));
                    decryptSubMsgAsync(msg);
                }
            } else {
                // The tag keyed by R.id.chat_record_image is set only when the file exists on
                // disk. The final log line reads it back.
                if (new File(showUrl).exists()) {
                    vh.imageView.setTag(R.id.chat_record_image, showTag);
                }
                setImageSize(vh.imageView, showWidth, showHeight);

                UcsLogger.logDebug(TAG, "setViewOfImage show " + showWidth + "*" + showHeight +  "msg.messageId:" + msg.messageId);
                if (!TextUtils.isEmpty(showUrl) && !showUrl.endsWith("_enc")) {
                    if(showUrl.toLowerCase().contains(".gif")) {
                        try {
                            UcsLogger.logDebug(TAG, "setViewOfImage gif url:"+ showUrl);
                            GifDrawable gifDrawable = new GifDrawable(showUrl);
                            vh.imageView.setImageDrawable(gifDrawable);
                            // A GIF ignores the known dimensions set just above and is forced to
                            // 420 by 420 pixels.
                            setImageSize(vh.imageView, 420, 420);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {

                        ImageCacheUtil.loadChatImage(context, showUrl, vh.imageView, listener);
                    }
                } else {
                    UcsLogger.logDebug(TAG, "setViewOfImage showUrl endsWith _enc");
                    vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));
                    decryptSubMsgAsync(msg);
                }
            }

            UcsLogger.logDebug(TAG, "setViewOfImage initImage receive url:" + showUrl + "msg.messageId:" + msg.messageId + " showWidth:" + showWidth
                    + " showHeight:" + showHeight + " TAG:" + vh.imageView.getTag(R.id.chat_record_image));
        }
    }

    /**
     * Changes the existing LayoutParams in place and sets them back, so the view requests a new
     * layout. Values are raw pixels or the WRAP_CONTENT constant.
     */
    private void setImageSize(GifImageView imageView, int width, int height){
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 加载文本消息内容
     */
    private void bindTextMsg(ViewHolder vh, ImMessage msg,int position) {
        // Text rows use a touch listener for double taps instead of a long click. The content is
        // turned into face spans, and every URL found after linkify is handed to
        // BatchDeleteHelper.handleLink.
        UcsLogger.logDebug(TAG, "setViewOfMsgTxt msg.msgSdkType=" + msg.sdkMsgType);
        vh.textContentView.setVisibility(View.VISIBLE);
        vh.contentLayout.setOnLongClickListener(null);
        // The row's TouchListener remembers this position, so a double tap on this text reports it
        // through the shared detector.
        touchListener.setTouchPosition(position);
        vh.textContentView.setOnTouchListener(touchListener);

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) vh.textContentView.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);
        vh.textContentView.setLayoutParams(mlp);
        vh.textContentView.setPadding(0,0,0,0);

        SpannableStringBuilder builder = null;

        // 取出最新的快速转发消息体
        ImMessage fowandMessage = (ImMessage) msg.clone();
        // The clone lets chatRoomUri be rewritten without touching the message in the list. With
        // chatMessage set, the copy targets the chat the record was opened from. Otherwise it
        // takes the adapter's chatRoomUri and isCollect becomes true.
        boolean isCollect = false;
        if (fowandMessage != null) {
            if (chatMessage != null) {
                // 组合消息打开后转发，转发给的群取消息同组合源消息体一致
                fowandMessage.chatRoomUri = chatMessage.chatRoomUri;
            } else {
                // 没有会话消息时按收藏处理
                fowandMessage.chatRoomUri = chatRoomUri;
                isCollect = true;
            }
        }

        // build special Spannable string
        builder = FaceParser.getInstance().toBracketedSpannable(context,
                msg.content, new String[]{" "});
        // The builder is shown first so BatchDeleteHelper.linkify can work on the view. The text
        // is then read back from the view to find its URLSpan objects.
        vh.textContentView.setText(builder);
        BatchDeleteHelper.linkify(vh.textContentView);
        CharSequence text = vh.textContentView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp
                    .getSpans(0, end, URLSpan.class);
            // One urlPointList instance is shared by every LinkMessage built for this text, and
            // all of them also share the same builder and Spannable.
            ArrayList<UrlPoint> urlPointList = new ArrayList<UrlPoint>();
            for (URLSpan url : urls) {
                LinkMessage linkMessage = new LinkMessage();
                linkMessage.url = url;
                linkMessage.style = builder;
                linkMessage.sp = sp;
                linkMessage.context = context;
                linkMessage.chatUri = null;
                linkMessage.urlPointList = urlPointList;
                linkMessage.imMessage = fowandMessage;
                linkMessage.isCollect = isCollect;
                BatchDeleteHelper.handleLink(linkMessage);
            }
            // The builder is set on the view again after every link has been handled, so the view
            // shows the builder as those calls left it.
            vh.textContentView.setText(builder);
        }
    }

    /**
     * Decodes the resource only on the first call, on the calling thread, and returns the same
     * Bitmap afterwards.
     */
    private Bitmap getUnknownDocBitmap(){
        if ( defaultBitmap == null ){
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_unknown_doc_type);
        }
        return defaultBitmap;
    }

    /**
     链接默认图片
     *
     * @return
     */
    private Bitmap getLinkDefaultBitmap(){
        // Same lazy pattern as getUnknownDocBitmap: one decode, then the cached Bitmap is reused
        // for every link row.
        if (linkDefaultBitmap == null) {
            linkDefaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.link_default);
        }
        return linkDefaultBitmap;
    }

    /**
     * Shared by card and share types. It shows a loading or failed placeholder for states 0 and 1,
     * and for state 2 picks one of five layouts from the LinkMessageContent.
     */
    private void bindNameCardOrShare(ImMessage item,ViewHolder vh,int position){
        vh.contentLayout.setOnLongClickListener(null);
        vh.contentLayout.setOnClickListener(null);

        // WRAP_CONTENT is restored because bindImageMsg may have given this reused ImageView fixed
        // dimensions.
        if (0 == item.fileState) {
            vh.imageLoadingBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp0 = vh.imageView.getLayoutParams();
            lp0.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp0.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            vh.imageView.setLayoutParams(lp0);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));
        }
        else if (1 == item.fileState) {
            ViewGroup.LayoutParams lp1 = vh.imageView.getLayoutParams();
            lp1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            vh.imageView.setLayoutParams(lp1);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));
            vh.sendFailedIcon.setVisibility(View.VISIBLE);
        }
        else if (2 == item.fileState) {

            // For state 2 a null linkContent leaves only this background visible. Every section
            // stays hidden from the reset.
            vh.contentLayout.setBackgroundResource(R.drawable.bg_chatting_msg_left_selector);
            LinkMessageContent linkContent = item.getLinkMessageContent();

            if (linkContent != null) {

                UcsLogger.logInfo(TAG, " isNameCardMsg linkContent" + linkContent);
                // The tests run in order and the first match wins. A message that passes this
                // check renders as a personal card even if its appType is 1003, 1001 or 1002.
                if (ImUtil.isMarkedAa(item.messageId) || "moa_sasac_cardMessage".equals(linkContent.getPubAccId())) {

                    // When isChina is true the plain fields are used, otherwise the En variants.
                    boolean isChina = MainService.isSdCardReady();
                    String linkTitle = isChina ? linkContent.getTitle() : linkContent.getTitleEn();
                    String linkName = GroupNameUtil.extractName(linkContent.getContent());
                    // The title is built from title plus extracted name. When content is non-empty
                    // this is replaced by the display name for content plus that same name.
                    linkTitle = linkTitle + linkName;
                    final String content = linkContent.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        linkTitle = GroupNameUtil.getDisplayName(content) + linkName;
                    }

                    String deptName = isChina ? linkContent.getDeptName() : linkContent.getDeptNameEn();

                    if (!TextUtils.isEmpty(deptName)) {
                        vh.nameCardFromView.setVisibility(View.VISIBLE);
                        vh.nameCardFromView.setText(deptName);
                    } else {
                        vh.nameCardFromView.setVisibility(View.GONE);
                    }

                    vh.nameCardLayout.setVisibility(View.VISIBLE);
                    vh.nameCardNameView.setText(linkTitle);
                    vh.nameCardTitleView.setText(R.string.per_card);

                    // Without a card the empty path is passed to fillIcenterPortrait, which
                    // decides what avatar to show.
                    String personalLogoPath = "";
                    if (item.card != null) {
                        personalLogoPath = item.card.cardRosterURI;
                    }
                    PortraitUtil.fillIcenterPortrait(context, personalLogoPath, vh.nameCardHeadView);
                    // The click opens the card for a SIP URI built from content and reports
                    // monitor type 1032 with the message id and the resolved display name.
                    vh.contentLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openNameCard(SipDeviceUtil.buildSipUri(linkContent.getContent()));
                            reportCollectMonitor(1032, item.messageId, content, SipDeviceUtil.resolveDisplayName("", content));
                        }
                    });
                    UcsLogger.logInfo(TAG, " isNameCardMsg linkContent.getTitle()=" + linkContent.getTitle());

                } else if (1003 == linkContent.getAppType()) {
                    // Public account card: the En name replaces the plain name only when isChina
                    // is false and the En name is non-empty.
                    boolean isChina = MainService.isSdCardReady();
                    String pubAccTitle = linkContent.getPubAccName();
                    if (!isChina) {
                        if (!TextUtils.isEmpty(linkContent.getPubAccNameEn())) {
                            pubAccTitle = linkContent.getPubAccNameEn();
                        }
                    }

                    vh.nameCardLayout.setVisibility(View.VISIBLE);
                    vh.nameCardNameView.setText(pubAccTitle);
                    vh.nameCardTitleView.setText(R.string.pubacc_card_title);
                    final String pubAccId = linkContent.getPubAccId();
                    PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccId, PsDataCache.getPubAccountLogoPath(pubAccId), vh.nameCardHeadView);

                    // Opens PubAccDetailsActivity with the account id under the PUB_ACC_ID extra,
                    // then reports monitor type 1033.
                    vh.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PubAccDetailsActivity.class);
                            intent.putExtra("PUB_ACC_ID", pubAccId);
                            context.startActivity(intent);
                            reportCollectMonitor(1033, item.messageId, pubAccId, linkContent.getPubAccName());
                        }
                    });

                    UcsLogger.logInfo(TAG, " isPubNameCardMsg pubAccId=" + pubAccId);
                } else if (ImUtil.isMarkedAf(item.messageId) || 1001 == linkContent.getAppType()) {

                    // Taps go through the row's OpenUrlClickListener, which posts OpenUrlEvent
                    // only for sdkMsgType 11 or 15. For type 6 or 7 rows in this layout a tap does
                    // nothing.
                    vh.shareLayout.setVisibility(View.VISIBLE);
                    openUrlClickListener.setUrlMessage(item);
                    openUrlClickListener.setUrlPosition(position);
                    vh.contentLayout.setOnClickListener(openUrlClickListener);
                    vh.shareTitleView.setText(linkContent.getTitle());
                    // The capacity line is always emptied, so a recycled row shows no leftover
                    // size text.
                    vh.shareCapacityView.setText("");
                    vh.shareSummaryView.setText(linkContent.getSummary());
                    vh.shareSourceView.setText(linkContent.getSrcShareName());

                    ImageView linkImageView = vh.shareImageView;
                    // getImgUrl is loaded with the cached unknown-document bitmap as its fallback.
                    AvatarUtil.loadImageViewDrawable(linkImageView,linkContent.getImgUrl(),getUnknownDocBitmap());

                    UcsLogger.logInfo(TAG, " isShareDocumentMsg linkContent.getTitle()=" + linkContent.getTitle());

                } else if (ImUtil.isMarkedAb(item.messageId) || 1002 == linkContent.getAppType()) {

                    // Same layout as the previous branch, but the image is decoded synchronously
                    // through loadLinkBitmap instead of AvatarUtil.
                    vh.shareLayout.setVisibility(View.VISIBLE);
                    openUrlClickListener.setUrlMessage(item);
                    openUrlClickListener.setUrlPosition(position);
                    vh.contentLayout.setOnClickListener(openUrlClickListener);
                    vh.shareTitleView.setText(linkContent.getTitle());
                    vh.shareCapacityView.setText("");
                    vh.shareSummaryView.setText(linkContent.getSummary());
                    vh.shareSourceView.setText(linkContent.getSrcShareName());
                    ImageView linkImageView = vh.shareImageView;
                    linkImageView.setImageBitmap(loadLinkBitmap(linkContent));

                } else {

                    // Fallback link layout for any linkContent that matched none of the checks
                    // above.
                    boolean isChina = MainService.isSdCardReady();
                    vh.linkLayout.setVisibility(View.VISIBLE);
                    openUrlClickListener.setUrlMessage(item);
                    openUrlClickListener.setUrlPosition(position);
                    vh.contentLayout.setOnClickListener(openUrlClickListener);
                    vh.linkTitleView.setText(linkContent.getTitle());
                    // Empty values are written as "" rather than skipped, so a recycled row does
                    // not keep the previous link's summary or bottom text.
                    if (!TextUtils.isEmpty(linkContent.getSummary())) {
                        vh.linkSummaryView.setText(linkContent.getSummary());
                    } else {
                        vh.linkSummaryView.setText("");
                    }

                    ImageView linkImageView = vh.linkImageView;
                    AvatarUtil.loadImageViewDrawable(linkImageView,linkContent.getImgUrl(),getLinkDefaultBitmap());
                    // getReserve3 supplies the tip image. getReserve1 or getReserve2, chosen by
                    // isChina, supplies the bottom text.
                    AvatarUtil.loadImageViewDrawable(vh.linkTipImage, linkContent.getReserve3(), getLinkDefaultBitmap());

                    String linkText = isChina ? linkContent.getReserve1() : linkContent.getReserve2();

                    if (!TextUtils.isEmpty(linkText)) {
                        vh.linkBottomTip.setText(linkText);
                    } else {
                        vh.linkBottomTip.setText("");
                    }
                    UcsLogger.logInfo(TAG, " linkMsg linkContent.getTitle()=" + linkContent.getTitle());
                }
            }
            else {
                // 此种情况不显示文件连接内容
                UcsLogger.logInfo(TAG, "  linkContent is empty");
            }
        }
    }

    /**
     * 设置卡片按钮样式
     * @param view
     * @param btnColor
     */
    private void setButtonStyle(TextView view,int btnColor,int btnType) {
        // 按钮类型，0：普通，1：文本
        if(btnType == 0){
            // 按钮颜色，0：蓝色；1：红色；2：绿色；3：橙色; 4:灰色; 5:其它；
            switch (btnColor){
                // For type 0 buttons, colors 0 to 4 each set a background shape and a text color,
                // and 5 or any other value gets the same look as 0. A btnType other than 0 or 1
                // leaves the view unchanged.
                case 0:
                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_shape_blue));
                    view.setTextColor(context.getResources().getColor(R.color.font_main_color_light));
                    break;
                case 1:
                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_shape_red));
                    view.setTextColor(context.getResources().getColor(R.color.font_btn_red));
                    break;
                case 2:
                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_shape_green));
                    view.setTextColor(context.getResources().getColor(R.color.font_btn_green));
                    break;
                case 3:
                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_shape_orange));
                    view.setTextColor(context.getResources().getColor(R.color.font_btn_orange));
                    break;
                case 4:
                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_shape_darkgray));
                    view.setTextColor(context.getResources().getColor(R.color.font_btn_gray));
                    break;
                case 5:
                default:
                    view.setBackground(context.getResources().getDrawable(R.drawable.bg_button_shape_blue));
                    view.setTextColor(context.getResources().getColor(R.color.font_main_color_light));
                    break;
            }
        }else if(btnType == 1){
            // 按钮颜色，0：蓝色；1：红色；2：绿色；3：橙色; 4:灰色; 其它;
            switch (btnColor){
                // Type 1 buttons change only the text color. Their background was already cleared
                // by the caller, and unknown colors fall back to the color used for 0.
                case 0:
                    view.setTextColor(context.getResources().getColor(R.color.font_main_color_light));
                    break;
                case 1:
                    view.setTextColor(context.getResources().getColor(R.color.font_btn_red));
                    break;
                case 2:
                    view.setTextColor(context.getResources().getColor(R.color.font_btn_green));
                    break;
                case 3:
                    view.setTextColor(context.getResources().getColor(R.color.font_btn_orange));
                    break;
                case 4:
                    view.setTextColor(context.getResources().getColor(R.color.font_btn_gray));
                    break;
                case 5:
                default:
                    view.setTextColor(context.getResources().getColor(R.color.font_main_color_light));
                    break;
            }
        }
    }

    /**
     * 工作通知消息处理
     * @param msg
     * @param vh
     */
    private void bindWorkShareMsg(ImMessage msg,ViewHolder vh,int position){
        // States 0 and 1 show the same placeholders as the other card binders. State 2 renders the
        // body: title, summary, images chosen by body type, key and value items, up to two
        // buttons, and the source line.
        if (0 == msg.fileState) {
            vh.imageLoadingBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp0 = vh.imageView.getLayoutParams();
            lp0.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp0.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            vh.imageView.setLayoutParams(lp0);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));

        }
        else if (1 == msg.fileState) {
            ViewGroup.LayoutParams lp1 = vh.imageView.getLayoutParams();
            lp1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            vh.imageView.setLayoutParams(lp1);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));
            vh.sendFailedIcon.setVisibility(View.VISIBLE);

        }
        else if (2 == msg.fileState) {
            vh.contentLayout.setBackgroundResource(R.drawable.bg_chatting_msg_left_selector);
            vh.workShareLayout.setVisibility(View.VISIBLE);
            // The message is stored before the body check. The click listener itself is installed
            // only when a body exists.
            workNotfiyListener.setWorkShareMessage(msg);
            WorkShareBodyInfo workShareBodyInfo = msg.getWorkShareBodyInfo();
            // With no body the visible workShareLayout is left empty and the row cannot be tapped.
            if(workShareBodyInfo == null){
                return;
            }

            vh.contentLayout.setOnClickListener(workNotfiyListener);

            boolean isChina = MainService.isSdCardReady();
            vh.workShareLayout.setVisibility(View.VISIBLE);
            String title = isChina ? workShareBodyInfo.getTitle() : workShareBodyInfo.getTitleEn();

            vh.workShareTitle.setText(title);
            // Visibility follows the plain title even when the En title is the one displayed.
            vh.workShareTitle.setVisibility(TextUtils.isEmpty(workShareBodyInfo.getTitle()) ? View.GONE : View.VISIBLE);

            // 配置内容
            if (!TextUtils.isEmpty(workShareBodyInfo.getSummary())) {
                vh.workShareContent.setText(workShareBodyInfo.getSummary());
            }

            // 起始图片
            if( workShareBodyInfo.isExtended() ){
                // Extended bodies show the large image on top and hide the right image. The tip
                // icon prefers iconUrl and falls back to imgLink.
                vh.workShareImageRight.setVisibility(View.GONE);
                vh.workShareImage.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(workShareBodyInfo.getLargeImgUrl() )){
                    vh.workShareImage.setVisibility(View.VISIBLE);
                    loadWorkShareImage(workShareBodyInfo.getLargeImgUrl(),R.drawable.work_share_image_default,vh.workShareImage);
                }

                if(!TextUtils.isEmpty(workShareBodyInfo.getIconUrl())) {
                    loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.app_default,vh.workShareImageTip);
                }else {
                    loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.app_default, vh.workShareImageTip);
                }

            }else if(workShareBodyInfo.getMsgType() == 1 ){

                // 连接图片，右侧有图片
                vh.workShareImageRight.setVisibility(View.VISIBLE);
                // Type 1: the right image comes from imageLink when present. Otherwise both the
                // right image and the tip use iconUrl, or imgLink when iconUrl is empty. All use
                // link_default as placeholder.
                vh.workShareImage.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(workShareBodyInfo.getImageLink())) {
                    loadWorkShareImage(workShareBodyInfo.getImageLink(),R.drawable.link_default,vh.workShareImageRight);
                    if(!TextUtils.isEmpty(workShareBodyInfo.getIconUrl())) {
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.link_default,vh.workShareImageTip);
                    }else {
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.link_default, vh.workShareImageTip);
                    }
                }else{
                    if(!TextUtils.isEmpty(workShareBodyInfo.getIconUrl())) {
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.link_default,vh.workShareImageRight);
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.link_default,vh.workShareImageTip);
                    }
                    else {
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.link_default, vh.workShareImageRight);
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.link_default, vh.workShareImageTip);
                    }
                }

            }else if( workShareBodyInfo.getMsgType() == 11 ||
                    workShareBodyInfo.getMsgType() == 10){
                // 应用类
                vh.workShareImageRight.setVisibility(View.VISIBLE);
                // Types 10 and 11 follow the same choice of URLs as type 1, but with app_default
                // as placeholder and error image.
                vh.workShareImage.setVisibility(View.GONE);

                if(!TextUtils.isEmpty(workShareBodyInfo.getImageLink())){
                    loadWorkShareImage(workShareBodyInfo.getImageLink(),R.drawable.app_default,vh.workShareImageRight);
                    if(!TextUtils.isEmpty(workShareBodyInfo.getIconUrl())) {
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.app_default,vh.workShareImageTip);
                    }else {
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.app_default, vh.workShareImageTip);
                    }
                }else{
                    if(!TextUtils.isEmpty(workShareBodyInfo.getIconUrl())) {
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.app_default,vh.workShareImageRight);
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.app_default,vh.workShareImageTip);
                    }
                    else {
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.app_default, vh.workShareImageRight);
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.app_default, vh.workShareImageTip);
                    }
                }
            }else if(workShareBodyInfo.getMsgType() == 9) {
                // 空间类
                vh.workShareImageRight.setVisibility(View.VISIBLE);
                // Type 9 repeats the same URL choice with space_default. Body types not handled
                // here keep the image visibility the row already had.
                vh.workShareImage.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(workShareBodyInfo.getImageLink())) {
                    loadWorkShareImage(workShareBodyInfo.getImageLink(),R.drawable.space_default,vh.workShareImageRight);
                    if(!TextUtils.isEmpty(workShareBodyInfo.getIconUrl())) {
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.space_default,vh.workShareImageTip);
                    }else {
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.space_default, vh.workShareImageTip);
                    }
                }else{
                    if(!TextUtils.isEmpty(workShareBodyInfo.getIconUrl())) {
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.space_default,vh.workShareImageRight);
                        loadWorkShareImage(workShareBodyInfo.getIconUrl(),R.drawable.space_default,vh.workShareImageTip);
                    }
                    else {
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.space_default, vh.workShareImageRight);
                        loadWorkShareImage(workShareBodyInfo.getImgLink(), R.drawable.space_default, vh.workShareImageTip);
                    }
                }
            }

            // 内容
            List<WorkShareItemInfo> bodyItemList = workShareBodyInfo.getItemList();
            // 底部按钮
            List<WorkShareButtonInfo> bodyButtonList = workShareBodyInfo.getBtnList();

            // The container is emptied before refilling, because a recycled row would otherwise
            // keep the previous message's item views.
            if( bodyItemList != null && bodyItemList.size() > 0){ // item

                vh.workShareItemList.setVisibility(View.VISIBLE);
                // 先清空
                vh.workShareItemList.removeAllViews();
                int itemIndex= 0;

                for(WorkShareItemInfo item : bodyItemList ){

                    itemIndex++;
                    // At most 50 items are rendered. With 60 items, itemIndex reaches 51 on the
                    // 51st item and the loop stops.
                    if(itemIndex > 50 ){
                        break;
                    }

                    View updateItem = mInflater.inflate(R.layout.work_share_item_key_value, null);
                    LinearLayout updateItemLayout = updateItem.findViewById(R.id.ll_key_value);
                    TextView key_value = updateItemLayout.findViewById(R.id.work_share_key_value);
                    // 设置padding
                    updateItemLayout.setPadding(0,0,0, ScreenUtil.dipToPx(3));

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // 是否多行显示，多行显示KEY \r\n Value
                    String key = "";
                    String value = "";
                    // Multiline items put "\r\n" after the colon so the value starts on its own
                    // line. Title "Status" and value "Done" give "Status:Done", or in multiline
                    // mode "Status:\r\nDone".
                    if(item.multiLine){
                        key = isChina ? item.itemTitle +":" + "\r\n" : item.itemTitleEn +":" + "\r\n";
                        value = isChina ? item.itemValue : item.itemValueEn;
                    }else{
                        key = isChina ? item.itemTitle+":" : item.itemTitleEn+":";
                        value = isChina ? item.itemValue : item.itemValueEn;
                    }

                    SpannableString keyStr = new SpannableString(key);
                    // The key and value get separate colors. Each span covers its whole string and
                    // is exclusive at both ends.
                    keyStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.tip_font_color)), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString valueStr = new SpannableString(value);
                    valueStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.font_main_color_2)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    builder.append(keyStr).append(valueStr);
                    key_value.setText(builder);
                    vh.workShareItemList.addView(updateItemLayout);
                }
            }else{
                vh.workShareItemList.setVisibility(View.GONE);
            }

            // Buttons are laid out horizontally in a freshly cleared container.
            if( bodyButtonList != null && bodyButtonList.size() > 0){ // 按钮
                vh.workShareButtonList.setVisibility(View.VISIBLE);
                // 横向方向
                vh.workShareButtonList.setOrientation(LinearLayout.HORIZONTAL);
                vh.workShareButtonList.removeAllViews();

                int btnCount = 0;
                // Only btnType 0 or 1 counts. For types [2, 0, 1, 0] the first is skipped, the
                // next two are added, and the last raises the count to 3, which ends the loop.
                for(WorkShareButtonInfo item:bodyButtonList)
                {
                    if(item.btnType == 1||item.btnType == 0){
                        btnCount ++;
                        if(btnCount > 2){
                            break;
                        }

                        TextView btnItem = new TextView(context);
                        btnItem.setLayoutParams(getLayoutParamsForTextView());

                        // Padding, minimum width and height go through ScreenUtil.dipToPx.
                        // setTextSize(12) uses the default unit, scaled pixels.
                        int padding = ScreenUtil.dipToPx(5);
                        btnItem.setMinimumWidth(ScreenUtil.dipToPx(50));
                        btnItem.setHeight(ScreenUtil.dipToPx(25));
                        btnItem.setTextSize(12);
                        btnItem.setText(isChina ? item.btnName : item.btnNameEn);

                        if(item.btnType == 0){
                            // 填充样式
                            btnItem.setPadding(20,padding,20,padding);
                            btnItem.setGravity(Gravity.CENTER);
                        }else if(item.btnType == 1){
                            // 文本样式
                            btnItem.setPadding(0,padding,20,padding);
                            btnItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            btnItem.setBackground(null);
                        }

                        // Styling runs after the background was cleared for text buttons, and for
                        // filled buttons it installs the colored shape.
                        setButtonStyle(btnItem,item.btnColor,item.btnType);

                        vh.workShareButtonList.addView(btnItem);

                        // A button whose name is empty is still added to the list but hidden.
                        if (!TextUtils.isEmpty(btnItem.getText())) {
                            btnItem.setVisibility(View.VISIBLE);
                        } else {
                            btnItem.setVisibility(View.GONE);
                        }
                    }
                }

            }else{
                vh.workShareButtonList.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(workShareBodyInfo.getSummary())) {
                vh.workShareContent.setText(workShareBodyInfo.getSummary());
            }

            // 详情显示收缩按钮
            if( workShareBodyInfo.getSummaryShowType() == 0){
                // Show type 0 caps the summary at three lines, 2 shows it in full, and 1 hides it.
                // Any other value leaves the visibility and line limit from the previous binding.
                vh.workShareContent.setMaxLines(3);
                vh.workShareContent.setVisibility(View.VISIBLE);
            }else if( workShareBodyInfo.getSummaryShowType() == 2){
                // 要显示
                vh.workShareContent.setMaxLines(Integer.MAX_VALUE);
                vh.workShareContent.setVisibility(View.VISIBLE);
            }else if( workShareBodyInfo.getSummaryShowType() == 1){
                // 不显示
                vh.workShareContent.setVisibility(View.GONE);
            }

            // The tip text follows isChina. Its visibility depends only on the plain share
            // content.
            WorkShareSourceInfo source = workShareBodyInfo.getSource();
            if(source != null){

                vh.workShareTip.setText( isChina ? source.getShareContent() : source.getShareContentEn() );
                vh.workShareTip.setVisibility(TextUtils.isEmpty(source.getShareContent()) ? View.GONE:View.VISIBLE);
            }
        }
    }

    /**
     * 加载工作通知图片
     * @param url
     * @param defaultId
     * @param target
     */
    private void loadWorkShareImage(String url,int defaultId,ImageView target){
        // The same resource is used as placeholder and error image, so an empty or failing URL
        // still shows the default drawable.
        GlideUtils.INSTANCE.loadImage(context, url, target, new GlideOptions.Builder().placeHolderResId(defaultId).errorResId(defaultId).build());
    }

    /**
     * Returns a new LayoutParams for each button, so margin changes on one button never affect
     * another. The left margin of 10 is in raw pixels.
     */
    private LinearLayout.LayoutParams getLayoutParamsForTextView()
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,0,0,0);
        return lp;
    }

    /**
     * Shows the video block and a state indicator. It then loads a thumbnail, decrypting it first
     * if its path ends in "_enc"; without a thumbnail, only the duration is shown and the row
     * cannot be tapped.
     */
    private void bindVideoMsg(ImMessage msg, ViewHolder vh, int position) {
        vh.videoLayout.setVisibility(View.VISIBLE);
        vh.imageLoadingBar.setVisibility(View.GONE);
        // The background is made transparent so the thumbnail is not drawn inside a chat bubble.
        vh.contentLayout.setBackgroundResource(R.color.transparent);

        // State 1 keeps the play icon visible and adds a retry icon. Its event is marked as a
        // video retry so it can be told apart from image and audio retries.
        if(1 == msg.fileState){
            vh.videoPlayIconView.setVisibility(View.VISIBLE);
            vh.sendFailedIcon.setVisibility(View.VISIBLE);
            vh.imageLoadingBar.setVisibility(View.GONE);

            vh.sendFailedIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 重试
                    ReDownLoadSubMsgAttachEvent event = new ReDownLoadSubMsgAttachEvent(position);
                    event.setVideo(true);
                    EventBus.getDefault().post(event);
                }
            });
        }
        else if(4 == msg.fileState){
            vh.sendFailedIcon.setVisibility(View.GONE);
            vh.imageLoadingBar.setVisibility(View.VISIBLE);
            vh.videoPlayIconView.setVisibility(View.GONE);
        }
        else if (2 == msg.fileState) {
            vh.sendFailedIcon.setVisibility(View.GONE);
            vh.imageLoadingBar.setVisibility(View.GONE);

        }
        else if( msg.fileState == 0){
            // State 0 hides the play icon and shows the progress bar. States other than 0, 1, 2
            // and 4 leave the indicators as bindCommonFields reset them.
            vh.videoPlayIconView.setVisibility(View.GONE);
            vh.sendFailedIcon.setVisibility(View.GONE);
            vh.imageLoadingBar.setVisibility(View.VISIBLE);
        }

        // 设置视频缩略图
        String showUrl = msg.getImgSmallDecryptUrl();
        // The decrypted small-image URL is preferred; imgSmallPath is used only when that is
        // empty.
        if (TextUtils.isEmpty(showUrl)) {
            showUrl = msg.imgSmallPath;
        }
        UcsLogger.logDebug(TAG, "setViewOfVideoMsg msg=" + msg.testVideoMsg());
        // The default background is drawn first, so a recycled row never shows the previous
        // video's thumbnail while the new one loads.
        vh.videoThumbView.setImageResource(R.drawable.shape_video_msg_default_bg);
        if (TextUtils.isEmpty(showUrl)) {
            vh.videoTimeView.setVisibility(View.VISIBLE);
            String timeStr = String.valueOf(msg.getTimeSecond())
                    + context.getString(R.string.str_seconds);
            vh.videoTimeView.setText(timeStr);
            vh.contentLayout.setOnClickListener(null);
        }
        else {

            // This row's VideoPlayClickListener gets this message and position. A tap posts
            // VideoMsgPlayEvent only for sdkMsgType 5.
            vh.videoPlayIconView.setVisibility(View.VISIBLE);
            videoPlayListener.setVideoMessage(msg);
            videoPlayListener.setVideoPosition(position);
            vh.contentLayout.setOnClickListener(videoPlayListener);
            vh.videoTimeView.setVisibility(View.VISIBLE);
            // The label joins getTimeSecond with the localized seconds string, for example 8
            // followed by that string.
            String timeStr = String.valueOf(msg.getTimeSecond())
                    + context.getString(R.string.str_seconds);
            vh.videoTimeView.setText(timeStr);
            UcsLogger.logDebug(TAG, "setViewOfVideoMsg getTimeInterval=" + msg.getTimeInterval() +
                    ",originalFileSize=" + msg.originalFileSize + ",originalFileStatus=" + msg.originalFileStatus);

            int showWidth = msg.getImageShowWidth();
            int showHeight = msg.getImageShowHeight();
            // The tag keyed by R.id.dialogueSendItemImage is set only when both dimensions are
            // non-zero and the file exists.
            if (showWidth != 0 && showHeight != 0) {
                final String showTag = FileUtil.getFileTag(showUrl);
                if(new File(showUrl).exists()){
                    vh.videoThumbView.setTag(R.id.dialogueSendItemImage, showTag);
                }
            }

            // An "_enc" thumbnail shows the default background and starts decryption instead of
            // loading.
            if(showUrl.endsWith("_enc")){
                vh.videoThumbView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.shape_video_msg_default_bg));
                decryptSubMsgAsync(msg);
            } else {
                if (showWidth == 0 || showHeight == 0)
                {
                    // 仅解码图片尺寸
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    opts.inSampleSize = 1;
                    BitmapFactory.decodeFile(showUrl, opts);
                }
                ImageCacheUtil.loadChatImage(context,
                        showUrl, vh.videoThumbView, listener);
            }
        }
    }

    /**
     * Card-like conference message: states 0 and 1 show placeholders. State 2 shows the conference
     * block whose title is the creator name followed by the localized invitation text formatted
     * with the conference name.
     */
    private void bindConfMsg(ImMessage msg, ViewHolder vh) {
        vh.contentLayout.setOnLongClickListener(null);
        vh.contentLayout.setOnClickListener(null);

        if (0 == msg.fileState) {
            vh.imageLoadingBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp0 = vh.imageView.getLayoutParams();
            lp0.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp0.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            vh.imageView.setLayoutParams(lp0);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));

        }
        else if (1 == msg.fileState) {
            ViewGroup.LayoutParams lp1 = vh.imageView.getLayoutParams();
            lp1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            vh.imageView.setLayoutParams(lp1);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));
            vh.sendFailedIcon.setVisibility(View.VISIBLE);

        }
        else if (2 == msg.fileState) {
            // Clicks on the conference block go to the constructor's listener, which reads the
            // message from the block's tag set in bindReservedConf.
            vh.contentLayout.setBackgroundResource(R.drawable.msg_white);
            ConfMsgContent confMsgContent = msg.getConfMsgContent();
            if (confMsgContent != null){
                vh.reservedConfLayout.setVisibility(View.VISIBLE);
                StringBuilder title = new StringBuilder();
                title.append(confMsgContent.getShowUiCreatorName());
                title.append(context.getString(R.string.ucsp_invites_join_conf, String.valueOf(confMsgContent.getConfName())));
                vh.confTitleView.setText(title.toString());
            }
            else {
                UcsLogger.logDebug(TAG, "uiOfReservedConfMsg confMsgContent is null");
            }
        }
    }

    /**
     * For appType 1002, getImgUrl is treated as a file extension: "pdf" becomes the name "a.pdf",
     * whose file type selects an icon file decoded from disk. A failed decode returns null, which
     * clears the share image.
     */
    private Bitmap loadLinkBitmap(LinkMessageContent linkContent){
        if (linkContent != null && 1002 == linkContent.getAppType() ) {
            bitmap = BitmapFactory.decodeFile(FileTransferDbHelper.getIconPath(
                    FileTransferDbHelper.getFileTypeByName("a." + linkContent.getImgUrl())));
        } else {
            // Other inputs decode the unknown-document resource again on each call instead of
            // reusing getUnknownDocBitmap.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_unknown_doc_type);
        }
        return bitmap;
    }

    private void openNameCard(String senderSipUri) {
        // An empty URI is logged and nothing is opened.
        if(TextUtils.isEmpty(senderSipUri)) {
            UcsLogger.logError(TAG, "startPersonDetailActivity uri is empty, so return.");
            return;
        }

        // Takes the text between the last ':' and the first '@'. For "sip:1001@host" this is
        // substring(4, 8), giving "1001". A URI without '@' makes indexOf return -1, and substring
        // throws StringIndexOutOfBoundsException.
        String number = senderSipUri.substring(senderSipUri.lastIndexOf(":")+1, senderSipUri.indexOf("@"));

        PortraitUtil.openNameCard(context,number);

        UcsLogger.logDebug(TAG, "startPersonDetailActivity(uri="+senderSipUri+") end, clazz=");
    }

    /**
     * Looks up every row view once, applies the font size to link texts and hides the work share
     * images. It then creates this row's own listener set and stores each one as a tag keyed by
     * one of the holder's view ids.
     */
    private ViewHolder createViewHolder(View rootView) {

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        viewHolder.sendFailedIcon = (ImageView) rootView.findViewById(R.id.msg_failed);
        viewHolder.avatarView = (ImageView) rootView.findViewById(R.id.iv_header);
        viewHolder.nameView = (TextView) rootView.findViewById(R.id.tv_name);
        viewHolder.numberView = (TextView) rootView.findViewById(R.id.tv_number);
        viewHolder.timeView = (TextView) rootView.findViewById(R.id.tv_time);
        viewHolder.textContentView = (TextView) rootView.findViewById(R.id.chat_record_txt);
        viewHolder.imageView = (GifImageView) rootView.findViewById(R.id.chat_record_image);
        viewHolder.imageLoadingBar = (ProgressBar)rootView.findViewById(R.id.chat_record_receiving_image);
        viewHolder.audioLayout = (LinearLayout) rootView.findViewById(R.id.ll_chat_record_audio);
        viewHolder.audioSizeView = (TextView) rootView.findViewById(R.id.tv_chat_record_audio_size);
        viewHolder.audioPlayIcon = (ImageView) rootView.findViewById(R.id.iv_chat_record_audio_play);
        viewHolder.linkLayout = (LinearLayout) rootView.findViewById(R.id.dialogueReceiveLinkLinearLayout);
        viewHolder.linkTitleView = (TextView) rootView.findViewById(R.id.dialogueReceiveLinkTopMessage);
        viewHolder.linkSummaryView = (TextView) rootView.findViewById(R.id.dialogueReceiveLinkBottomMessage);
        viewHolder.linkImageView = (ImageView) rootView.findViewById(R.id.dialogueReceiveLinkLeftImage);

        // 根据字号来动态设置文本字号
        viewHolder.linkTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
        // Title and summary sizes come from MainService.fontSize, with the summary 2 sp smaller.
        // They are applied only when a row is created, so recycled rows keep the size they were
        // built with.
        viewHolder.linkSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize-2);
        viewHolder.linkBottomTip = (TextView) rootView.findViewById(R.id.link_bottom_tip);
        viewHolder.linkTipImage = (ImageView) rootView.findViewById(R.id.link_image_tip);
        viewHolder.workShareLayout = (LinearLayout) rootView.findViewById(R.id.work_share_layout);

        viewHolder.workShareTitle = (TextView) rootView.findViewById(R.id.work_share_title);
        viewHolder.workShareContent = (TextView) rootView.findViewById(R.id.work_share_content);
        viewHolder.workShareTip = (TextView) rootView.findViewById(R.id.work_share_tip);
        viewHolder.workShareImage = (ImageView) rootView.findViewById(R.id.work_share_image);
        viewHolder.workShareImageRight = (ImageView) rootView.findViewById(R.id.work_share_image_right);
        viewHolder.workShareImageTip = (ImageView) rootView.findViewById(R.id.work_share_image_tip);
        viewHolder.workShareItemList = (LinearLayout) rootView.findViewById(R.id.work_share_item_list);

        viewHolder.workShareButtonList = (LinearLayout) rootView.findViewById(R.id.work_share_btns_list);

        viewHolder.workShareLayout.setVisibility(View.GONE);
        viewHolder.workShareImage.setVisibility(View.GONE);
        viewHolder.workShareImageRight.setVisibility(View.GONE);

        viewHolder.shareLayout = (RelativeLayout) rootView.findViewById(R.id.dialogueReceiveShareLayout);
        viewHolder.shareTitleView = (TextView) rootView.findViewById(R.id.dialogueReceiveShareTitle);
        viewHolder.shareImageView = (ImageView) rootView.findViewById(R.id.dialogueReceiveShareImage);
        viewHolder.shareCapacityView = (TextView) rootView.findViewById(R.id.dialogueReceiveShareCapacity);
        viewHolder.shareSummaryView = (TextView) rootView.findViewById(R.id.dialogueReceiveShareSummary);
        viewHolder.shareSourceView = (TextView) rootView.findViewById(R.id.dialogueReceiveShareComefrom);
        viewHolder.nameCardLayout = (RelativeLayout) rootView.findViewById(R.id.dialogueReceiveNameCardLayout);
        viewHolder.nameCardNameView = (TextView) rootView.findViewById(R.id.dialogueReceiveNameCardName);
        viewHolder.nameCardFromView = (TextView) rootView.findViewById(R.id.dialogueNameCardFrom);
        viewHolder.nameCardHeadView = (ImageView) rootView.findViewById(R.id.dialogueReceiveNameCardHead);
        viewHolder.nameCardTitleView = (TextView) rootView.findViewById(R.id.dialogueReceiveNameCardTitle);
        viewHolder.nameCardDesView = (TextView) rootView.findViewById(R.id.receiveNameCardDes);
        viewHolder.videoLayout = (RelativeLayout) rootView.findViewById(R.id.dialogueReceiveVideoLayout);
        viewHolder.videoThumbView = (ImageView) rootView.findViewById(R.id.iv_dialogue_receive_video_small_image);
        viewHolder.videoPlayIconView = (ImageView) rootView.findViewById(R.id.iv_dialogue_receive_video_play);
        viewHolder.videoTimeView = (TextView) rootView.findViewById(R.id.dialogue_receive_video_time);

        bindFileViews(viewHolder,rootView);
        bindConfViews(viewHolder,rootView);

        // Each listener is stored under a view id used as a tag key. getView reads them back with
        // the same ids, so the keys here and there must stay identical.
        longClickListener = new LongClickListener();
        rootView.setTag(viewHolder.contentLayout.getId(), longClickListener);

        touchListener = new TouchListener();
        rootView.setTag(viewHolder.textContentView.getId(),touchListener);

        videoPlayListener =  new VideoPlayClickListener();
        rootView.setTag(viewHolder.videoLayout.getId(), videoPlayListener);

        workNotfiyListener = new WorkNotifyClickListener();
        rootView.setTag(viewHolder.workShareLayout.getId(),workNotfiyListener);

        // The image listener is kept under imageView's id even though bindImageMsg installs it on
        // contentLayout.
        imageClickListener = new ImageClickListener();

        rootView.setTag(viewHolder.imageView.getId(),imageClickListener);

        openUrlClickListener = new OpenUrlClickListener();
        rootView.setTag(viewHolder.linkLayout.getId(),openUrlClickListener);

        // The holder is also stored as the plain tag, which getView casts back to ViewHolder on
        // recycled rows.
        rootView.setTag(viewHolder);

        return viewHolder;
    }

    /**
     * Looks up the file block's views. These are filled later by bindFileMsg and bindFileIcon.
     */
    private void bindFileViews(ViewHolder viewHolder, View rootView) {
        viewHolder.fileLayout = (RelativeLayout) rootView.findViewById(R.id.dialogueRevFileRelativeLayout);
        viewHolder.fileIconView = (ImageView) rootView.findViewById(R.id.dialogueRevFileImage);
        viewHolder.fileNameView = (TextView) rootView.findViewById(R.id.dialogueRevFileName);
        viewHolder.fileSizeView = (TextView) rootView.findViewById(R.id.dialogueRevFileSize);
        viewHolder.fileSourceView = (TextView)rootView.findViewById(R.id.tv_file_source);
        viewHolder.fileProgressBar = (ProgressBar)rootView.findViewById(R.id.dialogueRevProgress);
        viewHolder.fileLineView = rootView.findViewById(R.id.file_line);
        viewHolder.fileSourceView = (TextView)rootView.findViewById(R.id.tv_file_source);
        viewHolder.originIconView = (ImageView) rootView.findViewById(R.id.iv_origin);
    }


    /**
     * The conference block's click listener is set once here, not per bind. The message it acts on
     * changes through the tag from bindReservedConf.
     */
    private void bindConfViews(ViewHolder viewHolder, View rootView) {
        // 预约会议
        viewHolder.reservedConfLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reserved_conf);
        viewHolder.confTitleView = rootView.findViewById(R.id.tv_meeting_title);

        setItemClick(viewHolder.reservedConfLayout);
    }

    private void setItemClick(View view) {
        view.setOnClickListener(itemClickListener);
    }

    /**
     * Runs for every row before bindCommonFields, so the conference block's tag always refers to
     * the message currently bound.
     */
    private void bindReservedConf(ViewHolder vh, ImMessage msg) {
        vh.reservedConfLayout.setTag(msg);
    }

    /**
     * Caches one row's views so binding avoids repeated findViewById calls. The private
     * constructor leaves createViewHolder as the only place that builds one.
     */
    public class ViewHolder {
        RelativeLayout contentLayout;
        ImageView sendFailedIcon;
        ImageView avatarView;
        TextView nameView;
        TextView numberView;
        TextView timeView;
        TextView textContentView;
        GifImageView imageView;
        ProgressBar  imageLoadingBar;
        LinearLayout audioLayout;
        TextView audioSizeView;
        ImageView audioPlayIcon;
        LinearLayout linkLayout;
        TextView linkTitleView;
        ImageView linkImageView;
        TextView linkSummaryView;
        TextView linkBottomTip;
        ImageView linkTipImage;

        LinearLayout workShareLayout;
        TextView workShareTitle;
        TextView workShareContent;
        TextView workShareTip;
        ImageView workShareImage;
        ImageView workShareImageRight;
        ImageView workShareImageTip;

        LinearLayout workShareItemList;
        LinearLayout workShareButtonList;

        RelativeLayout shareLayout;
        TextView shareTitleView;
        ImageView shareImageView;
        TextView shareCapacityView;
        TextView shareSummaryView;
        TextView shareSourceView;

        RelativeLayout nameCardLayout;
        ImageView nameCardHeadView;
        TextView nameCardNameView;
        TextView nameCardFromView;
        TextView nameCardTitleView;
        TextView nameCardDesView;

        RelativeLayout videoLayout;
        ImageView videoThumbView;
        ImageView videoPlayIconView;
        TextView videoTimeView;

        RelativeLayout reservedConfLayout;
        TextView confTitleView;

        RelativeLayout fileLayout;
        ImageView fileIconView;
        TextView fileNameView;
        TextView fileSizeView;
        TextView fileSourceView;
        ProgressBar fileProgressBar;
        View fileLineView;
        ImageView originIconView;
        private ViewHolder(){

        }
    }

    /**
     * Lets the owner mark a message as playing and name its holder. The icon is animated only once
     * that holder's audioPlayIcon tag equals the id, which bindAudioMsg sets when the row is next
     * bound with that message.
     */
    public void setHighlight(String keyword,
                             ViewHolder vh) {
        this.highLightMsgId = keyword;
        this.playingHolder = vh;
    }

    /**
     * Returns null until an audio bubble has been tapped.
     */
    public ImMessage getPlayingMessage() {
        return this.playMsg;
    }

    /**
     * 刷新麦克风标签帧动画（按位来刷新）
     * @param msgId
     * @param index
     */
    public void autoRefreshAudioIcons3(String msgId, int index) {
        // Draws one playback frame on the playing row's icon, checking first that the holder, the
        // icon and a matching icon tag exist. Indexes 0, 1 and 2 pick frames 01 to 03, any other
        // index shows 03, and any exception is logged instead of thrown.
        try {
            if (TextUtils.isEmpty(msgId)) {
                UcsLogger.logDebug(TAG,
                        "Because msgId is empty, so return.");
                return;
            }

            if (playingHolder == null) {
                UcsLogger.logDebug(TAG, "holder is null, so return.");
                return;
            }

            ImageView view = playingHolder.audioPlayIcon;
            if (view == null) {
                UcsLogger.logDebug(TAG,
                        "Because view is null, so return.");
                return;
            }

            Object tagObj = view.getTag();
            if (tagObj == null) {
                UcsLogger.logDebug(TAG,
                        "Because tagObj is null, so return.");
                return;
            }

            // A tag that is not a String throws ClassCastException, which the catch below logs.
            String tagMsgId = (String) tagObj;
            if (!tagMsgId.equals(msgId)) {
                UcsLogger.logDebug(TAG, "Because tagMsgId=" + tagMsgId
                        + ", is not equals with msgId=" + msgId
                        + ", so return.");
                return;
            }

            switch (index) {
                case 0:
                    // 音频播放图标0
                    view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_play_left_01));
                    break;
                case 1:
                    // 音频播放图标1
                    view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_play_left_02));
                    break;
                case 2:
                    // 音频播放图标2
                    view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_play_left_03));
                    break;
                default:
                    // 其它情况使用音频播放图标2
                    view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_play_left_03));
                    break;
            }

            // If the tag no longer matches after drawing, the icon is set to the right-side 03
            // frame instead.
            if (view.getTag() == null || !msgId.equals(view.getTag())) {
                UcsLogger.logError(TAG, "setImageResource check result not fit, reset it.");
                view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_play_right_03));
            }
        }
        catch (Exception e) {
            UcsLogger.logError(TAG, "Method autoRefreshAudioIcons(msgId=" + msgId + ", iconIndex=" + index  +") occured Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * FUNC:根据声音文件时间长短设置气泡的宽度
     *
     * @param vh vh
     * @param momentStr momentStr
     */
    private void setTextBubbleWidth(ViewHolder vh, String momentStr) {
        // Sets the bubble width in dp from a duration string. For digits d: 1 to 10 give 80 + (d -
        // 1) * 3 (5 gives 92, 10 gives 107); other values give 108 + ((d - 1) / 10) * 30 with
        // integer division (12 gives 138, 25 gives 168). Non-digit text is sized by its length
        // instead.
        if (null == vh) {
            return;
        }

        if (momentStr == null) {
            return;
        }

        // Only the first double quote is removed, so "12\"" becomes "12".
        momentStr = momentStr.replaceFirst("\"", "");

        if (!isAllDigits(momentStr)) {
            if (null != vh.contentLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout
                        .getLayoutParams();
                // Equal byte and character counts mean every character is single-byte: width is 15
                // + 8 per character, or 45 + 8 per character when the text contains "Duration".
                // Any multibyte character gives a fixed 168 dp.
                if (momentStr.getBytes().length == momentStr.length()) {
                    // 全是英文字母
                    if(momentStr.contains("Duration")){
                        lp.width = ScreenUtil.dipToPx(45 + (momentStr.length() * 8));
                    }else {
                        lp.width = ScreenUtil.dipToPx(15 + (momentStr.length() * 8));
                    }
                } else {
                    // 包含中文
                    lp.width = ScreenUtil.dipToPx(168);
                }
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                vh.contentLayout.setLayoutParams(lp);
            }
            return;
        }

        // isAllDigits("") is true, so an empty string arrives here and is sized as 1, giving 80
        // dp.
        if (TextUtils.isEmpty(momentStr)) {
            momentStr = "1";
            UcsLogger.logDebug(TAG, "audio moment is set 1, cause isAllowedSelfMessage() = true");
        }

        // A value of 0 skips the first range: (0 - 1) / 10 truncates to 0, so it gets 108 dp. A
        // digit string too large for an int makes Integer.valueOf throw NumberFormatException.
        int moment = Integer.valueOf(momentStr);
        int width;

        if ((moment > 0) && (moment <= 10)) {
            width = 80 + (moment - 1) * 3;
        } else {
            width = 108 + ((moment - 1) / 10) * 30;
        }

        if (null != vh.contentLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout
                    .getLayoutParams();
            lp.width = ScreenUtil.dipToPx(width);
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            vh.contentLayout.setLayoutParams(lp);
        }
    }

    /**
     * FUNC:(判断一个字符串是否为数字串)
     *
     * @param str str
     * @return boolean
     */
    private boolean isAllDigits(String str) {
        // Scans from the last character down and returns true when it runs past index 0, so an
        // empty string counts as digits. Only ASCII '0' to '9' pass: "12" is true, while "1.5" and
        // "-3" are false.
        int i = str.length();
        for (;;) {
            if (--i < 0) {
                return true;
            }

            int c = str.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
        }
        return false;
    }

    /**
     * 重置气泡的宽高，语音气泡设置过大小后会存在问题。
     * @param vh
     */
    private void resetBubbleSize(ViewHolder vh) {
        // Restores WRAP_CONTENT on both dimensions. bindCommonFields runs it for every row, so a
        // width set by setTextBubbleWidth never carries over to another message.
        if (null == vh) {
            return;
        }

        if (null != vh.contentLayout) {
            // The cast assumes contentLayout sits inside a RelativeLayout; any other parent's
            // params would throw ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            vh.contentLayout.setLayoutParams(lp);
        }
    }

    /**
     * Records the position of the row whose touch is being processed, so GestureListener callbacks
     * can read gd.position. Only one position is held at a time for all rows.
     */
    private class PositionGestureDetector extends GestureDetector {
        private int position;

        public PositionGestureDetector(Context _context,
                                       OnGestureListener _listener) {
            super(_context, _listener);
        }

        /**
         * The position is stored before the event is forwarded, because the detector may call the
         * double-tap callback from inside onTouchEvent.
         */
        public boolean handleTouch(MotionEvent _event, int _position) {
            this.position = _position;
            return this.onTouchEvent(_event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Each row has one of these. The bind sets its position, and every touch on the text goes to
     * the shared detector with that position.
     */
    private class TouchListener implements View.OnTouchListener {
        int touchPosition;

        public void setTouchPosition(int _touchPosition) {
            this.touchPosition = _touchPosition;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gd.handleTouch(event, touchPosition);
        }
    }

    /**
     * The only callback that posts anything is onDoubleTapEvent. It sends ClickTextContentEvent
     * with code 2, the activity name, the detector's stored position and the adapter's chatTag.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * GestureDetector calls this for each event of the second tap: down, any moves and up. Only
         * the down event posts a ClickTextContentEvent, so one double tap posts one. Returning false
         * leaves those events unconsumed by the detector.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            UcsLogger.logDebug(TAG, "onDoubleClick onDoubleTapEvent gd.postion="
                    + gd.position);
            ClickTextContentEvent eventMsg = new ClickTextContentEvent(
                    2, "CombineMsgDetailActivity",
                    gd.position, "", "");
            eventMsg.setChatTag(chatTag);
            EventBus.getDefault().post(eventMsg);
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Single-tap callbacks only log and return false; no event is posted for a single tap.
            UcsLogger.logDebug(TAG,
                    "onDoubleClick onSingleTapConfirmed gd.postion="
                            + gd.position);
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            UcsLogger.logDebug(TAG, "onDoubleClick onSingleTapUp gd.postion="
                    + gd.position);
            return false;
        }

    }

    /**
     * Each call submits a new task to the cached executor, so a row bound several times before
     * decryption ends starts several decryptions of the same message. The finished event is posted
     * from the worker thread once decryptCombineSubMsg returns.
     */
    private void decryptSubMsgAsync(ImMessage msg){
        ExecutorUtil.executeCached(new Runnable() {
            @Override
            public void run() {
                MessageHelper.decryptCombineSubMsg(msg,parentMsgId);
                EventBus.getDefault().post(new CombineSubMsgDecryptFinishedEvent(parentMsgId,msg));
            }
        });
    }

    /**
     * Also switches text forwarding and monitor reports from the collection fallback to this chat;
     * rows already bound keep the listeners they were given.
     */
    public void setChatMessage(ImMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setCombineMsg(CombineMsg combineMsg) {
        this.combineMsg = combineMsg;
    }

    /**
     * Used only while chatMessage is null, as the room for forwarded copies and for monitor
     * reports.
     */
    public void setChatRoomUri(String chatRoomUri) {
        this.chatRoomUri = chatRoomUri;
    }

    /**
     * Chat type 0 resolves a display name from the room URI and type 1 looks up the group name.
     * Any other type, or a null chatMessage, gives "".
     */
    private String getChatRoomTag() {
        if(chatMessage == null) {
            return "";
        }

        // 用户打开的单聊
        if(chatMessage.getChatType() == 0){

            return SipDeviceUtil.resolveDisplayName("", chatMessage.chatRoomUri);
        }
        // 用户打开的群聊
        else if(chatMessage.getChatType() == 1){

            return GroupDataCache.getGroupDisplayName(chatMessage.chatRoomUri);
        }
        // 其他情况
        else {

            return "";
        }
    }


    /**
     * With a chatMessage the report carries its chat type, room and resolved room tag. Without one
     * it sends chat type 98, the adapter's chatRoomUri and the localized collect label as the tag.
     */
    private void reportCollectMonitor(int type, String messageId, String func, String subFunc) {
        if ( chatMessage != null ) {
            MonitorTraceRegistry.traceChatMessageContent(type,chatMessage.getChatType(),chatMessage.chatRoomUri, getChatRoomTag(), messageId, func, subFunc);
        }
        else{
            MonitorTraceRegistry.traceChatMessageContent(type,98,chatRoomUri, context.getString(R.string.str_menu_collect), messageId, func, subFunc);
        }
    }

    /**
     * Returns true in every case, so the long press is consumed even when no event is posted
     * because messageType is not 2.
     */
    private class LongClickListener implements View.OnLongClickListener {
        int longClickPosition;
        ImMessage longClickMessage;

        public void setLongClickPosition(int _longClickPosition) {
            this.longClickPosition = _longClickPosition;
        }

        public void setLongClickMessage(ImMessage message) {
            this.longClickMessage = message;
        }

        @Override
        public boolean onLongClick(View v) {
            if(null != longClickMessage && longClickMessage.messageType == 2) {
                MsgOnLongClickEvent clickEvent = new MsgOnLongClickEvent("CombineMsgDetailActivity", longClickPosition, v);
                EventBus.getDefault().post(clickEvent);
            }

            return true;
        }
    }

    /**
     * Stores the message and position set at bind time. A tap posts VideoMsgPlayEvent only when
     * sdkMsgType is 5 and does nothing for a null message.
     */
    private  class VideoPlayClickListener implements
            View.OnClickListener {
        ImMessage videoMessage;
        int videoPosition;

        public void setVideoMessage(ImMessage message) {
            this.videoMessage = message;
        }

        public void setVideoPosition(int position) {
            this.videoPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (videoMessage == null) {
                return;
            }

            if (videoMessage.sdkMsgType == 5) {
                EventBus.getDefault().post(new VideoMsgPlayEvent("CombineMsgDetailActivity",chatTag,videoPosition,videoMessage));
            }
        }

    }

    /**
     * Posts OpenUrlEvent with only the stored position, and only for sdkMsgType 11 or 15. All
     * other types ignore the tap.
     */
    private class OpenUrlClickListener implements View.OnClickListener {
        ImMessage urlMessage;
        int urlPosition;

        public void setUrlMessage(ImMessage message) {
            this.urlMessage = message;
        }

        public void setUrlPosition(int position) {
            this.urlPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (urlMessage == null) {
                return;
            }

            if (urlMessage.sdkMsgType == 11
                    || urlMessage.sdkMsgType == 15) {
                EventBus.getDefault().post(new OpenUrlEvent("CombineMsgDetailActivity", urlPosition));

            }

        }
    }

    /**
     * The context is cast to Activity on click, so the adapter must be built with an Activity
     * context or a tap throws ClassCastException. An empty subContent only logs.
     */
    private class WorkNotifyClickListener implements
            View.OnClickListener {
        ImMessage workShareMessage;

        public void setWorkShareMessage(ImMessage message) {
            this.workShareMessage = message;
        }

        @Override
        public void onClick(View view) {

            if (workShareMessage != null && !TextUtils.isEmpty(workShareMessage.subContent) ) {
                AppServices.openMessageCard2((Activity)context, WorkShareUtil.extractMsgBody(workShareMessage.subContent));
            }else{
                UcsLogger.logDebug(TAG, "  openWorkNotify failed");
            }

        }

    }

    /**
     * A tap posts ViewPictureEvent with the stored position; the stored message is used only in
     * the log line.
     */
    private class ImageClickListener implements View.OnClickListener {

        ImMessage imageMessage;
        int imagePosition = 0;

        public void setImageMessage(ImMessage message) {
            this.imageMessage = message;
        }

        public void setImagePosition(int position) {
            imagePosition = position;
        }

        @Override
        public void onClick(View v) {
            UcsLogger.logInfo(TAG, "  ImageMsgOnClick messageId=" + imageMessage + ",position="+imagePosition);
            EventBus.getDefault().post(new ViewPictureEvent("CombineMsgDetailActivity", imagePosition));
        }
    }

    /**
     * A new instance is created per audio bind, so it holds that bind's message and holder.
     */
    private class AudioPlayClickListener implements
            View.OnClickListener {
        ImMessage audioMessage;
        ViewHolder audioHolder;

        public void setAudioHolder(ViewHolder holder) {
            this.audioHolder = holder;
        }

        public void setAudioMessage(ImMessage message) {
            this.audioMessage = message;
        }

        @Override
        public void onClick(View view) {
            UcsLogger.logInfo(TAG, "  AudioPlayOnClick messageId=" + audioMessage.messageId);

            // The stop event for this chat is posted before the play event, and the highlight,
            // playMsg and playingHolder are updated last. autoRefreshAudioIcons3 then animates
            // this row, whose icon tag bindAudioMsg set only for the message that was already
            // highlighted.
            EventBus.getDefault().post(new AudioStopEvent(chatTag));

            AudioPlayEvent event = new AudioPlayEvent(audioMessage, false);
            event.setActivityName("CombineMsgDetailActivity");
            EventBus.getDefault().post(event);

            highLightMsgId = audioMessage.messageId;
            playMsg = audioMessage;
            playingHolder = audioHolder;
        }
    }
}
