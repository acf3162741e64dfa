/*
 * Shows the members of an ongoing conference, each row with avatar, name, a status text and icon
 * derived from the member's status code, and controls chosen by operateMode: 0 for display, 1 for
 * selection checkboxes, 2 for mute and call buttons. Status 3 counts as talking, 0 to 2 as waiting
 * to join, and every other value as disconnected. Selection lives in checkedMembers, keyed by user
 * URI; it changes only through toggleChecked and clearChecked, and getCheckedMembers returns the
 * live map. The mute and call buttons share the caller's click listener, and each button's tag is
 * set to the row's ConfMember on every bind so the listener can tell which member was tapped. The
 * mode setters do not redraw, so a new mode shows on the next getView.
 */
package com.talletia.softda.sdk_ucsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.bean.ConfMember;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.avatar.PortraitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会议成员条目
 */

public class ConfMemberAdapter extends BaseAdapter
{
    private final String logTag = "ConfMemberItemAdapter";

    private Context context;
    private List<ConfMember> members;
    private LayoutInflater inflater;
    /**
     * Attached once to the mute and call buttons of each newly inflated row; rows identify their
     * member only through the button tags set in getView.
     */
    private View.OnClickListener clickListener;
    /** 参会成员布局类型 */
    private int layoutMode;
    /** 操作模式，默认展示模式 */
    private int operateMode = 0;
    /** 选中的成员(mute) */
    private ConcurrentHashMap<String, ConfMember> checkedMembers = new ConcurrentHashMap<>();
    
