/*
 * Lists account conversation snapshots with portrait, name, a last-message preview, time, unread
 * badge and a send-failure marker. Each row's preview prefers a red draft label followed by the
 * unsent text, taken first from MainService's session cache and then from the snapshot's
 * unsent-message field. Otherwise it falls back to the last message content. Account details come
 * from PsDataCache by the session URI, and tapping the portrait opens the details screen.
 */
package com.talletia.softda.moa.pubaccount.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.moa.pubaccount.activity.PubAccDetailsActivity;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

public class PubAccountListAdapter extends BaseAdapter
{
    /**
     * The initial empty list is replaced by the constructor's argument, so a null argument leaves
     * this field null.
     */
    private List<SessionSnapShot> sessionSnapShots = new ArrayList<SessionSnapShot>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the unsent text of the row most recently bound. It is overwritten at the start of
     * each getView call.
     */
    private String lastNotSentMsg;

    public PubAccountListAdapter(Context context, List<SessionSnapShot> sessionSnapShots)
    {
        super();
        this.context = context;
        this.sessionSnapShots = sessionSnapShots;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setSessionSnapShots(List<SessionSnapShot> sessionSnapShots)
    {
        UcsLogger.logDebug("GelPubAccListAdapter", "setUriData start");
        this.sessionSnapShots = sessionSnapShots;
        UcsLogger.logDebug("GelPubAccListAdapter", "setUriData end");
    }

    public int getCount()
    {
        return sessionSnapShots.size();
    }

    public Object getItem(int position)
    {
        return sessionSnapShots.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    class ViewHolder
    {
        public ImageView portrait;
        public TextView name;
        public TextView lastMsg;
        public TextView timeText;
        public TextView unreadCount;
        public LinearLayout divider;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        UcsLogger.logDebug("GelPubAccListAdapter", "getView start");
        ViewHolder holder;

        final SessionSnapShot pubAccSessionSnap = sessionSnapShots.get(position);
        // Dereferences the snapshot before the null check further down, so that check only guards
        // the later steps.
        lastNotSentMsg = pubAccSessionSnap.lastNotSendmsg;
        if (convertView == null)
        {

            convertView = this.inflater.inflate(R.layout.lv_gel_pubacc_list_item,
                    null);
            holder = new ViewHolder();

            holder.portrait = (ImageView) convertView
                    .findViewById(R.id.iv_pubacc_list_item_potrait);

            holder.divider = (LinearLayout) convertView
                    .findViewById(R.id.gray_div);

            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_pubacc_list_item_name);
            holder.unreadCount = (TextView) convertView
                    .findViewById(R.id.tv_unread);
            holder.lastMsg = (TextView) convertView
                    .findViewById(R.id.tv_pubacc_list_item_last_msg);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_pubacc_list_item_time);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        if (pubAccSessionSnap != null)
        {

            UcsLogger.logDebug("GelPubAccListAdapter", "getView gelpubAcc is not null, pubAccSessionSnap[" + pubAccSessionSnap.toString() + "]");

            // If PsDataCache has no account for this URI, the portrait, its click listener and the
            // name are left from whatever the recycled view showed before.
            final PubAccount pubAccount = PsDataCache.getPubAccount(pubAccSessionSnap.sessionUri);
            if (pubAccount != null)
            {
                PortraitUtil.fillIcenterPubAccountPortrait(context,pubAccSessionSnap.sessionUri, pubAccount.logoPath, holder.portrait);

                holder.portrait.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context,PubAccDetailsActivity.class);
                        intent.putExtra("PUB_ACC", pubAccount);
                        context.startActivity(intent);
                    }
                });

                holder.name.setText(PsDataCache.getPubAccountDisplayName(pubAccount.uri));
            }

            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // intrinsic size first. The else branch clears the icon so that a recycled row does
            // not keep the alert mark.
            if(pubAccSessionSnap.getSendFailedFlag() > 0){
                Drawable dr = ContextCompat.getDrawable(context, R.drawable.alert);
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                holder.lastMsg.setCompoundDrawables(dr,null,null,null);
                holder.lastMsg.setCompoundDrawablePadding(10);
            }else{
                holder.lastMsg.setCompoundDrawables(null,null,null,null);
            }

            // The preview is only written for sessions with a non-empty URI and isFindMe equal to
            // 0. Other rows keep the text of the view they reuse.
            if (!TextUtils.isEmpty(pubAccSessionSnap.sessionUri) && pubAccSessionSnap.isFindMe == 0)
            {
                String sessionUri = pubAccSessionSnap.sessionUri;
                String draftString = MainService.sessionCache.get(sessionUri);
                if (!TextUtils.isEmpty(draftString))
                {
                    String draft = context.getString(R.string.chat_draft);
                    SpannableStringBuilder draftContent = new SpannableStringBuilder(draft);
                    // The red span covers only the draft label. The draft text appended after it
                    // gets its own spans from FaceParser.
                    draftContent.setSpan(new ForegroundColorSpan(Color.RED), 0, draft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.lastMsg.setText(draftContent);
                    holder.lastMsg.append(FaceParser.getInstance().buildSpannable(draftString, context, ""));
                }
                else if (!TextUtils.isEmpty(lastNotSentMsg))
                {
                    String draft = context.getString(R.string.chat_draft);
                    SpannableStringBuilder draftContent = new SpannableStringBuilder(draft);
                    draftContent.setSpan(new ForegroundColorSpan(Color.RED), 0, draft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.lastMsg.setText(draftContent);
                    holder.lastMsg.append(FaceParser.getInstance().buildSpannable(lastNotSentMsg, context, ""));
                }
                else
                {
                    if (pubAccSessionSnap.messageType == 1)
                    {
                        holder.lastMsg.setText(R.string.pic);
                    }
                    else
                    {
                        // The HTML is parsed only to strip markup to plain text, which is then
                        // rebuilt with face spans.
                        Spanned contentValue = Html.fromHtml(pubAccSessionSnap.content);
                        holder.lastMsg.setText(FaceParser.getInstance().buildSpannable(contentValue.toString(), context, ""));
                    }
                }
            }

            if (pubAccSessionSnap.getTime() != null)
            {
                // Long.valueOf converts the snapshot time before formatting. A time that cannot be
                // converted would throw here instead of leaving the label blank.
                holder.timeText.setText(DateFormatUtil.formatDateLabel(Long.valueOf(pubAccSessionSnap.getTime())));
            }

            if (pubAccSessionSnap.getShowUnreadNum() > 0)
            {
                holder.unreadCount.setVisibility(View.VISIBLE);
                // Counts of 1 to 99 are shown as numbers, and anything from 100 up shows "99+". A
                // count of 0 or below hides the badge.
                if (pubAccSessionSnap.getShowUnreadNum() < 100)
                {
                    holder.unreadCount.setText(String.valueOf(pubAccSessionSnap.getShowUnreadNum()));
                }
                else
                {
                    holder.unreadCount.setText("99+");
                }
            }
            else
            {
                holder.unreadCount.setVisibility(View.GONE);
            }
        }

        // The first row hides its top divider and every other row shows it. This runs even when
        // the snapshot is null.
        if(position == 0)
        {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;

    }
}
