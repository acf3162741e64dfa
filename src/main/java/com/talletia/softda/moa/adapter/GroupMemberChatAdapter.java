/*
 * Binds a list of ImMessage entries to rows showing an avatar, a name, a time and a one-line
 * summary of each message. setNames supplies the peer and self display names used by every row and
 * by the link-message text, so it is called before the list is shown. getView picks the summary
 * from the message's messageType and hands type 22 to buildLinkMessageText. Both the name and the
 * summary go through FaceParser.buildSpannable.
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

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.List;

public class GroupMemberChatAdapter extends BaseAdapter {

	private static String TAG = "GroupMemberChatItemAdapter";
	private Context context;
	private LayoutInflater inflater;
	private List<ImMessage> messages;
	private String selfUri;
	private String selfName;
	/**
	 * Shown as the name on every row, whoever sent the message. Also used as the sender in
	 * received name-card text.
	 */
	private String peerName;
	/**
	 * Passed to buildLinkMessageText as the sender in sent name-card text.
	 */
	private String selfDisplayName;

	public GroupMemberChatAdapter(Context context, List<ImMessage> messages) {
		this.context = context;
		this.messages = messages;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setNames(String selfUri, String selfName, String peerName, String selfDisplayName) {
		this.selfUri = selfUri;
		this.selfName = selfName;
		this.peerName = peerName;
		this.selfDisplayName = selfDisplayName;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		GroupMemberChatViewHolder vh;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.group_member_chat_item, parent, false);
			vh = new GroupMemberChatViewHolder();
			vh.layout = (RelativeLayout) itemView.findViewById(R.id.mainlayout);
			vh.avatar = (ImageView) itemView.findViewById(R.id.iv_header);
			vh.name = (TextView) itemView.findViewById(R.id.tv_name);
			vh.content = (TextView) itemView.findViewById(R.id.tv_content);
			vh.time = (TextView) itemView.findViewById(R.id.tv_time);
			itemView.setTag(vh);
		} else {
			vh = (GroupMemberChatViewHolder) itemView.getTag();
		}

		ImMessage msg = messages.get(position);

		// A null entry returns the row without rebinding any of its views.
		if (null == msg) {
			return itemView;
		}

		PortraitUtil.fillIcenterPortrait(context, msg.senderUri, vh.avatar);
		// The name comes from peerName, not from the message's sender. Only the avatar follows
		// senderUri.
		vh.name.setText(FaceParser.getInstance().buildSpannable(peerName, context, ""));

		vh.time.setText(DateFormatUtil.formatDateLabel(msg.getShowTime()));
		String strContent = "";

		// 按消息类型生成摘要文字
		switch (msg.messageType) {
		case 0: {
			// Type 0 shows the raw content cut to its first 150 characters. A null content is
			// passed on as null.
			if (msg.content != null && msg.content.length() > 150) {
				strContent = msg.content.substring(0, 150);
			} else {
				strContent = msg.content;
			}
		}
			break;
		// Most types map to a fixed string resource, and some add the content or file name after
		// it.
		case 1:
			strContent = context.getString(R.string.pic);
			break;
		case 2:
			strContent = context.getString(R.string.m_audio) + msg.content;
			break;
		case 5:
			strContent = context.getString(R.string.video_msg) + msg.content;
			break;
		case 8:
			strContent = context.getString(R.string.txt_msg);
			break;
		case 21: {
			// Either part stays empty when the message has no link content, so the row shows the
			// app label alone.
			LinkMessageContent linkMsgContent = msg.getLinkMessageContent();
			String appName = "";
			String title = "";
			if (linkMsgContent != null) {
				appName = linkMsgContent.getAppName();
			}
			if (linkMsgContent != null) {
				title = linkMsgContent.getTitle();
			}
			strContent = String.format(context.getString(R.string.app), appName) + title;
			break;
		}
		case 22:
			strContent = buildLinkMessageText(peerName, selfDisplayName, msg);
			break;
		case 24:
			strContent = context.getString(R.string.voip_vedio) + msg.content;
			break;
		case 25:
			strContent = context.getString(R.string.voip_call) + msg.content;
			break;
		case 26:
			strContent = context.getString(R.string.text);
			break;
		case 27:
			strContent = context.getString(R.string.pic);
			break;
		case 28:
			strContent = context.getString(R.string.m_audio);
			break;
		case 30:
			strContent = context.getString(R.string.vt100_videoip) + msg.content;
			break;
		case 31:
			strContent = context.getString(R.string.file_msg) + msg.fileName;
			break;
		case 32:
			strContent = context.getString(R.string.test_msg);
			break;
		case 33:
			strContent = context.getString(R.string.emoji_msg);
			break;
		case 34:
			strContent = context.getString(R.string.combine_msg);
			break;
		// Types not listed fall back to the raw content.
		default:
			strContent = msg.content;
			break;
		}

		vh.content.setText(FaceParser.getInstance().buildSpannable(strContent, context, ""));

		return itemView;
	}

	private String buildLinkMessageText(String fromContact, String mContactNumber, ImMessage msg) {
		String chatContentValue = "";
		// A null message is logged and yields an empty string.
		if (msg == null) {
			UcsLogger.logError(TAG, "initContentValueOfPubAccLinkMsg msg[" + msg + "]");
			return chatContentValue;
		}
		LinkMessageContent linkMsgContent = msg.getLinkMessageContent();

		// Without link content, the result stays empty.
		if (linkMsgContent != null) {
			String publicAccountId = linkMsgContent.getPubAccId();
			int appType = linkMsgContent.getAppType();
			// The branches below are tried in order and the first match wins. A message that
			// passes the name-card test takes that text even if its appType is 1001.
			String title = linkMsgContent.getTitle();

			// 分享名片
			if (ImUtil.isMarkedAa(msg.messageId) || "moa_sasac_cardMessage".equals(publicAccountId)) {
				// The content holds a user id, which is resolved to a display name. An empty id
				// leaves the name empty inside the template.
				String userId = linkMsgContent.getContent();

				if (!TextUtils.isEmpty(userId)) 
				{
					chatContentValue = GroupNameUtil.getDisplayName(userId);
				}
				// Message type 1 uses the sent template with selfDisplayName. Any other type uses
				// the received template with peerName.
				if (1 == msg.type) {
					chatContentValue = String.format(context.getString(R.string.str_chat_namecard_group_send),
							mContactNumber, chatContentValue);
				} else {
					chatContentValue = String.format(context.getString(R.string.str_chat_namecard_group_receive),
							fromContact, chatContentValue);
				}

			} else if (appType == 1003) {
				String namecardName = linkMsgContent.getPubAccName();

				// The English account name replaces the default only when isSdCardReady() returns
				// false and that name is non-empty.
				if (!MainService.isSdCardReady() && !TextUtils.isEmpty(linkMsgContent.getPubAccNameEn())) {
					namecardName = linkMsgContent.getPubAccNameEn();
				}

				if (1 == msg.type) {
					chatContentValue = String.format(context.getString(R.string.str_chat_namecard_group_send),
							mContactNumber, namecardName);
				} else {
					chatContentValue = String.format(context.getString(R.string.str_chat_namecard_group_receive),
							fromContact, namecardName);
				}
				// 消息链接
			} else if (ImUtil.isMarkedAf(msg.messageId)
					|| appType == 1001) {
				chatContentValue = context.getString(R.string.share_document_msg)
						+ title;
			// PC下载电子文档
			} else if (ImUtil.isMarkedAb(msg.messageId)
					|| appType == 1002) {
				chatContentValue = context.getString(R.string.pc_share_document_msg)
						+ title;
			} else {
				// Links from work_share show their content in brackets before the title. Any other
				// account gets the public-account label before the title.
				if ("work_share".equals(publicAccountId)) {
					chatContentValue = "[" + linkMsgContent.getContent() + "]"
							+ linkMsgContent.getTitle();
				} else {
					chatContentValue = context.getString(R.string.pub_accounts)
							+ title;
				}
			}
		}
		return chatContentValue;
	}

	class GroupMemberChatViewHolder {
		public RelativeLayout layout;
		public ImageView avatar;
		public TextView name;
		public TextView content;
		public TextView time;
	}
}