    public ConfMemberAdapter(Context context, List<ConfMember> members, View.OnClickListener clickListener)
    {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        this.members = (members == null ? new ArrayList<ConfMember>() : members);
        this.clickListener = clickListener;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * @param layoutMode 布局类型
     */
    public void setLayoutMode(int layoutMode)
    {
        // Read only when a row view is inflated; reused views skip inflation and keep the layout
        // they were created with.
        this.layoutMode = layoutMode;
    }
    
    /**
     * @param operateMode 操作模式 0 展示/1 选择/2 呼叫
     */
    public void setOperateMode(int operateMode)
    {
        // Rows pick up the new mode only when getView next runs, since this setter does not call
        // notifyDataSetChanged.
        this.operateMode = operateMode;
    }
    
    /**
     * 切换成员选中状态
     * @param checkedConfMember
     */
    public void toggleChecked(ConfMember checkedConfMember)
    {
        ConfLog.logInfo(logTag, "checkedConfMember:" + checkedConfMember);
        if(checkedConfMember == null)
        {
            return;
        }
        // The user URI is the key, so any ConfMember object with the same URI toggles the same
        // entry.
        String checkedUserUri = checkedConfMember.getUserUri();
        // The lock makes the containsKey check and the following remove or put a single step; the
        // concurrent map alone would not stop two toggles of the same URI from both seeing it
        // absent and both putting it.
        synchronized (checkedMembers)
        {
            if(checkedMembers.containsKey(checkedUserUri))
            {
                checkedMembers.remove(checkedUserUri);
            }
            else
            {
                // Stores the object passed in, so the map holds that instance, not the one in the
                // member list.
                checkedMembers.put(checkedUserUri, checkedConfMember);
            }
        }
    }
    
    /**
     * 清空选中状态
     */
    public void clearChecked()
    {
        synchronized (checkedMembers)
        {
            checkedMembers.clear();
        }
    }
    
    /**
     * 获取选中的列表
     * @return
     */
    public ConcurrentHashMap<String, ConfMember> getCheckedMembers()
    {
        // Returns the live map, not a copy, so caller changes appear in selection mode on the next
        // redraw.
        return checkedMembers;
    }

    @Override
    public int getCount()
    {
        return members.size();
    }

    @Override
    public Object getItem(int position)
    {
        return members.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(members == null)
        {
            return convertView;
        }
        
        ConfMember confMemberItem = members.get(position);
        if(confMemberItem == null)
        {
            return convertView;
        }
        
        // 创建一个Holder浏览类对象，减少findViewById的方法调用提高listview的加载性能
        ConfMemberViewHolder holder;
        if(convertView == null)
        {
            // Only a layoutMode of 1 selects the alternate row layout; 0 and every other value use
            // the standard one.
            if(layoutMode == 1)
            {
                convertView = inflater.inflate(R.layout.lv_group_member_item_conf_1, null);
            }
            else
            {
                convertView = inflater.inflate(R.layout.lv_group_member_item_conf, null);
            }
            
            holder = new ConfMemberViewHolder();
            holder.ivHeader = (ImageView)convertView.findViewById(R.id.iv_header1);
            holder.ivShield = (ImageView)convertView.findViewById(R.id.grid_member_shield);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.ivStatus = (ImageView)convertView.findViewById(R.id.iv_status);
            holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
            holder.cbCheck = (CheckBox)convertView.findViewById(R.id.iv_check);
            holder.cbDefaultSelected = (CheckBox)convertView.findViewById(R.id.iv_default_selected);
            holder.ibMute = (ImageButton) convertView.findViewById(R.id.ib_mute);
            holder.ivSponsor = (ImageView) convertView.findViewById(R.id.iv_sponsor);
            holder.ibCall = (ImageView) convertView.findViewById(R.id.ib_call);
            
            // Listeners are set only at creation, while the tags are refreshed on each bind, so a
            // recycled row reports its current member.
            holder.ibMute.setOnClickListener(clickListener);
            holder.ibCall.setOnClickListener(clickListener);
            
            convertView.setTag(holder);
        }
        else
        {
            // 取出holder
            holder = (ConfMemberViewHolder)convertView.getTag();
        }
        
        // Each optional control is hidden first because views are recycled; the status and mode
        // branches below show only what this member needs.
        holder.ivShield.setVisibility(View.GONE);
        
        holder.ibMute.setTag(confMemberItem);
        holder.ibMute.setVisibility(View.GONE);
        holder.cbCheck.setVisibility(View.GONE);
        holder.cbDefaultSelected.setVisibility(View.GONE);
        holder.ivStatus.setVisibility(View.GONE);
        holder.ivSponsor.setVisibility(View.GONE);
        
        holder.ibCall.setTag(confMemberItem);
        holder.ibCall.setVisibility(View.GONE);

        int status = confMemberItem.getStatus();
        int endReason = confMemberItem.getEndReason();
        int extendReason = confMemberItem.getExtendEndReason();
        boolean isEndBySelf = confMemberItem.endBySelf;

        // 通话中
        if (status == 3)
        {
            // Talking members get normal name colour and no shield, status icon or connecting
            // indicator.
            holder.tvStatus.setText(R.string.siptalking);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color_b4bbbf));
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.font_main_color_light_icenter));
        }
        // 等待加入
        else if (status == 0 || status == 1 || status == 2)
        {
            // Waiting members get the connecting icon and the shield over the avatar, with a faded
            // name.
            holder.tvStatus.setText(R.string.waiting_be_accept);
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.title_service_chose));
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_conf_connecting));
            holder.ivShield.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.font_main_color_light_icenter_30));
        }
        else 
        {
            // 版本不支持或已断开
            if(endReason == 10013 && extendReason == 30004)
            {
                // Only the exact pair endReason 10013 with extendReason 30004 shows the
                // unsupported text; any other combination, including either value alone, shows the
                // disconnected text.
                holder.tvStatus.setText(R.string.conf_status_version_unsupported);
            }
            else
            {
                holder.tvStatus.setText(R.string.conf_status_disconnected);
            }
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.conf_FF3B30));
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_conf_disconnected));

            // 除此之外全部为断开状态
            holder.ivShield.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.font_main_color_light_icenter_30));
        }
    
        // 是否发起人
        if(confMemberItem.isSponsor())
        {
            // The sponsor badge appears in every operate mode.
            holder.ivSponsor.setVisibility(View.VISIBLE);
        }
        // 操作模式
        switch (operateMode)
        {
            // 展示模式
            case 0:
                // Display mode shows only a muted icon, only for talking members, and only when
                // UcspManager.getInstance().isCallOwner() is false. Unmuted members show no mute control here.
                if (status == 3)
                {
                    if (!UcspManager.getInstance().isCallOwner())
                    {
                        if (confMemberItem.isMuteOrselfMute())
                        {
                            holder.ibMute.setVisibility(View.VISIBLE);
                            holder.ibMute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_mute_on));
                        }
                    }
                }
                break;
            // 选择模式
            case 1:
                // The sponsor gets only the default-selected box and is never checked through the
                // map here; every other member shows a checkbox whose state is read from
                // checkedMembers by user URI. The adapter sets no listener on cbCheck, so its
                // state changes only through toggleChecked or clearChecked followed by a redraw.
                if(confMemberItem.isSponsor())
                {
                    holder.cbDefaultSelected.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (checkedMembers.containsKey(confMemberItem.getUserUri()))
                    {
                        holder.cbCheck.setVisibility(View.VISIBLE);
                        holder.cbCheck.setChecked(true);
                    }
                    else
                    {
                        holder.cbCheck.setVisibility(View.VISIBLE);
                        holder.cbCheck.setChecked(false);
                    }
                }
                break;
            // 呼叫模式
            case 2:
                // Call mode shows controls only when UcspManager.getInstance().isCallOwner() is true. Talking
                // non-sponsors get both mute and call buttons, while a talking sponsor gets only
                // the muted icon, and only when muted.
                if (status == 3)
                {
                    if(UcspManager.getInstance().isCallOwner())
                    {
                        if (!confMemberItem.isSponsor())
                        {
                            holder.ibMute.setVisibility(View.VISIBLE);
                            if (confMemberItem.isMuteOrselfMute())
                            {
                                holder.ibMute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_mute_on));
                            }
                            else
                            {
                                holder.ibMute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_mute_off));
                            }
                            holder.ibCall.setVisibility(View.VISIBLE);
                            holder.ibCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_call_off));
                        }
                        else if (confMemberItem.isSponsor() && confMemberItem.isMuteOrselfMute())
                        {
                            holder.ibMute.setVisibility(View.VISIBLE);
                            holder.ibMute.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_mute_on));
                        }
                    }
                }
                else
                {
                    // For a non-talking member, the call owner sees the call button on
                    // non-sponsors: the call_off image for waiting statuses 0 to 2 and the call_on
                    // image for disconnected ones.
                    if ((status == 0 || status == 1 || status == 2))
                    {
                        if(UcspManager.getInstance().isCallOwner() && !confMemberItem.isSponsor())
                        {
                            holder.ibCall.setVisibility(View.VISIBLE);
                            holder.ibCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_call_off));
                        }
                    } else
                    {
                        if(UcspManager.getInstance().isCallOwner() && !confMemberItem.isSponsor())
                        {
                            holder.ibCall.setVisibility(View.VISIBLE);
                            holder.ibCall.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ucsp_call_on));
                        }
                    }
                }
                break;
            default:
                break;
        }
        
        // 名称
        String memberNames;
        // The name with ID is shown only when the call's media type returns exactly 1. Any other
        // value shows the plain name.
        if (UcspManager.getInstance().getCurrentMediaType() == 1)
        {
            // getNameAndId is used only when getCurrentMediaType returns 1, matching the comment
            // above.
            memberNames = confMemberItem.getNameAndId();
        }
        else
        {
            memberNames = confMemberItem.getName();
        }
        holder.tvName.setText(memberNames);
        
        // 头像
        PortraitUtil.fillIcenterPortrait(context, confMemberItem.getUserUri(), holder.ivHeader);
        
        // The avatar is looked up by the member's user URI before the row is returned.
        return convertView;
    }
    
    /**
     * Filled once per inflated row and stored as the view's tag, so reused rows skip the
     * findViewById lookups.
     */
    class ConfMemberViewHolder
    {
        /** 头像 **/
        public ImageView ivHeader;
        /** 头像遮罩 **/
        public ImageView ivShield;
        /** 成员名称 **/
        public TextView tvName;
        /** 状态图标 **/
        public ImageView ivStatus;
        /** 状态文本 **/
        public TextView tvStatus;
        /** 选中框 **/
        public CheckBox cbCheck;
        /** 默认选中 **/
        public CheckBox cbDefaultSelected;
        /** mute按钮 **/
        public ImageButton ibMute;
        /** 发起人标识 **/
        public ImageView ivSponsor;
        /**呼叫的按钮**/
        public ImageView ibCall;
    }
}
