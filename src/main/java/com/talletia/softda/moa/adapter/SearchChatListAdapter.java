/*
 * Renders chat search results: one row per session snapshot with an avatar, a title, an optional
 * content line and a time label. The session type picks the avatar and title source, and types 2,
 * 3 and 29 highlight the title with the keywords array. The content line comes from the single
 * matching message when searchRecordCount is 1, is a count message when it is above 1, and is
 * hidden otherwise. The single keyword string is used only for the remote-search row of type -1.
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
import com.talletia.softda.MainService;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.List;

public class SearchChatListAdapter extends BaseAdapter {
    /**
     * LOGTAG.
     */
    private static String logTag = "SearchChatListItemAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference rather than copied, so changes the caller makes show after a data-set
     * refresh.
     */
    private List<SessionSnapShot> sessions;
    /**
     * Passed to FaceParser for highlighting and to getFormatSearchContent for the content line.
     */
    private String[] keywords;
    private int listType;
    /**
     * 关键字匹配信息(某字段first subStr contains)
     */
    private String keyword;

    public SearchChatListAdapter(Context context, List<SessionSnapShot> sessions, int type) {
        this.context = context;
        this.sessions = sessions;
        this.listType = type;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 关键字.
     *
     * @param keywords
     */
    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        UcsLogger.logDebug(logTag, "getView: position" + position);

        ChatViewHolder chatViewHolder;
        if (view == null) {
            // Inflated with the parent but not attached, so the row keeps its layout params.
            view = inflater.inflate(R.layout.lv_chat_item, viewGroup, false);
            chatViewHolder = new ChatViewHolder();
            chatViewHolder.mainLayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
            chatViewHolder.headerImage = (ImageView) view.findViewById(R.id.iv_header);
            chatViewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            chatViewHolder.contentText = (TextView) view.findViewById(R.id.tv_content);
            chatViewHolder.moreText = (TextView) view.findViewById(R.id.moreTxt);
            chatViewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(chatViewHolder);
        } else {
            chatViewHolder = (ChatViewHolder) view.getTag();
        }
        // A null session returns the row as it was bound before.
        SessionSnapShot session = sessions.get(position);
        if (session == null) {
            return view;
        }

        UcsLogger.logDebug(logTag, "getView: session=" + session);
        // Reset because rows are recycled. Only the content line is shown again, and only by the
        // branches that fill it.
        chatViewHolder.mainLayout.setVisibility(View.VISIBLE);
        chatViewHolder.moreText.setVisibility(View.GONE);
        chatViewHolder.nameText.setText("");
        chatViewHolder.contentText.setVisibility(View.GONE);

        if (session.sessionType == 2) {
            String sessionUri = session.sessionUri;
            // Sessions whose uri starts with "offAcc:" get the fixed list title. Other type-2
            // sessions use the public account's display name when pubAccount is present. Both
            // clear the avatar when it is absent.
            if (sessionUri.startsWith("offAcc:")) {
                String title = context.getString(R.string.str_gel_pubacc_list_title);
                PubAccount pubAccount = session.pubAccount;
                if (null != pubAccount) {

                    PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccount.uri, pubAccount.logoPath, chatViewHolder.headerImage);
                } else {
                    chatViewHolder.headerImage.setImageDrawable(null);
                }

                chatViewHolder.nameText.setText(FaceParser
                        .getInstance().buildSpannableForKeys(title, context, keywords));
            } else {
                String title = context.getString(R.string.str_pubacc_list_title);

                PubAccount pubAccount = session.pubAccount;
                if (null != pubAccount) {
                    title = PsDataCache.getPubAccountDisplayName(pubAccount.uri);
                    PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccount.uri, pubAccount.logoPath, chatViewHolder.headerImage);
                } else {
                    chatViewHolder.headerImage.setImageDrawable(null);
                }

                chatViewHolder.nameText.setText(FaceParser
                        .getInstance().buildSpannableForKeys(title, context, keywords));
            }
        } else if (session.sessionType == 3) { // 版本升级通知
            // Falls back to the version-upgrade string when the snapshot has no display name.
            String displayUpdateNote = session.displayName;
            if (TextUtils.isEmpty(displayUpdateNote)) {
                displayUpdateNote = context.getString(R.string.gatedlaunch_version_upgrade);
            }
            PortraitUtil.fillIcenterPortrait(context, R.drawable.upgrade, chatViewHolder.headerImage);
            chatViewHolder.nameText.setText(FaceParser
                    .getInstance().buildSpannableForKeys(displayUpdateNote, context, keywords));
        } else if (session.sessionType == 29) {
            String groupNameStr = context.getString(R.string.str_mass_message);
            PortraitUtil.fillIcenterPortrait(context, R.drawable.icon_mass_default_image, chatViewHolder.headerImage);
            // Falls back to the "unknown" string only if the mass-message string resolves empty.
            groupNameStr = TextUtils.isEmpty(groupNameStr) ? context.getString(R.string.unkonw) : groupNameStr;
            String groupNameShow = groupNameStr;
            chatViewHolder.nameText.setText(FaceParser
                    .getInstance().buildSpannableForKeys(groupNameShow, context, keywords));
        } else if (session.sessionType == -1) {
            PortraitUtil.fillIcenterPortrait(context, R.drawable.head_search, chatViewHolder.headerImage);
            // The search_remote format gets the keyword, which is then highlighted. The content
            // line shows the address-book label.
            String value = String.format(context.getString(R.string.search_remote) , keyword);
            chatViewHolder.nameText.setText(StringUtil2.highlightKeyword(context, value, keyword));

            chatViewHolder.contentText.setText(R.string.str_addr_book);
            chatViewHolder.contentText.setVisibility(View.VISIBLE);

        } else if (session.sessionType == 6) {
            String senderUri = "";
            String businessName = "";
            // The name and logo come from the first message. Without a message, the logo uri and
            // the name stay empty. The name is sendName when isSdCardReady() is true and
            // sendNameEn otherwise.
            ImMessage imMessage = session.getFirstMessage();
            if (imMessage != null) {
                senderUri = imMessage.senderLogo;
                String title = "";
                if (MainService.isSdCardReady()) {
                    title = imMessage.sendName;
                } else {
                    title = imMessage.sendNameEn;
                }
                businessName = title;
            }
            PortraitUtil.fillBusinessAccountLogo(context, senderUri, chatViewHolder.headerImage, false);
            chatViewHolder.nameText.setText(businessName);
        } else {
            // Any other type uses the sender's portrait and a display name built from the session
            // and sender URIs, without keyword highlighting.
            PortraitUtil.fillIcenterPortrait(context, session.senderUri, chatViewHolder.headerImage);
            String displayName = SipDeviceUtil.getDisplayName2(session.sessionUri, session.senderUri);
            chatViewHolder.nameText.setText(displayName);
        }

        String contentStr = null;
        // Exactly one match: the content is derived from that message's type, formatted against
        // the keywords and highlighted.
        if (session.searchRecordCount == 1) {
            ImMessage imMessage = session.getFirstMessage();
            if (imMessage != null) {
                int type = imMessage.messageType;
                switch (type) {
                    case 34:
                        contentStr = context.getString(R.string.combine_msg);
                        break;
                    case 5:
                        contentStr = context.getString(R.string.video_msg);
                        break;
                    case 21:
                        // The app name is put into the app format and the link title is appended.
                        // Without link content, the format gets an empty name and the title stays
                        // empty.
                        String appName = "";
                        contentStr = "";
                        LinkMessageContent linkMessageContent = imMessage.getLinkMessageContent();
                        if (null != linkMessageContent) {
                            appName = linkMessageContent.getAppName();
                            contentStr = linkMessageContent.getTitle();
                        }
                        appName = String.format(context.getString(R.string.app), appName);
                        contentStr = appName + contentStr;
                        break;
                    case 22:
                        LinkMessageContent linkMessage = imMessage.getLinkMessageContent();
                        if (linkMessage != null) {
                            String title = linkMessage.getTitle();
                            // Shown as "[" + content + "]" + title.
                            if ("work_share".equals(linkMessage.getPubAccId())) {
                                contentStr = "[" + linkMessage.getContent() + "]" + title;
                            } else if (ImUtil.isMarkedAa(imMessage.messageId)
                                    || "moa_sasac_cardMessage".equals(linkMessage.getPubAccId())) {
                                title = linkMessage.getTitle();
                                String content = linkMessage.getContent();
                                if (!TextUtils.isEmpty(content)) {
                                    title = GroupNameUtil.getDisplayName(content);
                                }
                                contentStr = context.getString(R.string.per_card) + title;
                            } else {
                                String content = "";
                                // App type 1003 shows the public-account card label and the
                                // account name. The English name is used when isSdCardReady() is
                                // false and an English name exists. Other types show the
                                // public-accounts label and the title.
                                if (1003 == linkMessage.getAppType()) {
                                    content = linkMessage.getPubAccName();
                                    if (!MainService.isSdCardReady() && !TextUtils.isEmpty(linkMessage.getPubAccNameEn())) { // 英文版显示英文名
                                        content = linkMessage.getPubAccNameEn();
                                    }

                                    content = context.getString(R.string.pubacc_card_title) + content;
                                } else { // 应用名用公众号+文章标题
                                    content = context.getString(R.string.pub_accounts) + title;
                                }
                                contentStr = content;
                            }
                        }

                        break;
                    default:
                        // Other types use the message's raw content.
                        contentStr = imMessage.content;
                        break;
                }

                contentStr = session.getFormatSearchContent(contentStr, keywords);

                chatViewHolder.contentText.setText(FaceParser
                        .getInstance().buildSpannableForKeys(contentStr, context, keywords));

                chatViewHolder.contentText.setVisibility(View.VISIBLE);
            }
        } else if (session.searchRecordCount > 1) {
            // Several matches show only the count, formatted into related_messages, with no
            // highlighting.
            contentStr = String.format(context.getString(R.string.related_messages), session.searchRecordCount);
            chatViewHolder.contentText.setText(contentStr);
            chatViewHolder.contentText.setVisibility(View.VISIBLE);
        }

        // The show time is set again from getTime on every bind, so the label always follows the
        // session's current time.
        session.setShowTime(Long.valueOf(session.getTime()));
        String timeShow = DateFormatUtil.formatDateLabel(session.getShowTime());
        chatViewHolder.timeText.setText(timeShow);

        UcsLogger.logDebug(logTag, "getView: session.time:" + session.getTime());
        return view;
    }

    class ChatViewHolder {
        public RelativeLayout mainLayout;
        public ImageView headerImage;//头像
        public TextView nameText;//姓名
        public TextView contentText;//消息内容
        public TextView moreText;//未读消息数
        public TextView timeText;//时间
    }
}
