/*
 * Backs a list for picking members while booking a meeting, with each row showing name plus ID,
 * department, avatar and, when the adapter is selectable, a checkbox. The chosen members live in
 * selectedMembers, which getSelectedMembers hands to callers as the live list, and
 * addSelectedMembers or setMembers can preload it. Each checkbox change updates that list and
 * posts a MeetingMemberEvent of type SELECT_ACTION on the default EventBus. setHighlightKeyword
 * does not redraw, so the keyword shows on the next getView, for example after setMembers calls
 * notifyDataSetChanged.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.sdk_ucsp.event.MeetingMemberEvent;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 预约会议时选择成员的adapter
 */
public class BookMeetingMemberAdapter extends BaseAdapter
{
    private final String tag = BookMeetingMemberAdapter.class.getSimpleName();

    /**
     * Rows index this list directly by position; setMembers replaces a null argument with an empty
     * list, so it stays non-null.
     */
    private List<BookMeetingMember> memberList = new ArrayList<>();

    /**
     * Kept in the order members were checked and can hold members not in memberList, since
     * setMembers keeps earlier selections when the shown list changes.
     */
    private List<BookMeetingMember>  selectedMembers = new ArrayList<>();

    private LayoutInflater inflater;

    private Context context;

    /**
     * Fixed at construction; when false every row hides its checkbox and clears the row click
     * listener.
     */
    private boolean canSelected;

    /**
     * Null or empty shows plain text; any other value is passed to FaceParser as the single
     * highlight term for both name and department.
     */
    private String searchKey;

    public BookMeetingMemberAdapter(Context context, boolean canSelect)
    {
        this.context = context;
        canSelected = canSelect;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return memberList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(memberList == null)
        {
            return convertView;
        }

        BookMeetingMember member = memberList.get(position);
        if (member == null)
        {
            return convertView;
        }

        MeetingParticipantViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.meeting_participant_item, null);
            holder = new MeetingParticipantViewHolder();
            holder.rlRoot = (RelativeLayout) convertView.findViewById(R.id.root);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.member_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.member_name);
            holder.tvDeptName = (TextView) convertView.findViewById(R.id.member_id);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        }
        else
        {
            holder = (MeetingParticipantViewHolder) convertView.getTag();
        }
        // name + id
        String nameID = member.getShowName() + member.userId;
        // 展示个人信息
        if (TextUtils.isEmpty(searchKey))
        {
            holder.tvName.setText(nameID);
            holder.tvDeptName.setText(member.getShowDeptFullName());
        }
        // 搜索高亮
        else
        {
            holder.tvName.setText(FaceParser.getInstance().toSpannable(context, nameID, new String[]{searchKey}));
            holder.tvDeptName.setText(FaceParser.getInstance().toSpannable(context, member.getShowDeptFullName(), new String[]{searchKey}));
        }

        // 设置头像
        PortraitUtil.fillIcenterPortrait(context, GroupNameUtil.extractName(SipDeviceUtil.buildSipUri(member.userId)),
                holder.ivHead);

        // Rows are recycled, so each branch below sets visibility, enabled state and listeners
        // again rather than trusting what the reused view had.
        if (canSelected)
        {
            holder.cbCheck.setVisibility(View.VISIBLE);
            // 创建者
            if (member.memberRole == true)
            {
                // bindCheckBox is not called for the creator, so the creator's box is shown
                // disabled and the row has no listeners.
                holder.cbCheck.setOnCheckedChangeListener(null);
                holder.rlRoot.setOnClickListener(null);
                // The creator's box is checked only if the creator is already in selectedMembers,
                // for example preloaded through addSelectedMembers or setMembers with select-all.
                holder.cbCheck.setChecked(selectedMembers.contains(member));
                holder.cbCheck.setEnabled(false);
            }
            else
            {
                holder.cbCheck.setEnabled(true);
                bindCheckBox(holder, member);
            }
        }
        else
        {
            holder.cbCheck.setVisibility(View.GONE);
            holder.rlRoot.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * 绑定选中框和条目点击
     */
    protected void bindCheckBox(final MeetingParticipantViewHolder holder, final BookMeetingMember bean)
    {
        // The listener is removed before setChecked so that restoring a recycled row's checked
        // state does not fire onMemberChecked, which would change selectedMembers and post an
        // event for a row the user never touched.
        holder.cbCheck.setOnCheckedChangeListener(null);
        holder.cbCheck.setEnabled(true);
        holder.cbCheck.setChecked(selectedMembers.contains(bean));
        holder.cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onMemberChecked(bean, buttonView, isChecked));
        // A row tap only flips the checkbox; that flip fires the checkbox listener, so taps and
        // direct checks both update the selection through onMemberChecked.
        holder.rlRoot.setOnClickListener(v -> toggleCheck(holder, v));
    }

    /**
     * 会议成员数据选中
     */
    private void onMemberChecked(BookMeetingMember bean, CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            selectedMembers.add(bean);
        }
        else
        {
            selectedMembers.remove(bean);
        }
        // The event carries no member, only the SELECT_ACTION type, and is posted for both check
        // and uncheck.
        EventBus.getDefault().post(new MeetingMemberEvent(null, MeetingMemberEvent.TYPE.SELECT_ACTION));
    }

    /**
     * 点击条目切换选中状态
     */
    private static void toggleCheck(MeetingParticipantViewHolder holder, View v)
    {
        holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes decide which boxes appear
     * checked on the next redraw.
     */
    public List<BookMeetingMember> getSelectedMembers()
    {
        return selectedMembers;
    }

    public void addSelectedMembers(List<BookMeetingMember> members)
    {
        // Appends the members as given, with no contains check, unlike setMembers.
        selectedMembers.addAll(members);
    }

    static class MeetingParticipantViewHolder
    {
        TextView tvName;
        TextView tvDeptName;
        ImageView ivHead;
        CheckBox cbCheck;
        RelativeLayout rlRoot;
    }

    public void setMembers(List<BookMeetingMember> members, boolean isSelectedAll) {
        // With isSelectedAll true, each shown member not yet contained is added; for example, a
        // selection of {A} with members [A, B] becomes {A, B}. With false, the earlier selection
        // is kept as it is, not cleared.
        memberList = members != null ? members : new ArrayList<BookMeetingMember>();
        if(isSelectedAll){
            for (BookMeetingMember bookMeetingMember : memberList) {
                if (!selectedMembers.contains(bookMeetingMember)) {
                    selectedMembers.add(bookMeetingMember);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setHighlightKeyword(String searchKey)
    {
        this.searchKey = searchKey;
    }
}
