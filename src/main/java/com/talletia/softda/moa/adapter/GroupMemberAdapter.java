/*
 * Backs a ListView of group members, each row showing a portrait and the member's name with ID,
 * with matches of the current keyword highlighted. getView reuses convertView through a
 * MemberHolder kept as the view's tag. It reads the member at each position from the list given to
 * the constructor or to setMembers.
 */
package com.talletia.softda.moa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FriendItem> members;
    private String keyword = "";
    private boolean frozen = false;

    public GroupMemberAdapter(Context context, List<FriendItem> members) {
        this.context = context;
        this.members = members;
        // Needs a non-null context, because the inflater is fetched here.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * A null key becomes an empty keyword, which turns highlighting off in getView.
     */
    public void setKeyword(String newKey) {
        if (newKey != null) {
            this.keyword = newKey;
        } else {
            this.keyword = "";
        }
    }

    /**
     * Swaps the backing list only while frozen is false, and does not notify the list; callers
     * must call notifyDataSetChanged to redraw.
     */
    public void setMembers(List<FriendItem> newMembers) {
        if (!frozen) {
            this.members = newMembers;
        }
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.lv_group_member_item, null);
            holder = new MemberHolder();
            holder.avatarView = convertView.findViewById(R.id.iv_header1);
            holder.employeeIdView = convertView
                    .findViewById(R.id.tv_employee_id);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        FriendItem friendItem = members.get(position);
        String showStr = friendItem.getNameAndId();

        if (!TextUtils.isEmpty(keyword)) {
            holder.nameView.setText(StringUtil2.highlightKeyword(context, showStr, keyword));
        } else {
            holder.nameView.setText(showStr);
        }

        // A URI with content loads that member's portrait. A null or whitespace-only URI uses the
        // item's imageID drawable instead.
        if (!SipDeviceUtil.isWhitespaceOnly(friendItem.uri)) {
            PortraitUtil.fillIcenterPortrait(this.context, friendItem.uri,
                    holder.avatarView);
        } else {
            holder.avatarView.setImageResource(friendItem.imageID);
        }

        return convertView;

    }

    class MemberHolder {
        public ImageView avatarView;
        public TextView employeeIdView;
        public TextView nameView;
    }
}
