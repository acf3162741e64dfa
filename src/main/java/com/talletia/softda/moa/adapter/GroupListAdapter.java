/*
 * Binds a list of GroupInfo entries to rows that show the group portrait, a display name and a
 * second line. With no highlight keywords, the second line names the group owner. Once keywords
 * are set, getView switches to search mode: it highlights the keywords in the group name and also
 * in a short member list when getMemberSummary yields text. Names come from
 * GroupNameUtil.getDisplayName, keyed by the group or owner uri. The list and keywords are
 * replaced through setters and take effect on the next rebind.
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

import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, and getGroups returns this same list.
	 */
	private List<GroupInfo> groups;
	/**
	 * Null or empty means normal mode. Any keywords switch every row to search mode.
	 */
	private ArrayList<String> highlightKeywords;
	
	private static final String TAG = "GroupListItemAdapter";
	public GroupListAdapter(Context context, List<GroupInfo> data){
		UcsLogger.logDebug(TAG, "new adapter");
		this.context = context;
		this.groups = data;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<GroupInfo> getGroups() {
		return groups;
	}
	
	public void setHighlightKeywords(ArrayList<String> highlightKeywords) {
		this.highlightKeywords = highlightKeywords;
	}
	
	@Override
	public int getCount() {
		return groups.size();
	}
	
	public void setGroups(List<GroupInfo> gros){
		this.groups = gros;
		// Passing null throws at this size lookup.
		UcsLogger.logDebug(TAG, "setdata() size="+this.groups.size());
	}
	
	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupListViewHolder vh;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.lv_group_item,parent,false);
			vh = new GroupListViewHolder();
			vh.avatar = (ImageView) convertView.findViewById(R.id.iv_header1);
			vh.name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.telNum = (TextView) convertView.findViewById(R.id.tv_tel_num);
			vh.nameOfSearch = (TextView) convertView.findViewById(R.id.tv_name_of_search);
			vh.checkBox = (CheckBox) convertView.findViewById(R.id.iv_check);
			convertView.setTag(vh);
		}else{
			vh = (GroupListViewHolder) convertView.getTag();
		}
		
		GroupInfo gro = groups.get(position);
		UcsLogger.logDebug(TAG, "getview() groupInfo=" + gro);

		PortraitUtil.fillIcenterPortrait(context, gro.groupUri, vh.avatar);
		String strGroupName=GroupNameUtil.getDisplayName(gro.groupUri);
		
		// Falls back to a generic group chat title when the group uri has no display name.
		if (TextUtils.isEmpty(strGroupName)){
			strGroupName=context.getString(R.string.str_group_chat_title);
		}
		
		UcsLogger.logDebug(TAG, "displaynameytest-->strGroupName="+strGroupName);
		String strAdminUserName = GroupNameUtil.getDisplayName(gro.groupOwnerUri);
		// With no owner name, the second line is empty. Otherwise the admin label is put before
		// the name.
		if (TextUtils.isEmpty(strAdminUserName)){
			strAdminUserName = "";
		}else{
			strAdminUserName = context.getString(R.string.str_admin) + strAdminUserName;
		}
		UcsLogger.logDebug(TAG, "displaynameytest-->ownerName="+strAdminUserName);
		// Each branch sets the visibility of all three text views, because a recycled row may come
		// from the other mode.
		if(null != highlightKeywords && !highlightKeywords.isEmpty()){
			String groupMembers = getMemberSummary(gro);
			// With no member summary, the group name goes into the separate search-name view and
			// the second line is hidden.
			if (TextUtils.isEmpty(groupMembers))
			{
				vh.name.setVisibility(View.GONE);
				vh.nameOfSearch.setVisibility(View.VISIBLE);
				vh.nameOfSearch.setText(FaceParser.getInstance().toSpannableFromList(context, strGroupName, highlightKeywords));
				vh.telNum.setVisibility(View.GONE);
			}
			else
			{
				String searchName;
				vh.nameOfSearch.setVisibility(View.GONE);
				vh.name.setVisibility(View.VISIBLE);
				vh.name.setText(FaceParser.getInstance().toSpannableFromList(context, strGroupName, highlightKeywords));
				
				// The member summary follows a fixed label, and the keywords are highlighted
				// across both.
				searchName = this.context.getString(R.string.search_of_group_show_members) + groupMembers;
				
				
				vh.telNum.setVisibility(View.VISIBLE);
				vh.telNum.setText(FaceParser.getInstance().toSpannableFromList(context, searchName, highlightKeywords));
			}
			
		}else{
			vh.nameOfSearch.setVisibility(View.GONE);
			vh.name.setVisibility(View.VISIBLE);
			vh.telNum.setVisibility(View.VISIBLE);
			vh.name.setText(strGroupName);
			vh.telNum.setText(strAdminUserName);
		}
		
		//make sure no checkbox on
		vh.checkBox.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private String getMemberSummary(GroupInfo gro) {
		// Returns an empty string when the group has no member list.
		String meberSummaryString = "";
		if (gro.memberList == null || gro.memberList.isEmpty()) 
		{
			return meberSummaryString;
		}
		
		int i = 0;
		// Appends at most four members. The check runs after appending, so when i reaches 3 the
		// fourth entry has been added and the loop stops.
		for (GroupMemberInfo member : gro.memberList) {
			// Each entry is name plus memberId when PreferenceUtil.isChinese() is true, and enName
			// plus memberId otherwise, followed by the separator.
			if(PreferenceUtil.isChinese())
			{
				meberSummaryString = meberSummaryString + member.name+member.memberId+"、";
			}
			else
			{
				meberSummaryString = meberSummaryString+member.enName + member.memberId+"、";
			}
			if (i>=3)
			{
				break;
			}
			i++;
		}
		
		if (TextUtils.isEmpty(meberSummaryString)) 
		{
			return "";
		} else 
		{
			// Drops the trailing separator. For example, members A with id 1 and B with id 2 give
			// A1、B2.
			meberSummaryString = meberSummaryString.substring(0,meberSummaryString.length()-1);
		}
		return meberSummaryString;
	}
	
	class GroupListViewHolder{
		public ImageView avatar;
		public TextView name;
		public TextView telNum;
		public TextView nameOfSearch;
		public CheckBox checkBox;
	}
}
