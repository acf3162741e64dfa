/*
 * getView binds each SessionSnapShot to a recycled row through a ViewHolder. The name and portrait
 * come from the public-account cache for type-2 sessions that have an account, and from the
 * session otherwise. Both the name and the content go through FaceParser with the keywords.
 * setSessions swaps the list reference but does not notify, so the caller must call
 * notifyDataSetChanged. The constructor and setSessions both turn null into an empty list, so
 * getCount never sees null.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The session list of the message tab: per session its portrait, name, last message, time and
 * unread count; a stuck (top) session gets the highlighted background.
 */
public class ChatListItemAdapter extends BaseAdapter {
    private static final String logTag = "ChatListItemAdapter";
    private static final int MAX_UNREAD_SHOWN = 99;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    private List<SessionSnapShot> sessions;
    /**
     * When false the unread counts are not shown.
     */
    private final boolean showUnread;
    /**
     * Words highlighted in names and contents; null for none.
     */
    private final String[] keywords;

    public ChatListItemAdapter(Context context, List<SessionSnapShot> sessions, boolean showUnread,
                               String[] keywords) {
        this.context = context;
        this.sessions = sessions == null ? new ArrayList<>() : sessions;
        this.showUnread = showUnread;
        this.keywords = keywords;
        inflater = LayoutInflater.from(context);
    }

    public void setSessions(List<SessionSnapShot> sessions) {
        this.sessions = sessions == null ? new ArrayList<>() : sessions;
    }

    /**
     * Logs the session at a position (the one tapped).
     */
    public void logItemAt(int position) {
        if (position >= 0 && position < sessions.size()) {
            UcsLogger.logDebug(logTag, "item[" + position + "]=" + sessions.get(position));
        }
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a session across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.lv_chat_item, parent, false);
            holder = new ViewHolder();
            holder.mainLayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
            holder.headerImage = (ImageView) view.findViewById(R.id.iv_header);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            holder.unreadText = (TextView) view.findViewById(R.id.moreTxt);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            // A recycled row reuses its holder. Every view below is set again, including
            // visibility, so nothing from the previous row remains.
            holder = (ViewHolder) view.getTag();
        }
        SessionSnapShot session = sessions.get(position);
        if (session == null) {
            return view;
        }

        String name;
        PubAccount pubAccount = session.pubAccount;
        // Type 2 counts as a public account only when one is attached; otherwise the session's own
        // name and portrait are used.
        if (session.sessionType == 2 && pubAccount != null) {
            name = PsDataCache.getPubAccountDisplayName(pubAccount.uri);
            PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccount.uri, pubAccount.logoPath, holder.headerImage);
        } else {
            name = session.getSessionName(context);
            PortraitUtil.fillIcenterPortrait(context, session.sessionUri, holder.headerImage);
        }
        // Fallback order: the looked-up name, then displayName if non-empty, else getTitle().
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(session.displayName) ? session.getTitle() : session.displayName;
        }
        holder.nameText.setText(FaceParser.getInstance().buildSpannableForKeys(name, context, keywords));

        // Null content is shown as an empty string.
        String content = session.content == null ? "" : session.content;
        if (session.isSnapChatMsg()) {
            // a burn-after-reading message is labelled by its type, as the chat shows it unopened
            content = context.getString(session.messageType == 27 ? R.string.pic_msg
                    : session.messageType == 28 ? R.string.audio_msg : R.string.stxt_msg);
        }
        holder.contentText.setText(FaceParser.getInstance().buildSpannableForKeys(content, context, keywords));
        holder.contentText.setVisibility(View.VISIBLE);

        holder.timeText.setText(DateFormatUtil.formatDateLabel(session.getShowTime()));

        int unread = session.getShowUnreadNum();
        if (showUnread && unread > 0) {
            // For example, 150 shows "99+" and 99 shows "99". Counts of 0 or less, or showUnread
            // false, hide the badge.
            holder.unreadText.setText(unread > MAX_UNREAD_SHOWN ? MAX_UNREAD_SHOWN + "+" : String.valueOf(unread));
            holder.unreadText.setVisibility(View.VISIBLE);
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }

        // A stick value above zero marks the row selected, which drives the highlighted
        // background.
        holder.mainLayout.setSelected(session.getStickSession() > 0);
        return view;
    }

    static class ViewHolder {
        RelativeLayout mainLayout;
        ImageView headerImage;
        TextView nameText;
        TextView contentText;
        TextView unreadText;
        TextView timeText;
    }
}
