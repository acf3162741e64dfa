/*
 * Binds a list of FriendItem entries to the cells of a chat settings grid and shows at most
 * maxCount cells. getCount caps the cell count, and getView maps cell positions onto the list so
 * the final entries stay visible when the list is longer than the cap. An entry with a blank uri
 * gets a fixed image resource and no badges. Any other entry gets a portrait, an owner badge when
 * its uri matches ownerUri, and a delete badge in delete mode. The setters only change state, so
 * changes appear once the grid rebinds its cells.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.event.PsDataCache;

import java.util.List;

public class ChatSettingGridAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<FriendItem> items;
	private GroupInfo groupInfo;
	private boolean showDelete = false;		// 删除模式
	/**
	 * Cap on visible cells. getView fills the last one or two positions below this cap with the
	 * last list entries.
	 */
	private int maxCount = 15;				// 最大个数
	/**
	 * When false, no cell shows a delete badge, even in delete mode.
	 */
	private boolean canDelete;
	private int chatType;
	/**
	 * Taken from the group at construction and compared with each entry's uri to show the owner
	 * badge. A null value matches no entry.
	 */
	private String ownerUri;
	
	public ChatSettingGridAdapter(Context context, List<FriendItem> data, GroupInfo groupInfo, boolean canDelete){
		this.context = context;
		items = data;
		this.groupInfo = groupInfo;
		this.canDelete = canDelete;
		if (groupInfo != null) {
			ownerUri = groupInfo.groupOwnerUri;
		}
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	
	// 设置显示最大个数
	public void setMaxCount(int count) {
		maxCount = count;
	}

	public void setShowDelete(boolean showDelete){
		this.showDelete = showDelete;
	}
	
	public void setItems(List<FriendItem> items) {
		this.items = items;
	}
	
	public void setOwnerUri(String ownerUri) {
		this.ownerUri = ownerUri;
	}
	
	@Override
	public int getCount() {
		// With 20 entries and maxCount 15, only 15 cells exist, and getView decides which entries
		// fill them.
		if (items.size() > maxCount) {
			return maxCount;
		}else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendItem item;
		int size = items.size();
		// Keeps the last two entries in the last two cells. With maxCount 15 and 20 entries,
		// position 14 shows entry 19, position 13 shows entry 18, and positions 0 to 12 show
		// entries 0 to 12. With exactly 14 entries, the second branch is skipped and position 13
		// shows entry 13. With fewer entries, neither branch is reached.
		if (position == maxCount-1) {
			item = items.get(size-1);
		}else if (size != maxCount-1 && position == maxCount-2){
			item = items.get(size-2);
		}else {
			item = items.get(position);
		}
		ChatSettingViewHolder vh;
		
		// A cell for an entry with a blank uri is inflated fresh each time instead of reusing
		// convertView.
		if(convertView == null || SipDeviceUtil.isWhitespaceOnly(item.uri)){
			convertView = inflater.inflate(R.layout.gv_chat_setting_item,null);
			vh = createViewHolder(convertView);
		}else{
			vh = (ChatSettingViewHolder)convertView.getTag();
		}
		// 会话类型6显示业务号头像
		if(this.chatType == 6){
			// Chat type 6 gets a fixed 1080 px name width. Other types get 50 dip converted to
			// pixels.
			vh.name.setMaxWidth(1080);
		}else{
			vh.name.setMaxWidth(ScreenUtil.dipToPx(50.0f));
		}
		// Text size, typeface and the owner badge are reset on every bind, because a reused cell
		// keeps whatever the previous entry set.
		vh.name.setTextSize(14.0f);
		vh.name.setTypeface(null);
		vh.ownerIcon.setVisibility(View.GONE);
		// The name field is chosen by MainService.isSdCardReady(): name when it returns true,
		// enName otherwise.
		String displayName = (MainService.isSdCardReady()) ? item.name : item.enName;
		
		if(!SipDeviceUtil.isWhitespaceOnly(item.uri)){
			if(this.chatType == 6){
				// Chat type 6 loads a business account logo from the roster photo path cached for
				// this uri instead of the usual portrait.
				String businessPortaitIconUri = PsDataCache.getRosterPhotoPath(item.uri);
				PortraitUtil.fillBusinessAccountLogo(context,businessPortaitIconUri, vh.avatar, true);
			}else{
				PortraitUtil.fillIcenterPortrait(context, item.uri, vh.avatar);
			}
			vh.name.setText(displayName);
			if (item.uri.equals(ownerUri)) {
				vh.ownerIcon.setVisibility(View.VISIBLE);
				vh.ownerIcon.setImageResource(R.drawable.icon_qunzhu);
			}else {
				vh.ownerIcon.setVisibility(View.GONE);
			}
			if(showDelete){
				// The current user's own entry gets no delete badge.
				if(!item.uri.equals(MainService.getUserUri()) && canDelete){
					vh.deleteIcon.setVisibility(View.VISIBLE);
				}else{
					vh.deleteIcon.setVisibility(View.GONE);
				}
			} else {
				vh.deleteIcon.setVisibility(View.GONE);
			}
		}else{
			// A blank-uri entry takes its picture from imageID and hides the delete badge.
			vh.avatar.setImageResource(item.imageID);
			vh.name.setText(displayName);
			vh.deleteIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private ChatSettingViewHolder createViewHolder(View convertView){
		ChatSettingViewHolder vh = new ChatSettingViewHolder();
		vh.avatar = (ImageView) convertView.findViewById(R.id.iv_header);
		vh.name = (TextView) convertView.findViewById(R.id.tv_name);
		vh.deleteIcon =  (ImageView) convertView.findViewById(R.id.iv_delete);
		vh.ownerIcon =  (ImageView) convertView.findViewById(R.id.iv_header_qunzhu);
		convertView.setTag(vh);
		return vh;
	}
	
	class ChatSettingViewHolder{
		ImageView avatar;
		TextView name;
		ImageView deleteIcon;
		ImageView ownerIcon;
	}

}
