/*
 * Lists group members, each with a checkbox, so the user can pick members to remove. The picked
 * members are kept as a list of uris. Callers add or remove uris as the user taps, and set a
 * filter text that is highlighted in each name. getView reads both when it binds a row, so the
 * list must rebind for changes to show.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

public class DeleteMemberAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<FriendItem> items;

	private ArrayList<String> selectedUris;
	/**
	 * Stored lower-cased. An empty value turns highlighting off.
	 */
	private String filterText = "";
	private boolean listLocked = false;

	public DeleteMemberAdapter(Context context, List<FriendItem> data) {
		this.context = context;
		this.items = data;
		selectedUris = new ArrayList<String>();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setFilterText(String text) {
		// A null text throws here, so callers pass an empty string to clear the filter.
		filterText = text.toLowerCase();
	}

	public void addSelectedUri(String uri) {
		// Duplicates are kept, and removeSelectedUri drops only the first match. A uri added twice
		// therefore stays checked after one removal.
		selectedUris.add(uri);
	}

	public void removeSelectedUri(String uri) {
		selectedUris.remove(uri);
	}

	public void setItems(List<FriendItem> items) {
		if (!listLocked) {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items.size();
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
		DeleteMemberViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_delete_group_members_item, null);
			vh = new DeleteMemberViewHolder();
			vh.avatar = (ImageView) convertView.findViewById(R.id.iv_header);
			vh.name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.employeeId = (TextView) convertView.findViewById(R.id.tv_employee_id);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.iv_check);
			convertView.setTag(vh);
		} else {
			vh = (DeleteMemberViewHolder) convertView.getTag();
		}
		FriendItem item = items.get(position);
		if (!SipDeviceUtil.isWhitespaceOnly(item.uri)) {// 不为空
			PortraitUtil.fillIcenterPortrait(context, item.uri, vh.avatar);
		} else {
			vh.avatar.setImageResource(R.drawable.icon_default_header);// 设置默认头像
		}
		String displayName = (MainService.isSdCardReady()) ? item.name : item.enName;
		// The user part of the member's SIP uri is appended right after the name, with no
		// separator.
		displayName += SipDeviceUtil.getUserFromSipUri(item.uri);// 工号
		if (!TextUtils.isEmpty(filterText)) {
			vh.name.setText(StringUtil2.highlightKeyword(context, displayName, filterText));
		} else {
			vh.name.setText(displayName);
		}
		if (item.uri.equals(MainService.getUserUri())) {// 群员为自己则隐藏checkbox
			// INVISIBLE rather than GONE keeps the checkbox's space, so this row lines up with the
			// others.
			vh.checkBox.setVisibility(View.INVISIBLE);
		} else {
			vh.checkBox.setVisibility(View.VISIBLE);
		}
		// The checked state is set on every bind because a recycled row still carries the previous
		// member's state. With no selections, the scan is skipped.
		boolean checked = (selectedUris != null && selectedUris.size() > 0) ? hitIntoState(item.uri) : false;
		if (checked) {// 如果对应的名称被选中
			vh.checkBox.setChecked(true);
		} else {
			vh.checkBox.setChecked(false);
		}
		return convertView;
	}

	/***
	 * 判断该用户是否被选中
	 * 
	 * @param uri
	 *            用户的号码
	 * @return true代表被选中了，false代表没被选中
	 */
	private boolean hitIntoState(String uri) {
		// Linear scan over the selected uris using exact string equality.
		boolean flag = false;
		for (String str : selectedUris) {
			if (uri.equals(str)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	class DeleteMemberViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView employeeId;
		public CheckBox checkBox;
	}
}
