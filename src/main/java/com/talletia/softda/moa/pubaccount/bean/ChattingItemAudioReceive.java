/*
 * Renders an incoming voice message in the public-account chat list. getView reuses a recycled row
 * whose holder has the same type and direction, taking back the listeners stored as tags on that
 * row. Otherwise it inflates the layout, builds a ChattingItemRichHolder and stores the listeners
 * under the ids of the views they belong to. bindViewData resets every status widget and picks the
 * loading, error or ready state from two file-status fields. It then points the row's click,
 * long-click and retry listeners at the current message and shows any translation through
 * setTranslateData.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemRichHolder;
import com.talletia.softda.moa.pubaccount.widget.AudioFileClickListener;
import com.talletia.softda.moa.pubaccount.widget.FileRetryClickListener;
import com.talletia.softda.moa.pubaccount.widget.PubAccLongClickListener;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

/*************************************************
 * Description :  接收语音消息
 **************************************************/
public class ChattingItemAudioReceive extends BaseChattingItem
{

    private static final String TAG = "ChattingItemAudioReceive";

    /**
     * Stores the three listener instances; getView tags them onto newly inflated rows, and on
     * reuse replaces them with the ones the recycled row carries.
     */
    public ChattingItemAudioReceive(Context context, AudioFileClickListener clickListener, PubAccLongClickListener longListener, FileRetryClickListener reloadClickListener)
    {
        // 语音消息, 接收方向
        super(5, 2);
        this.audioOnClick = clickListener;
        this.longClickListener = longListener;
        this.reloadClickListener = reloadClickListener;
        this.context = context;
    }

    AudioFileClickListener audioOnClick; // 语音点击事件
    PubAccLongClickListener longClickListener; // 语音消息长按事件
    FileRetryClickListener reloadClickListener; // 文件重新下载
    /**
     * First article of the most recently bound message, overwritten on each bind.
     */
    PubAccountMsg pubAccountMsg;
    /**
     * Audio icon of the most recently bound row, returned by getAudioIcon; it follows the last
     * bind, not a fixed message.
     */
    ImageView view;
    Context context;

    @Override
    public View getView(LayoutInflater inflater, View convertView)
    {
        // Starts true, so a fresh layout is inflated unless a recycled view of the same kind is
        // found below.
        boolean needJudge = true;
        if (convertView != null)
        {
            // Expects every convertView to carry a ChattingItemHolder tag; any other tag type
            // would throw a ClassCastException.
            ChattingItemHolder chattingItemHolder = (ChattingItemHolder) convertView.getTag();
            // Both values must match, e.g. a row with msgType 5 but another sourceType is not
            // reused and a new layout is inflated.
            if (chattingItemHolder.msgType == this.msgType && chattingItemHolder.sourceType == this.sourceType)
            {
                needJudge = false;
                ChattingItemRichHolder richHolder = (ChattingItemRichHolder) chattingItemHolder;
                // The listeners were stored on the row under the view ids of contentText,
                // contentLayout and errorIcon. Reading them back makes this item bind with the
                // instances that belong to that row.
                audioOnClick = (AudioFileClickListener) convertView.getTag(richHolder.contentText.getId());
                longClickListener = (PubAccLongClickListener) convertView.getTag(richHolder.contentLayout.getId());
                reloadClickListener = (FileRetryClickListener) convertView.getTag(richHolder.errorIcon.getId());
            }
        }
        if (needJudge)
        {
            convertView = inflater.inflate(R.layout.pub_acc_msg_item_audio_receive, null);
            ChattingItemRichHolder chattingItemHolder = new ChattingItemRichHolder(msgType, sourceType);
            chattingItemHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            chattingItemHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            chattingItemHolder.contentText = (android.widget.TextView) convertView.findViewById(R.id.tv_audio_size);
            chattingItemHolder.subText = (android.widget.TextView) convertView.findViewById(R.id.tv_audio_title);
            chattingItemHolder.contentImage = (android.widget.ImageView)convertView.findViewById(R.id.iv_audio_icon);
            chattingItemHolder.loadingBar = (android.widget.ProgressBar) convertView.findViewById(R.id.pb_audio_recieving);
            chattingItemHolder.errorIcon =  (android.widget.ImageView) convertView.findViewById(R.id.iv_reload);
            chattingItemHolder.resendIcon = (android.widget.ImageView) convertView.findViewById(R.id.iv_unplay_state);
            chattingItemHolder.contentLayout = (android.widget.RelativeLayout) convertView.findViewById(R.id.rl_audio);

            // Keyed tags use child view ids as keys, which is what lets the reuse branch above
            // find each listener again.
            convertView.setTag(chattingItemHolder.contentText.getId(), audioOnClick);
            convertView.setTag(chattingItemHolder.errorIcon.getId(), reloadClickListener);
            convertView.setTag(chattingItemHolder.contentLayout.getId(), longClickListener);

            // Translation views are looked up only for new rows; setTranslateData later sets their
            // visibility for each message.
            initReceiveTranslateWidget(chattingItemHolder, convertView);
            convertView.setTag(chattingItemHolder);
        }
        return convertView;
    }

