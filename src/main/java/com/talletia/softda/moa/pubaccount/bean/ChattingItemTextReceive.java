/*
 * Builds and fills the row for a text message received from a public account, with an optional
 * translation shown beneath it. getView reuses a row whose ChattingItemTextSendHolder matches this
 * item's msgType and sourceType. Otherwise it inflates one, stores the long-click listener as a
 * tag keyed by the text view's id and hides the translation area. bindViewData reads only the
 * first PubAccountMsg: content containing an anchor tag is rendered as HTML with its links
 * rewrapped as MyUrlSpan, and any other content goes through face parsing, linkify and
 * BatchDeleteHelper.handleLink. setTranslateData then shows, hides or fills the translation block
 * from msg.translateStatus, handling translated links the same way.
 */
package com.talletia.softda.moa.pubaccount.bean;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemTextSendHolder;
import com.talletia.softda.moa.pubaccount.widget.MyUrlSpan;
import com.talletia.softda.moa.pubaccount.widget.PubAccLongClickListener;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.LinkMovementUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChattingItemTextReceive extends BaseChattingItem {
    private final static String TAG = "ChattingItemTextReceive";
    private int mFlag;
    /**
     * Replaced in getView by the listener stored on a recycled row; the same instance also serves
     * long clicks on the translation block.
     */
    PubAccLongClickListener myLongClickListener;
    /**
     * Greedy and single-line: it needs "<a", at least one character, ">", at least one character
     * and "</a>" on one line. For example 'go <a href="x">here</a>' matches, but an anchor broken
     * by a newline does not, since . excludes line terminators by default.
     */
    private static final Pattern PATTERN = Pattern.compile("<a.+>.+</a>");

    public ChattingItemTextReceive(
            int flag, PubAccLongClickListener myLongClickListener) {
        // The values go to BaseChattingItem; getView reuses a row only when its holder's msgType
        // and sourceType equal this item's.
        super(3, 2);
        mFlag = flag;
        this.myLongClickListener = myLongClickListener;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        boolean needNewView = true;
        if (convertView != null) {
            ChattingItemTextSendHolder holder = (ChattingItemTextSendHolder) convertView.getTag();
            if (holder.msgType == msgType && holder.sourceType == sourceType) {
                // Adopting the row's stored listener means setMessage in bindViewData updates the
                // object already attached to this row's text view.
                myLongClickListener = (PubAccLongClickListener) convertView.getTag(holder.contentText.getId());
                needNewView = false;
            }
        }
        if (needNewView) {
            convertView = inflater.inflate(R.layout.pub_acc_msg_item_text_receive, null);
            ChattingItemTextSendHolder holder = new ChattingItemTextSendHolder(msgType, sourceType);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_msg);

            convertView.setTag(holder.contentText.getId(), myLongClickListener);
            // Translation views are looked up and hidden once, at inflation; setTranslateData
            // decides per message whether they show.
            initReceiveTranslateWidget(holder, convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    private void initReceiveTranslateWidget(ChattingItemTextSendHolder holder, View convertView) {
        holder.translateLayout = (RelativeLayout) convertView.findViewById(R.id.rlDialogueReceiveItemTranslate);
        holder.translateText = (TextView) convertView.findViewById(R.id.tvDialogueReceiveItemTranslateContent);
        holder.translateFinishLayout = (LinearLayout) convertView.findViewById(R.id.llDialogueReceiveItemTranslateFinish);
        holder.translateProgress = (ProgressBar) convertView.findViewById(R.id.pbReceiveItemTranslate);
        holder.translateLayout.setVisibility(View.GONE);
        holder.translateLayout.setVisibility(View.GONE);
    }
    /**
     * Marks the Html.FROM_HTML_MODE_COMPACT call, which needs API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void bindViewData(ChattingItemHolder holder, int position, final ChattingUI context, final ImMessage msg, boolean showTime) {
        UcsLogger.logDebug(TAG, "bindViewData position[" + position + "] msg[" + msg + "] isShowTime[" + showTime + "]");
        try {
            ChattingItemTextSendHolder realHolder = (ChattingItemTextSendHolder) holder;
            if (showTime) {
                realHolder.timeView.setVisibility(View.VISIBLE);
                realHolder.timeView.setText(DateFormatUtil.formatDateTimeLabel(msg.getShowTime()));
            } else {
                realHolder.timeView.setVisibility(View.GONE);
            }
            List<PubAccountMsg> pubAccountMsgs=msg.getPubAccountMsgArrayList();
            // Returns after only the time label when there is no usable first PubAccountMsg, so
            // avatar, text, listeners and translation keep whatever a recycled row last showed.
            if(pubAccountMsgs==null||pubAccountMsgs.isEmpty()){
                return;
            }
            // Only the first entry is displayed; any further entries are ignored here.
            PubAccountMsg pubAccountMsg=pubAccountMsgs.get(0);
            if(pubAccountMsg==null){
                return;
            }
            // The account id serves both as the chat URI and as the key for the cached logo path.
            PortraitUtil.fillIcenterPubAccountPortrait(context,pubAccountMsg.pubAccId , PsDataCache.getPubAccountLogoPath(pubAccountMsg.pubAccId),realHolder.avatarView);
            Matcher matcher = PATTERN.matcher(pubAccountMsg.content);
            // find() searches anywhere in the content, so one anchor switches the whole message to
            // HTML rendering, and face codes are then not parsed.
            if (matcher.find()) {
                Spanned sp = Html.fromHtml(pubAccountMsg.content,
                        Html.FROM_HTML_MODE_COMPACT);
                // If fromHtml returns something not Spannable, contentText is left unchanged.
                if (sp instanceof Spannable) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(sp);
                    // Spans are collected before the loop, so the MyUrlSpan instances added inside
                    // it are not revisited. Each original URLSpan is replaced by one over the same
                    // start and end and then removed, so the original no longer handles the click.
                    URLSpan[] spans = builder.getSpans(0, sp.length(), URLSpan.class);
                    for (URLSpan url : spans) {
                        builder.setSpan(
                                new MyUrlSpan(context, url
                                        .getURL(), null), builder
                                        .getSpanStart(url),
                                builder.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.removeSpan(url);
                    }
                    realHolder.contentText.setText(builder);
                    realHolder.contentText.setMovementMethod(LinkMovementMethod
                            .getInstance());
                }
            } else {
                // FaceParser turns bracketed face codes into spans; linkify then adds URLSpans,
                // and the text is read back from the view so those spans are found.
                SpannableStringBuilder style = FaceParser
                        .getInstance().toBracketedSpannable(context, pubAccountMsg.content, new String[]{" "});
                realHolder.contentText.setText(style);
                BatchDeleteHelper.linkify(realHolder.contentText);
                CharSequence text = realHolder.contentText.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    // One urlPoints list is passed to every handleLink call for this message, each
                    // with chatUri null and isCollect false.
                    ArrayList<UrlPoint> urlPoints = new ArrayList<UrlPoint>();
                    for (URLSpan span : urls) {
                        LinkMessage linkRequest = new LinkMessage();
                        linkRequest.url = span;
                        linkRequest.style = style;
                        linkRequest.sp = sp;
                        linkRequest.context = context;
                        linkRequest.chatUri = null;
                        linkRequest.urlPointList = urlPoints;
                        linkRequest.imMessage = msg;
                        linkRequest.isCollect = false;
                        BatchDeleteHelper.handleLink(linkRequest);
                    }
                    // Shows style again, the builder each handleLink call was given, in place of
                    // the linkified text set above.
                    realHolder.contentText.setText(style);
                    realHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // The LinkMovementUtil instance set below runs last, so it replaces the
            // LinkMovementMethod chosen in either branch.
            myLongClickListener.setMessage(msg);
            realHolder.contentText.setTag(R.id.pubAcc_msg_index, Integer.valueOf(0));
            realHolder.contentText.setOnLongClickListener(myLongClickListener);

            // 给textView设置可进行点击链接的movementmethod
            realHolder.contentText.setMovementMethod(LinkMovementUtil.getInstance());

            setTranslateData(context, realHolder, msg);

        } catch (Exception e) {
            UcsLogger.logDebug(TAG, "bindViewData exception[" + e.toString() + "]");
            e.printStackTrace();
        }
    }

    /**
     * translateStatus 0, 2 and 4 hide the block and clear its text; 1 shows only the progress bar
     * with long click removed; 3 shows the parsed translation with long click enabled. Any other
     * value leaves the block as the recycled row had it.
     */
    private void setTranslateData(Context context, ChattingItemTextSendHolder realHolder, ImMessage msg) {
        realHolder.translateLayout.setTag(R.id.pubAcc_msg_index, 0);
        realHolder.translateText.setTag(R.id.pubAcc_msg_index, 0);
        if (msg.translateStatus == 0 || msg.translateStatus == 2 || msg.translateStatus == 4) {
            realHolder.translateLayout.setVisibility(View.GONE);
            realHolder.translateText.setText("");
        } else if (msg.translateStatus == 1) {
            realHolder.translateLayout.setVisibility(View.VISIBLE);
            // Long click is taken off the block while only the spinner shows, and restored for
            // status 3.
            realHolder.translateLayout.setOnLongClickListener(null);
            realHolder.translateText.setVisibility(View.GONE);
            realHolder.translateProgress.setVisibility(View.VISIBLE);
            realHolder.translateFinishLayout.setVisibility(View.GONE);
        } else if (msg.translateStatus == 3) {
            realHolder.translateLayout.setVisibility(View.VISIBLE);
            realHolder.translateLayout.setOnLongClickListener(myLongClickListener);
            realHolder.translateProgress.setVisibility(View.GONE);
            realHolder.translateText.setVisibility(View.VISIBLE);
            realHolder.translateFinishLayout.setVisibility(View.VISIBLE);
            // Translated text gets the same face parsing, linkify and handleLink steps as the main
            // text, with its own points list.
            SpannableStringBuilder translateStyle = FaceParser
                    .getInstance().toBracketedSpannable(context, msg.translateContent, new String[]{" "});
            realHolder.translateText.setText(translateStyle);
            realHolder.translateText.setOnLongClickListener(myLongClickListener);

            BatchDeleteHelper.linkify(realHolder.translateText);
            CharSequence sequence = realHolder.translateText.getText();
            if (sequence instanceof Spannable) {
                int end = sequence.length();
                Spannable sp = (Spannable) sequence;
                URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                ArrayList<UrlPoint> points = new ArrayList<>();
                for (URLSpan span : urlSpans) {
                    LinkMessage linkRequest = new LinkMessage();
                    linkRequest.url = span;
                    linkRequest.style = translateStyle;
                    linkRequest.sp = sp;
                    linkRequest.context = context;
                    linkRequest.chatUri = null;
                    linkRequest.urlPointList = points;
                    linkRequest.imMessage = msg;
                    linkRequest.isCollect = false;
                    BatchDeleteHelper.handleLink(linkRequest);
                }
                // The translation keeps LinkMovementMethod, since no later call in bindViewData
                // replaces it for translateText.
                realHolder.translateText.setText(translateStyle);
                realHolder.translateText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
