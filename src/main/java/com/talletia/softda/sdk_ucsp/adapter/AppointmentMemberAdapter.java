/*
 * Supplies list rows for booked-meeting members, each showing a display name, the raw user id and
 * a portrait. The adapter holds the member list by reference and replaces it through setMembers,
 * which turns null into an empty list and asks the attached list view to redraw. getView recycles
 * row views through a holder stored as the row's tag, so each inflated row looks up its child
 * views only once.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointmentMemberAdapter extends BaseAdapter {
    private final String tag = AppointmentMemberAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after the constructor or setMembers run, because a null argument becomes a new
     * empty ArrayList, so getCount returns 0 rather than throwing.
     */
    private List<BookMeetingMember> members;

    public AppointmentMemberAdapter(Context context, List<BookMeetingMember> members) {
        this.context = context;
        this.members = (null == members) ? new ArrayList<>() : members;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Keeps the three child views of one inflated row; it is stored as the row's tag so a recycled
     * row skips findViewById.
     */
    class MemberViewHolder {
        TextView nameView;
        TextView idView;
        ImageView headView;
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
        // The position doubles as the id, so an id can point to a different member after
        // setMembers swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == members) {
            return convertView;
        }

        BookMeetingMember item = members.get(position);
        // A null entry in the list returns convertView as passed in, without binding anything to
        // it.
        if (null == item) {
            return convertView;
        }


        MemberViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.appointment_meeting_member_item, null);

            holder = new MemberViewHolder();
            holder.headView = (ImageView) convertView.findViewById(R.id.member_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.member_name);
            holder.idView = (TextView) convertView.findViewById(R.id.member_id);
            // The holder is saved as the tag so the else branch below can read it back when this
            // row view is reused.
            convertView.setTag(holder);
        } else {

            holder = (MemberViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getShowName());
        holder.idView.setText(item.userId);

        // The portrait key is derived from the user id: it is built into a SIP URI, passed through
        // GroupNameUtil.extractName, and the result tells PortraitUtil which portrait to put into
        // the head view.
        PortraitUtil.fillIcenterPortrait(context, GroupNameUtil.extractName(SipDeviceUtil.buildSipUri(item.userId)), holder.headView);
        return convertView;
    }

    /**
     * Keeps the given list by reference and turns null into an empty list; notifyDataSetChanged
     * makes the list view query getCount and getView again.
     */
    public void setMembers(List<BookMeetingMember> members) {
        this.members = (null ==  members) ? new ArrayList<>() : members;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits to it reach the adapter, but the rows redraw only after
     * notifyDataSetChanged.
     */
    public List<BookMeetingMember> getMembers() {
        return members;
    }
}