    @Override
    public void bindViewData(ChattingItemHolder holder, final int index, ChattingUI context, final ImMessage imMessage, boolean isShowTime)
    {
        UcsLogger.logDebug(TAG, "bindViewData position[" + index + "] msg[" + imMessage + "] isShowTime[" + isShowTime + "]");
        // A null message leaves a recycled row exactly as it was, including its old text and
        // listeners.
        if (imMessage == null)
        {
            return;
        }

        // Any exception while binding is logged and swallowed, so a malformed message leaves a
        // partly bound row rather than failing the list.
        try
        {
            ChattingItemRichHolder chattingItemHolder = (ChattingItemRichHolder) holder;
            if (isShowTime)
            {
                chattingItemHolder.timeView.setVisibility(View.VISIBLE);
                // 格式化显示时间
                chattingItemHolder.timeView.setText(DateFormatUtil.formatDateTimeLabel(imMessage.getShowTime()));
            }
            else
            {
                chattingItemHolder.timeView.setVisibility(View.GONE);
            }

            // Only the first PubAccountMsg is used. A missing or empty list returns after the time
            // label has already been set.
            List<PubAccountMsg> pubAccountMsgList = imMessage.getPubAccountMsgArrayList();
            if (pubAccountMsgList == null || pubAccountMsgList.isEmpty())
            {
                return;
            }

            final PubAccountMsg msg = pubAccountMsgList.get(0);
            if (msg == null)
            {
                return;
            }

            pubAccountMsg = msg;
            UcsLogger.logDebug(TAG, "bindViewData pubAccountMsg=" + msg);
            // The avatar is resolved from the article's pubAccId, not from the chat message.
            PortraitUtil.fillIcenterPubAccountPortrait(context, msg.pubAccId,
                    PsDataCache.getPubAccountLogoPath(msg.pubAccId), chattingItemHolder.avatarView);

            // 文件状态显示
            chattingItemHolder.errorIcon.setVisibility(View.GONE);
            // Every status widget is cleared first, because the row may be recycled from another
            // voice message; the branches below then turn on only what applies.
            chattingItemHolder.contentText.setText("");
            chattingItemHolder.contentText.setVisibility(View.GONE);
            chattingItemHolder.subText.setText("");
            chattingItemHolder.subText.setVisibility(View.GONE);
            chattingItemHolder.contentImage.setVisibility(View.GONE);
            chattingItemHolder.loadingBar.setVisibility(View.GONE);
            chattingItemHolder.errorIcon.setVisibility(View.GONE);
            chattingItemHolder.resendIcon.setVisibility(View.GONE);
            chattingItemHolder.contentLayout.setOnClickListener(null);

            // 文件未下载
            if (imMessage.fileState == 0 || imMessage.fileState == -1
                    || imMessage.pubAccRealFileStatus == 0 || imMessage.pubAccRealFileStatus == -1)
            {
                // This branch is checked first, so a 0 or -1 in either field shows the spinner
                // even if the other field reports failure or success, e.g. fileState 2 with
                // pubAccRealFileStatus 0 stays loading.
                chattingItemHolder.loadingBar.setVisibility(View.VISIBLE);
            }
            // 文件下载失败
            else if (imMessage.fileState == 1 || imMessage.pubAccRealFileStatus == 1)
            {
                // Reached only when neither field is 0 or -1; a 1 in either field then shows the
                // retry icon.
                chattingItemHolder.errorIcon.setVisibility(View.VISIBLE);
            }
            // 文件下载成功
            else if (imMessage.fileState == 2 && imMessage.pubAccRealFileStatus == 2)
            {
                // Ready only when both fields are 2. Any other combination, such as 2 and 3,
                // matches no branch and leaves every status widget hidden.
                chattingItemHolder.loadingBar.setVisibility(View.GONE);
                chattingItemHolder.contentText.setVisibility(View.VISIBLE);
                chattingItemHolder.contentText.setText(imMessage.contentForShow);

                if (imMessage.pubAccRealFileStatus == 2)
                {
                    // Prefers the decrypted big-file path and falls back to filePath; a non-empty
                    // path ending in enc is passed to MessageHelper.decryptPubAccMedia.
                    String bigPath = imMessage.getImgBigDecryptUrl();

                    if (TextUtils.isEmpty(bigPath))
                    {
                        bigPath = imMessage.filePath;
                    }

                    if (!TextUtils.isEmpty(bigPath) && bigPath.endsWith("enc"))
                    {
                        MessageHelper.decryptPubAccMedia(imMessage, bigPath);
                    }
                }
                chattingItemHolder.contentImage.setVisibility(View.VISIBLE);
                chattingItemHolder.subText.setText(msg.title);
                chattingItemHolder.subText.setVisibility(View.VISIBLE);

                // 消息列表未播放标识
                if (!imMessage.isPlay)
                {
                    // The unplayed marker uses the holder's resendIcon slot.
                    chattingItemHolder.resendIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    chattingItemHolder.resendIcon.setVisibility(View.GONE);
                }

            }

            // The listeners belong to the row and are pointed at the current message on every
            // bind, so they act on whatever message the row now shows.
            reloadClickListener.setMessage(imMessage);
            chattingItemHolder.errorIcon.setOnClickListener(reloadClickListener);

            longClickListener.setMessage(imMessage);
            chattingItemHolder.contentLayout.setOnLongClickListener(longClickListener);
            // Index 0 is stored because only the first PubAccountMsg of the message is bound.
            chattingItemHolder.contentLayout.setTag(R.id.pubAcc_msg_index, 0);

            // 设置监听器的值
            audioOnClick.setFilePath(context.chatTag);
            audioOnClick.setMessage(imMessage);

            // The plain click listener was cleared in the reset above and is set again here for
            // every file state.
            chattingItemHolder.contentLayout.setOnClickListener(audioOnClick);

            // Tags the icon with the messageId of the message it currently shows.
            chattingItemHolder.contentImage.setTag(imMessage.messageId);
            view = chattingItemHolder.contentImage;

            // 公众号消息翻译 , 更新翻译的结果
            setTranslateData(chattingItemHolder, imMessage);

        }
        catch (Exception e)
        {
            // The failure is only logged; the caller gets no signal that binding stopped early.
            UcsLogger.logDebug(TAG, "bindViewData exception[" + e.toString() + "]");
            e.printStackTrace();
        }

    }

