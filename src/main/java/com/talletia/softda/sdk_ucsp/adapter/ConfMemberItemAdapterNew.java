/*
 * Binds a conference member list made of category header rows (item type 0) and member rows (item
 * type 1), each type read from the item's own getType. It also tracks a multi-selection of members
 * keyed by user URI. setItems first collects non-host members with status 3 into connectedMembers,
 * the pool used by toggleSelectAll, isAllChecked and the category row's select-all box. Each
 * clickable child view carries its member or category as a tag, so the single listener given to
 * the constructor can tell which row and control was tapped. How a row looks also depends on
 * shared state read from UcspManager, such as the display code and whether the local user owns the
 * call.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.bean.ConfMemberCategory;
import com.talletia.softda.sdk_ucsp.bean.ConfMemberInfoNew;
import com.talletia.softda.sdk_ucsp.bean.ConfMemberItem;
import com.talletia.softda.sdk_ucsp.bean.GroupMemberCategory;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ConfMemberItemAdapterNew extends BaseRecyclerViewAdapter
{
    private final String logTag = "ConfMemberItemAdapterNew";

    private String highlightKeyword;
    /**
     * Keyed by getUserUri, so two member objects with the same URI count as one selection. The map
     * is also locked explicitly so that each check-then-update sequence runs as one step.
     */
    private ConcurrentHashMap<String, ConfMember> checkedMembers = new ConcurrentHashMap<>();

    /**
     * Rebuilt by every setItems call; the category row and the select-all logic both read it.
     */
    public List<ConfMember> connectedMembers = new ArrayList<>();

    public ConfMemberItemAdapterNew(Context context, RecyclerView recyclerView,
                                    View.OnClickListener clickListener)
    {
        super(context, recyclerView, clickListener);
        connectedMembers = new ArrayList<>();
    }


    /**
     * 设置匹配的关键字
     */
    public void setHighlightKeyword(String keyword)
    {
        highlightKeyword = keyword;
    }

    /**
     * newItems must not be null, and every element must be a ConfMemberItem, because the loop
     * iterates and casts them before the base call. connectedMembers is rebuilt first, so it
     * matches the rows the base call stores.
     */
    @Override
    public synchronized void setItems(List newItems)
    {
        connectedMembers.clear();
        for (ConfMemberItem item : (List<ConfMemberItem>)newItems)
        {
            if (item.getType() == 1)
            {
                ConfMember confMember = (ConfMember) item.getItem();
                // A null member, the host, and any status other than 3 are left out, so select-all
                // can never select the host.
                if (confMember != null && !confMember.isSponsor() && confMember.getStatus() == 3)
                {
                    connectedMembers.add(confMember);
                }
            }
        }
        super.setItems(newItems);
    }

    /**
     * Tapping the same member twice returns it to unchecked. A null member is ignored without a
     * redraw. The full redraw updates both the member's checkbox and the category row's select-all
     * state.
     */
    public  void toggleChecked(ConfMember checkedConfMember)
    {
        ConfLog.logInfo(logTag, "checkedConfMember:" + checkedConfMember);

        if(checkedConfMember == null)
        {
            return;
        }

        String confMemberId = checkedConfMember.getUserUri();
        synchronized (checkedMembers)
        {
            if (checkedMembers.containsKey(confMemberId))
            {
                checkedMembers.remove(confMemberId);
            }
            else
            {
                checkedMembers.put(confMemberId, checkedConfMember);
            }
        }

        notifyDataSetChanged();
    }

    public void clearChecked()
    {
        synchronized (checkedMembers)
        {
            checkedMembers.clear();
        }
        notifyDataSetChanged();
    }

    public ConcurrentHashMap<String, ConfMember> getCheckedMembers()
    {
        return checkedMembers;
    }

    /**
     * When not every connected member is checked, the selection is replaced by exactly the
     * connected members, dropping any checked member outside that pool; otherwise it is emptied.
     * For example, with three connected members and two checked, the map ends with three entries
     * and true is returned; a second call empties it and returns false.
     */
    public synchronized boolean toggleSelectAll()
    {
        boolean isSelectAllAfterClick;
        synchronized (checkedMembers)
        {
            if (!isAllChecked())
            {
                checkedMembers.clear();
                for (ConfMember member : connectedMembers)
                {
                    checkedMembers.put(member.getUserUri(), member);
                }
                isSelectAllAfterClick = true;
            }
            else
            {
                checkedMembers.clear();
                isSelectAllAfterClick = false;
            }
        }
        notifyDataSetChanged();
        return isSelectAllAfterClick;
    }

    /**
     * Checks that every connected member is checked. With no connected members this is always true, and toggleSelectAll then
     * clears instead of selecting.
     */
    public boolean isAllChecked()
    {
        ConfLog.logInfo(logTag, "isCheckedAll checkedMembers:" + checkedMembers.size() + " connectedMembers:" +
                connectedMembers.size());
        // Checked members that are not in connectedMembers do not affect the result.
        for (ConfMember member : connectedMembers)
        {
            if (!checkedMembers.containsKey(member.getUserUri()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Common holder type, so createItemViewHolder can return either row kind and bindViewHolder
     * can cast by view type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View v)
        {
            super(v);
        }
    }

    public class MemberViewHolder extends ViewHolder
    {
        public RelativeLayout rlMemberContent;
        public ImageView ivHeader;
        public GifImageView gifCalling;
        public ImageView ivShield;
        public TextView tvName;
        public TextView tvHost;
        public TextView tvStatus;
        public ImageView ivVolume;
        public ImageView ivMore;
        public CheckBox cbCheck;
        public TextView tvInvite;
        public View viewLine;

        public MemberViewHolder(View v)
        {
            super(v);
            rlMemberContent = v.findViewById(R.id.rl_member_content);
            ivHeader = v.findViewById(R.id.iv_header1);
            gifCalling = v.findViewById(R.id.grid_member_calling);
            ivShield = v.findViewById(R.id.grid_member_shield);
            tvName = v.findViewById(R.id.tv_name);
            tvHost = v.findViewById(R.id.tv_host);
            tvStatus = v.findViewById(R.id.tv_status);
            ivVolume = v.findViewById(R.id.iv_volume);
            ivMore = v.findViewById(R.id.tv_more);
            cbCheck = v.findViewById(R.id.iv_check);
            tvInvite = v.findViewById(R.id.tv_invite);
            viewLine = v.findViewById(R.id.view_line);

            // Every control shares the constructor's listener; bind later attaches the member as a
            // tag so the listener can find it.
            bindClickListener(rlMemberContent);
            bindClickListener(ivHeader);
            bindClickListener(ivShield);
            bindClickListener(gifCalling);
            bindClickListener(ivMore);
            bindClickListener(cbCheck);
            bindClickListener(tvInvite);
        }

        void bind(ConfMemberInfoNew confMemberInfoNew, int position)
        {
            ConfMember confMember = confMemberInfoNew.getItem();

            rlMemberContent.setTag(confMember);
            // The avatar, shield and calling views store the member under the key
            // R.id.conf_member, while the other controls use the plain tag. The listener must
            // therefore read each kind with the matching getTag call.
            ivHeader.setTag(R.id.conf_member, confMember);
            ivShield.setTag(R.id.conf_member, confMember);
            gifCalling.setTag(R.id.conf_member, confMember);
            ivMore.setTag(confMember);
            cbCheck.setTag(confMember);
            tvInvite.setTag(confMember);

            String memberName = confMember.getNameAndId();
            int memberStatus = confMember.getStatus();
            int endReason = confMember.getEndReason();
            int extendReason = confMember.getExtendEndReason();
            int memberVolume = confMember.getVolume();
            boolean isShowHost = confMember.isSponsor();
            boolean isShowH = confMember.isUiShowLine();

            //状态复位
            gifCalling.setVisibility(View.GONE);
            // Holders are recycled, so every optional control starts hidden here and the branches
            // below only turn on what applies to this member.
            ivShield.setVisibility(View.GONE);
            ivVolume.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            cbCheck.setVisibility(View.GONE);
            tvInvite.setVisibility(View.GONE);
            tvHost.setVisibility(View.GONE);

            String status;

            PortraitUtil.fillIcenterPortrait(context, confMember.getUserUri(), ivHeader);
            // With a keyword set, the matching part of the name is coloured through StringUtil2;
            // otherwise the plain name is shown.
            if (!TextUtils.isEmpty(highlightKeyword))
            {
                tvName.setText(StringUtil2.highlightKeyword(
                        context, memberName, highlightKeyword,
                        R.color.conf_FF3B92FB));
            }
            else
            {
                tvName.setText(memberName);
            }

            // Status 3 is the same value setItems uses to fill connectedMembers. A member in
            // network-loss state still takes this branch but gets the interruption label.
            if (memberStatus == 3)
            {
                if (confMember.isNetworkLossState())
                {
                    status = context.getString(R.string.ucsp_network_interruption);
                }
                else
                {
                    if (extendReason == 20015)
                    {
                        status = context.getString(R.string.ucsp_tel_calling);
                    }
                    else
                    {
                        status = context.getString(R.string.ucsp_in_meeting);
                    }
                }
                tvName.setTextColor(ContextCompat.getColor(context, R.color.conf_FFFFFF_90));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.conf_FFFFFF_52));

                ivVolume.setVisibility(View.VISIBLE);
                //如果自身静音 或者对方静音
                if (confMember.isMuteOrselfMute())
                {
                    ivVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_off));
                }
                else
                {
                    // Volume bands include their lower bound: 90 and above, 60 to 89, 30 to 59,
                    // and below 30. For example, 75 picks ucsp_voice_60 and 29 picks ucsp_voice_0.
                    if (memberVolume >= 90)
                    {
                        ivVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_90));
                    }
                    else if (memberVolume >= 60)
                    {
                        ivVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_60));
                    }
                    else if (memberVolume >= 30)
                    {
                        ivVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_30));
                    }
                    else
                    {
                        ivVolume.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_voice_0));
                    }
                }

                // With display code 1 the row offers selection. The host gets no checkbox, and
                // both the checked and unchecked states are set explicitly because a recycled
                // CheckBox keeps its last value. Otherwise a lost-network member gets the invite
                // action, or, when the local user owns the call, a non-host member gets the more
                // menu.
                if (UcspManager.getInstance().getConfDisplayCode() == 1)
                {
                    if (confMember.isSponsor())
                    {
                        cbCheck.setVisibility(View.GONE); // Host invisible
                    }
                    else if (checkedMembers.containsKey(confMember.getUserUri()))
                    {
                        cbCheck.setVisibility(View.VISIBLE);
                        cbCheck.setChecked(true);
                    }
                    else
                    {
                        cbCheck.setVisibility(View.VISIBLE);
                        cbCheck.setChecked(false);
                    }
                }
                else
                {
                    if (confMember.isNetworkLossState())
                    {
                        tvInvite.setVisibility(View.VISIBLE);
                    }
                    else if (UcspManager.getInstance().isCallOwner() && !confMember.isSponsor())
                    {
                        ivMore.setVisibility(View.VISIBLE);
                    }
                }
            }
            else if (memberStatus == 0 || memberStatus == 1 || memberStatus == 2)
            {
                // Statuses 0, 1 and 2 share the inviting label and the calling animation; the cast
                // requires the GifImageView to hold a GifDrawable.
                status = context.getString(R.string.ucsp_inviting);
                gifCalling.setVisibility(View.VISIBLE);
                ((GifDrawable)gifCalling.getDrawable()).setAlpha(200);
                tvName.setTextColor(ContextCompat.getColor(context, R.color.conf_FFFFFF_52));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.conf_FFFFFF_26));
            }
            else
            {
                // Any other status ends up here. The label comes from endReason, and for 10013
                // from extendReason, with the disconnected label as the fallback for unmatched
                // codes. The invite action and shield icon are then shown.
                if (endReason == 10011)
                {
                    status = context.getString(R.string.ucsp_not_in);
                }
                else if (endReason == 10013)
                {
                    if(extendReason== 30004)
                    {
                        status = context.getString(R.string.conf_status_version_unsupported);
                    }
                    else if (extendReason== 20001)
                    {
                        status = context.getString(R.string.ucsp_not_answer);
                    }
                    else if (extendReason== 20015)
                    {
                        status = context.getString(R.string.ucsp_tel_calling);
                    }
                    else if (extendReason== 20003)
                    {
                        status = context.getString(R.string.ucsp_busy);
                    }
                    else
                    {
                        status = context.getString(R.string.ucsp_disconnected);
                    }
                }
                else if (endReason == 10007
                        || endReason == 10003
                        )
                {
                    status = context.getString(R.string.ucsp_quited_the_meeting);
                }
                else
                {
                    status = context.getString(R.string.ucsp_disconnected);
                }

                tvInvite.setVisibility(View.VISIBLE);
                ivShield.setVisibility(View.VISIBLE);
                tvName.setTextColor(ContextCompat.getColor(context, R.color.conf_FFFFFF_52));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.conf_FFFFFF_26));
            }

            // Every branch above assigns status. When the host label is visible, the status text
            // gets a leading space.
            if(isShowHost)
            {
                tvHost.setVisibility(View.VISIBLE);
                tvStatus.setText(" " + status);
            }
            else
            {
                tvStatus.setText(status);
            }

            // Runs after all branches, so these two UcspManager conditions hide the invite action
            // whichever branch made it visible.
            if (UcspManager.getInstance().isVideoMuted() &&
                    UcspManager.getInstance().isNeedToCloudMeetingServer())
            {
                tvInvite.setVisibility(View.GONE);
            }

            // The divider is set on both paths because the holder may have shown it for another
            // member.
            if (isShowH)
            {
                viewLine.setVisibility(View.VISIBLE);
            } else
            {
                viewLine.setVisibility(View.GONE);
            }

        }
    }

    public class CategoryViewHolder extends ViewHolder
    {
        public TextView tvTitle;
        public TextView tvInviteAll;
        public CheckBox cbSelectAll;

        public CategoryViewHolder(View v)
        {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title);
            tvInviteAll = v.findViewById(R.id.tv_invite_all);
            cbSelectAll = v.findViewById(R.id.cb_select_all);
            bindClickListener(tvInviteAll);
            bindClickListener(cbSelectAll);
        }

        void bind(ConfMemberCategory categoryItem, int position)
        {
            // Both controls carry the category, so the shared listener knows which group an
            // invite-all or select-all tap refers to.
            GroupMemberCategory category = categoryItem.getItem();
            tvInviteAll.setTag(category);
            cbSelectAll.setTag(category);
            boolean inMeeting = category.isInMeeting();
            int count = category.getMemberCount();
            String title;
            // Reset before the branches for the same recycling reason as in member rows.
            tvInviteAll.setVisibility(View.GONE);
            cbSelectAll.setVisibility(View.GONE);
            if (inMeeting)
            {
                //如果是与会
                title = context.getString(R.string.ucsp_members_in_meeting);
                if (UcspManager.getInstance().getConfDisplayCode() == 1)
                {
                    //并且有可选的与会成员时才显示checkbox
                    if(connectedMembers.size()>0)
                    {
                        // The box is shown only with display code 1 and at least one connected
                        // member. With an empty pool, isAllChecked would report true and the box
                        // would appear checked.
                        cbSelectAll.setVisibility(View.VISIBLE);
                        if (isAllChecked())
                        {
                            cbSelectAll.setChecked(true);
                        }
                        else
                        {
                            cbSelectAll.setChecked(false);
                        }
                    }
                }
            }
            else
            {
                //如果不与会且是主持人的话显示全部邀请
                if(UcspManager.getInstance().isCallOwner())
                {
                    // Invite-all appears on the not-in-meeting category only when the local user
                    // owns the call.
                    tvInviteAll.setVisibility(View.VISIBLE);
                }
                title = context.getString(R.string.ucsp_members_not_in_meeting);
            }
            // The count comes from the category, not from the rows in this adapter; for example, a
            // count of 4 appends ·4 to the title.
            title += "·" + count;
            tvTitle.setText(title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * viewType 1 builds a member row, and any other value builds a category row, including the -1
     * returned for a position with no item. Inflating with a null parent means the XML root's
     * layout attributes are not applied.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder viewHolder;
        if (1 == viewType)
        {
            viewHolder = new MemberViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_conf_group_member_content, null));
        }
        else
        {
            viewHolder = new CategoryViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_conf_group_member_title, null));
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Replaces the base header and footer scheme: the type comes straight from the item, and a
        // null from getItem gives -1.
        ConfMemberItem item = (ConfMemberItem)getItem(position);
        if (item != null)
        {
            return item.getType();
        }
        else
        {
            return -1;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindViewHolder((ViewHolder)viewHolder, position);
    }

    public void bindViewHolder(ViewHolder viewHolder, int position)
    {
        // The view type is recomputed from the same item, so the holder cast matches what
        // onCreateViewHolder built. Type 1 items must be ConfMemberInfoNew and type 0 items
        // ConfMemberCategory; any other type leaves the holder unbound.
        int type = getItemViewType(position);
        if (1 == type)
        {
            ConfMemberInfoNew confMemberInfoNew = (ConfMemberInfoNew)getItem(position);
            if (confMemberInfoNew != null)
            {
                ((MemberViewHolder)viewHolder).bind(confMemberInfoNew, position);
            }
        }
        else if (type == 0)
        {
            ConfMemberCategory confMemberCategory = (ConfMemberCategory)getItem(position);
            if (confMemberCategory != null)
            {
                ((CategoryViewHolder)viewHolder).bind(confMemberCategory, position);
            }
        }
    }
}
