/*
 * Draws T_Auth_MemberInfo rows whose isExternalAccess() is true, as item type 4 inside a combined
 * recycler adapter. It uses the same row layout as AccessOtherAdapter, with a different avatar
 * label. The holder constructor reads the moreEnabled and anchorEnabled flags, so the chainable
 * setters only affect rows created after they are called. bind fills the name, the department and
 * the avatar, and routes row taps and more-icon taps through overridable hooks to the listener.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.adapter.combines.IItemTypeRecyclerAdapter;
import cn.com.talletia.app.base.widget.listener.ItemListener;
import cn.com.talletia.app.base.widget.roundrect.RoundRectImageView;
import cn.com.talletia.app.base.widget.roundrect.RoundRectLabelStyle;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.avatar.AvatarLoader;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

/**
 * desc   : 查看详情——访问者列表
 */
public class VisitorDetailAdapter implements IItemTypeRecyclerAdapter {

    /**
     * May be null, and then the click hooks drop every tap.
     */
    private ItemListener<T_Auth_MemberInfo> listener;
    /**
     * 更多按钮开关
     */
    boolean moreEnabled;

    /**
     * 锚点图标是否显示
     */
    boolean anchorEnabled;

    /**
     * Rows start with the more icon disabled and the anchor icon shown.
     */
    public VisitorDetailAdapter(ItemListener<T_Auth_MemberInfo> listener) {
        this.listener = listener;
        this.moreEnabled = false;
        this.anchorEnabled = true;
    }

    /**
     * This takes effect only for holders built afterwards, because the flag is read once in the
     * holder constructor.
     */
    public VisitorDetailAdapter setAnchorVisible(boolean visible) {
        this.anchorEnabled = visible;
        return this;
    }

    /**
     * There is no call that turns the icon off again. Holders that already exist keep their
     * earlier setup.
     */
    public VisitorDetailAdapter enableMoreButton() {
        this.moreEnabled = true;
        return this;
    }

    @Override
    public boolean isForItem(Object item) {
        // Non-members and null fail instanceof and are never claimed.
        if (item instanceof T_Auth_MemberInfo) {
            return ((T_Auth_MemberInfo) item).isExternalAccess();
        }
        return false;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_auth_member_access_other;
    }

    @Override
    public AppViewHolder createViewHolder(View rootView) {
        return new VisitorDetailViewHolder(rootView);
    }

    class VisitorDetailViewHolder extends AppViewHolder<T_Auth_MemberInfo> {


        private final RoundRectImageView headView;
        private final TextView nameView;
        private final TextView infoView;

        private final ImageView anchorView;
        private final ImageView moreView;

        public VisitorDetailViewHolder(View rootView) {
            super(rootView);

            // After these lookups, the avatar label gets the bg_label_auth_visitor_detail
            // background and the auth_member_label_visitor_detail text. This is set once per
            // holder since it is the same for every row, and refresh applies it.
            this.headView = ViewHelper.findById(rootView, R.id.iv_head);
            this.nameView = ViewHelper.findById(rootView, R.id.tv_name_info);
            this.infoView = ViewHelper.findById(rootView, R.id.tv_t_info);

            ((RoundRectLabelStyle) this.headView.getStyle())
                    .setLabelBgColor(getColor(R.color.bg_label_auth_visitor_detail))
                    .setLabelText(getContext().getString(R.string.auth_member_label_visitor_detail))
                    .refresh();

            this.anchorView = ViewHelper.findById(rootView, R.id.iv_anchor);
            this.moreView = ViewHelper.findById(rootView,R.id.iv_item_more);
            // The flag only ever turns the more icon visible, so when it is off the icon keeps its
            // visibility from the layout. A disabled anchor icon is set to GONE, which frees its
            // space.
            if (moreEnabled) {
                this.moreView.setVisibility(View.VISIBLE);
            }
            if (!anchorEnabled) {
                this.anchorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(final T_Auth_MemberInfo info) {
            // 展示信息
            String displayName = info.getDisplayName();
            String userId = info.getUserID();
            String departInfo = info.getDepartment();

            // The two strings are joined with no separator, so "Team" and "t01" become "Teamt01".
            // Java concatenation turns a null part into the text "null".
            String name = displayName + userId;
            nameView.setText(name);
            this.infoView.setText(departInfo);

            // The loader is resolved again on every bind for the current account and then fills
            // headView with the member's avatar.
            AvatarLoader loader = AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(), AvatarLoader.class);
            loader.loadAvatar(getContext().getApplicationContext(),info.toAccountEntity(),this.headView);

            // The listeners are set again on every bind so that a recycled holder reports the
            // member it is currently showing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v,info);
                }
            });

            // When the flag is off, the more icon gets no listener.
            if (moreEnabled) {
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          onMoreClick(v, info);
                    }
                });
            }

        }
    }


    /**
     * Position 0 is passed every time, so the listener must identify the member from info.
     * Subclasses can override this hook.
     */
    protected void onItemClick(View v, T_Auth_MemberInfo info) {
        if (listener != null) {
            listener.onItemClick(0,info);
        }
    }

    /**
     * Hands the tapped more icon to the listener as the view argument, along with the member and
     * position 0.
     */
    protected void onMoreClick(View v, T_Auth_MemberInfo info) {
        if (listener != null) {
            listener.onItemClickWithView(0,info,v);
        }
    }
}
