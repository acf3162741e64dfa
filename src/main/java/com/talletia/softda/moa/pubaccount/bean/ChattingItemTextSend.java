/*
 * Builds and fills list rows for chat messages the user has sent as text. getView reuses a
 * recycled row when its holder's msgType and sourceType equal this item's. Otherwise it inflates
 * the layout, fills a ChattingItemTextSendHolder, and stores the long-click and resend listeners
 * as view tags keyed by the content and resend view ids. bindViewData then writes the time label,
 * the user's own portrait, the message text, listener wiring, send-state visibility and the
 * translation area. On reuse, the two listener fields are swapped for the instances tagged on the
 * recycled row, so the next bind updates that row's own listeners.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemTextSendHolder;
import com.talletia.softda.moa.pubaccount.widget.PubAccLongClickListener;
import com.talletia.softda.moa.pubaccount.widget.ResendClickListener;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.LinkMovementUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChattingItemTextSend extends BaseChattingItem
{
    private static final String TAG = "ChattingItemTextSend";

    /**
     * Matches text holding an anchor element anywhere, e.g. "see <a href='x'>here</a>", because
     * bindViewData calls find() rather than matches(); both the tag and its body need at least one
     * character.
     */
    private static final Pattern PATTERN = Pattern
            .compile("<a.+>.+</a>");

    /**
     * Used for portrait loading and for emoticon parsing of translated text.
     */
    private Context context;

    /**
     * Overwritten in getView with the instances read back from a reused row, so they always belong
     * to the row last returned.
     */
    private PubAccLongClickListener myLongClickListener;
    private ResendClickListener reSendClickListener;

    public ChattingItemTextSend(Context context,
            PubAccLongClickListener longClickListener,
            ResendClickListener reSendClickListener)
    {
        super(3, 1);

        this.context = context;
        this.myLongClickListener = longClickListener;
        this.reSendClickListener = reSendClickListener;
    }

    /**
     * Precondition: a non-null recycled view must carry a ChattingItemHolder as its plain tag,
     * otherwise the cast below throws, and getView does not catch it.
     */
    @Override
    public View getView(LayoutInflater inflater, View ojbView)
    {
        boolean needInflate = true;
        if (ojbView != null)
        {
            ChattingItemHolder tag = (ChattingItemHolder) ojbView.getTag();

            // 相同的类型, 复用
            if (tag.msgType == msgType && tag.sourceType == sourceType)
            {
                ChattingItemTextSendHolder holder = (ChattingItemTextSendHolder) tag;
                // Reads back the listeners stored on this row at inflation time, so the row keeps
                // one listener pair across rebinds instead of taking this item's current pair.
                myLongClickListener = (PubAccLongClickListener)ojbView.getTag(
                        holder.contentText.getId());
                reSendClickListener = (ResendClickListener)ojbView.getTag(
                        holder.resendIcon.getId());
                needInflate = false;
            }
        }

        if (needInflate)
        {
            // Inflated with a null parent, so the layout root's own layout_ attributes are not
            // applied until the list attaches the view.
            ojbView = inflater.inflate(R.layout.pub_acc_msg_item_text_send, null);
            ChattingItemTextSendHolder holder = new ChattingItemTextSendHolder(msgType, sourceType);
            holder.timeView = (TextView) ojbView.findViewById(R.id.tv_time);
            holder.avatarView = (ImageView) ojbView
                    .findViewById(R.id.iv_avatar);
            holder.contentText = (TextView) ojbView
                    .findViewById(R.id.tv_msg);
            holder.resendIcon = (ImageView) ojbView
                    .findViewById(R.id.iv_resend);
            holder.sendingBar = (ProgressBar)ojbView.findViewById(
                    R.id.pb_sending);

            // These keyed tags are what the reuse branch above reads back, so the keys must stay
            // the view ids used there.
            ojbView.setTag(holder.contentText.getId(), myLongClickListener);
            ojbView.setTag(holder.resendIcon.getId(), reSendClickListener);

            // Starts with the translation area hidden; setTranslateData decides its visibility on
            // each bind.
            initSendTranslateWidget(holder, ojbView);
            // The plain tag is the holder whose type pair decides reuse on the next getView.
            ojbView.setTag(holder);
        }

        return ojbView;
    }

    private void initSendTranslateWidget(ChattingItemTextSendHolder holder, View view) {
        holder.translateLayout = (RelativeLayout) view.findViewById(R.id.rlDialogueSendItemTranslate);
        holder.translateText = (TextView) view.findViewById(R.id.tvDialogueSendItemTranslateContent);
        holder.translateFinishLayout = (LinearLayout) view.findViewById(R.id.llSendMessageTranslateFinish);
        holder.translateProgress = (ProgressBar) view.findViewById(R.id.pbSendItemTranslate);

        holder.translateLayout.setVisibility(View.GONE);
    }

    @Override
    public void bindViewData(ChattingItemHolder holder, int chatListIndex, ChattingUI chattingUI, ImMessage msg,
            boolean isShowTime)
    {
        UcsLogger
                .logDebug(TAG, "bindViewData position[" + chatListIndex +
                        "] msg[" + msg + "] isShowTime[" + isShowTime + "]");

        try
        {
            // A holder of another subclass throws ClassCastException here; the catch below logs it
            // and the row is left unbound.
            ChattingItemTextSendHolder textHolder = (ChattingItemTextSendHolder) holder;

            if (isShowTime)
            {
                textHolder.timeView.setVisibility(View.VISIBLE);
                textHolder.timeView
                        .setText(DateFormatUtil.formatDateTimeLabel(msg.getShowTime()));
            } else
            {
                textHolder.timeView.setVisibility(View.GONE);
            }

            String thumbUrl;
            // The avatar always comes from the current user's URI, never from msg, since every row
            // built here is a sent message.
            thumbUrl = MainService.getUserUri();
            PortraitUtil.fillIcenterPortrait(context, thumbUrl, textHolder.avatarView);

            // Content with an anchor tag is rendered as HTML. The auto-link mask is cleared so
            // TextView auto-linking does not add spans over the parsed text. The flags overload of
            // Html.fromHtml needs API level 24 or later.
            if (PATTERN.matcher(msg.content).find())
            {
                textHolder.contentText.setAutoLinkMask(0);
                textHolder.contentText.setText(Html.fromHtml(msg.content, Html.FROM_HTML_MODE_COMPACT));
                textHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            } else
            {
                // Plain content first has its emoticons turned into spans, then linkify adds URL
                // spans to the text the view now holds.
                SpannableStringBuilder ssb = FaceParser.getInstance()
                        .toBracketedSpannable(chattingUI,
                                msg.content, new String[]{" "});
                textHolder.contentText.setText(ssb);
                BatchDeleteHelper.linkify(textHolder.contentText);
                // Reads the text back from the view because linkify may have replaced it with a
                // new Spannable carrying the URLSpans.
                CharSequence text = textHolder.contentText.getText();
                if (text instanceof Spannable)
                {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan url[] = sp.getSpans(0, end, URLSpan.class);

                    // A single list is shared by every link of this message and passed to each
                    // handleLink call.
                    ArrayList<UrlPoint> urlPoints = new ArrayList<>();

                    for (URLSpan urlSpan : url)
                    {
                        LinkMessage link = new LinkMessage();
                        link.url = urlSpan;
                        // style is the builder that is set on the view again after the loop, so
                        // any change handleLink makes to it is what the row shows. With no URLs
                        // the loop is skipped and ssb is simply set again.
                        link.style = ssb;
                        link.sp = sp;
                        link.context = chattingUI;
                        link.chatUri = null;
                        link.urlPointList = urlPoints;
                        link.imMessage = msg;
                        link.isCollect = false;
                        BatchDeleteHelper.handleLink(link);
                    }

                    textHolder.contentText.setText(ssb);
                    textHolder.contentText.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }
            }

            // The index tag is always 0, because each row holds a single text.
            textHolder.contentText.setTag(R.id.pubAcc_msg_index, 0);
            // The message is set on the listener on every bind, so a reused row's listener always
            // points at the message now shown.
            myLongClickListener.setMessage(msg);
            textHolder.contentText.setOnLongClickListener(myLongClickListener);
            reSendClickListener.setHolder(textHolder);
            reSendClickListener.setMessage(msg);
            textHolder.resendIcon.setOnClickListener(reSendClickListener);

            // Runs after both branches, so this movement method replaces the LinkMovementMethod
            // set above for every message.
            textHolder.contentText.setMovementMethod(LinkMovementUtil.getInstance());

            // 根据发送状态切换进度条与重发按钮
            if(msg.fileState == 4){
                textHolder.resendIcon.setVisibility(View.GONE);
                textHolder.sendingBar.setVisibility(View.VISIBLE);
            }
            else if(msg.fileState == 2){
                textHolder.resendIcon.setVisibility(View.GONE);
                textHolder.sendingBar.setVisibility(View.GONE);
            }
            else if(msg.fileState == 1){
                textHolder.resendIcon.setVisibility(View.VISIBLE);
                textHolder.sendingBar.setVisibility(View.GONE);
            }

            setTranslateData(textHolder,msg);

        } catch (Exception e)
        {
            UcsLogger.logDebug(TAG, "bindViewData exception[" + e.toString() + "]");
            e.printStackTrace();
        }

    }

    /**
     * Statuses 0, 2 and 4 hide the translation area and clear its text. Status 1 shows only the
     * progress bar, with no long-click. Status 3 shows the translated text, with emoticons and
     * links handled as for plain content, and with long-click. Any other status leaves the state
     * from a previous bind.
     */
    private void setTranslateData(ChattingItemTextSendHolder holder, ImMessage msg) {
        holder.translateLayout.setTag(R.id.pubAcc_msg_index,0);
        holder.translateText.setTag(R.id.pubAcc_msg_index,0);

        if (msg.translateStatus == 0
                || msg.translateStatus == 2
                || msg.translateStatus == 4) {
            holder.translateLayout.setVisibility(View.GONE);
            holder.translateText.setText("");
        } else if (msg.translateStatus == 1) {
            holder.translateLayout.setVisibility(View.VISIBLE);
            holder.translateLayout.setOnLongClickListener(null);
            holder.translateText.setVisibility(View.GONE);
            holder.translateProgress.setVisibility(View.VISIBLE);
            holder.translateFinishLayout.setVisibility(View.GONE);
        }else if (msg.translateStatus == 3) {
            holder.translateLayout.setVisibility(View.VISIBLE);
            holder.translateLayout.setOnLongClickListener(myLongClickListener);
            holder.translateProgress.setVisibility(View.GONE);
            holder.translateText.setVisibility(View.VISIBLE);
            holder.translateFinishLayout.setVisibility(View.VISIBLE);

            // Parses with the item's context, while the message text above uses chattingUI.
            SpannableStringBuilder ssb = FaceParser.getInstance().toBracketedSpannable(context,
                    msg.translateContent, new String[]{" "});
            holder.translateText.setText(ssb);
            holder.translateText.setOnLongClickListener(myLongClickListener);
            BatchDeleteHelper.linkify(holder.translateText);
            CharSequence text = holder.translateText.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) text;
                URLSpan url[] = sp.getSpans(0, end, URLSpan.class);

                ArrayList<UrlPoint> urlPoints = new ArrayList<>();

                for (URLSpan urlSpan : url) {
                    LinkMessage link = new LinkMessage();
                    link.url = urlSpan;
                    link.style = ssb;
                    link.sp = sp;
                    link.context = context;
                    link.chatUri = null;
                    link.urlPointList = urlPoints;
                    link.imMessage = msg;
                    link.isCollect = false;
                    BatchDeleteHelper.handleLink(link);
                }
                holder.translateText.setText(ssb);
                holder.translateText.setMovementMethod(LinkMovementMethod
                        .getInstance());
            }

        }
    }


}
