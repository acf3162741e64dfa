/*
 * Binds authorised-member rows in a RecyclerView, each showing name with user id, department,
 * avatar and, for members without normal access, an optional external-access switch. Adapter flags
 * steer the rows: showSwitch and showRightInfo are read when a holder is built, and showSwitch and
 * switchEnabled again on each bind. Taps on the centre area go to onItemClick, taps on the right
 * area to onItemLongClick and switch flips to onItemCheckChanged, all through the one
 * ItemListener.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.widget.listener.ItemListener;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.avatar.AvatarLoader;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;
import cn.com.talletia.lib.zm.view.ListItemView;
import cn.com.talletia.lib.zm.view.RoundRectangleImageView;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.base.BaseRecyclerViewAdapter;
import cn.com.talletia.zmail.lib.calendar.ui.controls.SwitchButton;

/**
 * Description: 授权人adapter
 *
 */

public class AuthMemberAdapter extends BaseRecyclerViewAdapter {

    /**
     * Whether the external-access switch may appear; read when a holder is built and again on
     * every bind.
     */
    private boolean showSwitch;
    private boolean showRightInfo;
    private ListItemView.ItemChildChangedListener childChangedListener;
    private ItemListener<T_Auth_MemberInfo> clickListener;
    /**
     * Enables the switch and decides whether flips are reported; a disabled switch gets no change
     * listener from bind.
     */
    private boolean switchEnabled;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMemberViewHolder((AuthMemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    public AuthMemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row layout's own root layout params are not applied
        // against the RecyclerView.
        return new AuthMemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_auth_member, null));
    }

    public void bindMemberViewHolder(AuthMemberViewHolder holder, int position) {
        // Base binding runs first; a null item at this position skips bind and leaves a recycled
        // holder showing its old contents.
        super.onBindViewHolder(holder, position);
        T_Auth_MemberInfo item = (T_Auth_MemberInfo) getItem(position);
        if (item != null) {
            holder.bind(item, position);
        }
    }

    class AuthMemberViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows the ViewHolder's own itemView: inside this holder itemView means the
         * ListItemView found by id, not the inflated root.
         */
        private final ListItemView itemView;
        private final SwitchButton checkSwitch;
        private final TextView nameView;
        private final TextView subtitleView;
        private final RoundRectangleImageView avatarView;
        private final TextView rightView;

        public AuthMemberViewHolder(View itemView) {
            super(itemView);

            this.itemView = ViewHelper.findById(itemView, R.id.member_auth_itemview);
            avatarView = ViewHelper.findById(itemView, R.id.iv_head);
            nameView = ViewHelper.findById(itemView, R.id.tv_name_info);
            subtitleView = ViewHelper.findById(itemView, R.id.tv_t_info);
            rightView = ViewHelper.findById(itemView, R.id.item_right);
            checkSwitch = ViewHelper.findById(itemView, R.id.id_cb_visit_with_detail);
            // Visibility here comes from the adapter flags at creation; bind may change the switch
            // later, but the indicator icon and right text keep what is set here.
            checkSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);

            if (!showRightInfo) {
                ViewHelper.findById(itemView, R.id.iv_icon_indicate).setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
            } else {
                ViewHelper.findById(itemView, R.id.iv_icon_indicate).setVisibility(View.GONE);
                rightView.setVisibility(View.VISIBLE);
            }
        }

        void bind(T_Auth_MemberInfo itemInfo, final int position) {
            String account = itemInfo.getUserID();
            String userName = itemInfo.getDisplayName();
            String jobName = itemInfo.getDepartment();
            // Name and user id are joined with no separator, so display name Ann and id a01 give
            // Anna01.
            final String displayName = userName + account;
            nameView.setText(displayName);
            subtitleView.setText(jobName);

            //设置开关的UI显现隐藏
            if (itemInfo.isNormalAccess()) {
                checkSwitch.setVisibility(View.GONE);
            } else {
                if (showSwitch) {
                    checkSwitch.setVisibility(View.VISIBLE);
                    checkSwitch.setCheckedWithOutAnimate(itemInfo.isExternalAccess());
                    checkSwitch.setEnabled(switchEnabled);
                    // The listener captures position and itemInfo from this bind, so a flip
                    // reports the row as it was when bound.
                    if (switchEnabled){
                        checkSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(SwitchButton switchButton, boolean checked) {
                                if (clickListener != null){
                                    clickListener.onItemCheckChanged(position, itemInfo, checked);
                                }
                            }
                        });
                    }
                }
            }

            // Member fields are packed into an AccountCredentials for the AvatarLoader of the
            // currently held account, which draws into avatarView.
            AccountCredentials accountInfo = new AccountCredentials();
            accountInfo.setToken(userName);
            accountInfo.setPassword(account);
            accountInfo.setUser(itemInfo.getEmail());
            accountInfo.setSecret(itemInfo.getName());
            AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(), AvatarLoader.class)
                    .loadAvatar(context.getApplicationContext(), accountInfo, avatarView);

            // The right-hand area reports through onItemLongClick, kept apart from the centre-area
            // tap below.
            itemView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemLongClick(position, itemInfo);
                    }
                }
            });
            itemView.setItemChildChangedListener(childChangedListener);
            // The auth id is stored as the ListItemView's tag, next to the child-changed listener.
            itemView.setTag(itemInfo.getAuthID());
            itemView.findViewById(R.id.item_center).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(position, itemInfo);
                }
            });

        }
    }

    /**
     * Does nothing when no listener is set; protected so subclasses can change how row taps are
     * reported.
     */
    protected void notifyItemClick(int position, T_Auth_MemberInfo itemInfo) {
        if (clickListener != null) {
            clickListener.onItemClick(position, itemInfo);
        }
    }
}
