/*
 * Binds a read-only list of other people's authorisations: name with user id, department, avatar
 * and an optional detail marker. showDetail is read when a holder is built and on each bind, and
 * the marker shows only for members without normal access who have external access. Tapping
 * anywhere on a row reports the member through notifyItemClick to the ItemListener.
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
import cn.com.talletia.lib.zm.view.RoundRectangleImageView;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;
import cn.com.talletia.zmail.lib.calendar.ui.adapter.base.BaseRecyclerViewAdapter;

/**
 * Description: 查看他人授权列表adapter
 *
 */

public class AuthMemberViewOthersAdapter extends BaseRecyclerViewAdapter {
    /**
     * Allows the detail marker; when false the marker stays hidden on every row, from holder
     * creation on.
     */
    private boolean showDetail;
    private ItemListener<T_Auth_MemberInfo> clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOthersViewHolder((OthersViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOthersViewHolder(parent, viewType);
    }

    public OthersViewHolder createOthersViewHolder(ViewGroup parent, int viewType) {
        // Null parent on inflation, so the row's root layout params are not applied against the
        // list.
        View root = LayoutInflater.from(context).inflate(R.layout.item_auth_member_view_other, null);
        return new OthersViewHolder(root);
    }

    public void bindOthersViewHolder(OthersViewHolder holder, int position) {
        // A null item skips bind, leaving a recycled holder's old contents.
        super.onBindViewHolder(holder, position);
        T_Auth_MemberInfo item = (T_Auth_MemberInfo) getItem(position);
        if (item != null) {
            holder.bind(item, position);
        }
    }

    class OthersViewHolder extends RecyclerView.ViewHolder {
        private final RoundRectangleImageView avatarView;
        private final TextView nameView;
        private final TextView subtitleView;
        private final View detailView;

        public OthersViewHolder(View itemView) {
            super(itemView);
            avatarView = ViewHelper.findById(itemView, R.id.iv_head);
            nameView = ViewHelper.findById(itemView, R.id.tv_name_info);
            subtitleView = ViewHelper.findById(itemView, R.id.tv_t_info);
            detailView = ViewHelper.findById(itemView, R.id.tv_info_detail);
            detailView.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        }

        void bind(T_Auth_MemberInfo itemInfo, final int position){

            String account = itemInfo.getUserID();
            String userName = itemInfo.getDisplayName();
            String jobName = itemInfo.getDepartment();
            // Joined without a separator: display name Ann and id a01 give Anna01.
            String displayName = userName + account;
            nameView.setText(displayName);
            subtitleView.setText(jobName);

            //设置详情标识UI现隐
            if(itemInfo.isNormalAccess()){
                detailView.setVisibility(View.GONE);
            }else {
                if(showDetail) {
                    detailView.setVisibility(itemInfo.isExternalAccess()? View.VISIBLE: View.GONE);
                }
            }

            // 加载头像
            AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(), AvatarLoader.class)
                    .loadAvatar(context.getApplicationContext(), itemInfo.toAccountEntity(), avatarView);

            // Here itemView is the inflated root, so the whole row is the tap target; position is
            // the one captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(position, itemInfo);
                }
            });
        }
    }

    protected void notifyItemClick(int position, T_Auth_MemberInfo itemInfo) {
        if (clickListener != null){
            clickListener.onItemClick(position, itemInfo);
        }
    }
}