    /**
     * Copies the four translation views of the receive layout into the holder and hides the
     * translation block; it is called only for newly inflated rows.
     */
    private void initReceiveTranslateWidget(ChattingItemRichHolder chattingItemHolder, View item_main) {
        chattingItemHolder.translateLayout = (RelativeLayout) item_main.findViewById(R.id.rlDialogueReceiveItemTranslate);
        chattingItemHolder.translateText = (TextView) item_main.findViewById(R.id.tvDialogueReceiveItemTranslateContent);
        chattingItemHolder.translateFinishLayout = (LinearLayout) item_main.findViewById(R.id.llDialogueReceiveItemTranslateFinish);
        chattingItemHolder.translateProgress = (ProgressBar) item_main.findViewById(R.id.pbReceiveItemTranslate);

        chattingItemHolder.translateLayout.setVisibility(View.GONE);

        chattingItemHolder.translateLayout.setVisibility(View.GONE);
    }

    /**
     * 设置翻译数据
     */
    private void setTranslateData(ChattingItemRichHolder holder, ImMessage item) {

        // The finish layout and the index tags are reset on every bind, before the status branches
        // run.
        holder.translateFinishLayout.setVisibility(View.GONE);
        holder.translateLayout.setTag(R.id.pubAcc_msg_index, 0);
        holder.translateText.setTag(R.id.pubAcc_msg_index, 0);



        // Statuses 0, 2 and 4 hide the translation, 1 shows a progress bar and 3 shows the text.
        // Any other value changes nothing beyond the resets above, so the block keeps its previous
        // visibility.
        if (item.translateStatus == 0
                || item.translateStatus == 2
                || item.translateStatus == 4) {
            // 隐藏译文
            holder.translateLayout.setVisibility(View.GONE);
            holder.translateText.setText("");

        } else if (item.translateStatus == 1) {

            // 翻译中
            holder.translateLayout.setVisibility(View.VISIBLE);
            // Long-press is removed while the translation is in progress and restored only in the
            // finished state.
            holder.translateLayout.setOnLongClickListener(null);
            holder.translateText.setVisibility(View.GONE);
            holder.translateProgress.setVisibility(View.VISIBLE);

        } else if (item.translateStatus == 3) {

            // 翻译完成
            holder.translateLayout.setVisibility(View.VISIBLE);
            holder.translateLayout.setOnLongClickListener(longClickListener);
            holder.translateProgress.setVisibility(View.GONE);
            holder.translateText.setVisibility(View.VISIBLE);
            // FaceParser turns the translated text into a spannable builder; the same builder is
            // set again after link handling below.
            SpannableStringBuilder tvBuilder = FaceParser.getInstance().toBracketedSpannable(context, item.translateContent, new String[]{" "});
            holder.translateText.setText(tvBuilder);
            holder.translateText.setOnLongClickListener(longClickListener);
            // 超链接高亮设置存储
            BatchDeleteHelper.linkify(holder.translateText);

            // linkify may have turned the text into a Spannable with URLSpans; only in that case
            // is each span passed to BatchDeleteHelper.handleLink, together with one url list
            // shared by all spans.
            CharSequence charSequence = holder.translateText.getText();
            if (charSequence instanceof Spannable) {
                int end = charSequence.length();
                Spannable spannable = (Spannable) charSequence;
                URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                ArrayList<UrlPoint> mPointUrlList = new ArrayList<UrlPoint>();; // 点或者长按的时候对的url

                for (URLSpan url : urlSpans) {
                    LinkMessage linkMessage = new LinkMessage();
                    linkMessage.url = url;
                    linkMessage.style = tvBuilder;
                    linkMessage.sp = spannable;
                    linkMessage.context = context;
                    linkMessage.chatUri = null;
                    linkMessage.urlPointList = mPointUrlList;
                    linkMessage.imMessage = item;
                    linkMessage.isCollect = false;

                    BatchDeleteHelper.handleLink(linkMessage);
                }
                // The builder is set once more and LinkMovementMethod is enabled, so the spans
                // respond to taps.
                holder.translateText.setText(tvBuilder);
                holder.translateText.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }
    }

    /**
     * Returns the icon from the most recent bindViewData call, or null if none has reached that
     * point yet.
     */
    public ImageView getAudioIcon() {
        return view;
    }
}
