/*
 * Draws T_Auth_MemberInfo rows whose isNormalAccess() is true, as item type 3 inside a combined
 * recycler adapter. Each row has an avatar with a fixed label, a name line, a department line, and
 * optional anchor and more icons. The holder constructor reads the two flags only once, so
 * setAnchorVisible and enableMoreButton have to be called before rows are created. Both setters
 * return this so they can be chained. bind fills the text and the avatar and sends row taps and
 * more-icon taps through onItemClick and onMoreClick to the listener.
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
 * desc   : 查看“他人日程”
 */
public class AccessOtherAdapter implements IItemTypeRecyclerAdapter {

    /**
     * The listener may be null, in which case the click hooks ignore taps.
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
     * The more icon starts disabled and the anchor icon starts shown.
     */
    public AccessOtherAdapter(ItemListener<T_Auth_MemberInfo> listener) {
        this.listener = listener;
        this.moreEnabled = false;
        this.anchorEnabled = true;
    }

    /**
     * The new value only affects holders built after this call, because it is read in the holder
     * constructor.
     */
    public AccessOtherAdapter setAnchorVisible(boolean visible) {
        this.anchorEnabled = visible;
        return this;
    }

    /**
     * There is no matching call to turn the icon off again. Like the anchor flag, it only affects
     * holders created after this call.
     */
    public AccessOtherAdapter enableMoreButton() {
        this.moreEnabled = true;
        return this;
    }

    @Override
    public boolean isForItem(Object item) {
        // Any object that is not a T_Auth_MemberInfo, including null, fails instanceof and is not
        // claimed.
        if (item instanceof T_Auth_MemberInfo) {
            return ((T_Auth_MemberInfo) item).isNormalAccess();
        }
        return false;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_auth_member_access_other;
    }

    @Override
    public AppViewHolder createViewHolder(View rootView) {
        return new AccessOtherViewHolder(rootView);
    }

    class AccessOtherViewHolder extends AppViewHolder<T_Auth_MemberInfo> {


        private final RoundRectImageView headView;
        private final TextView nameView;
        private final TextView infoView;

        private final ImageView anchorView;
        private final ImageView moreView;

        public AccessOtherViewHolder(View rootView) {
            super(rootView);

            // After these lookups, the avatar's label gets its background color and its text from
            // R.string.auth_member_label_admin. This is done once per holder because the label is
            // the same for every row, and refresh applies it.
            this.headView = ViewHelper.findById(rootView, R.id.iv_head);
            this.nameView = ViewHelper.findById(rootView, R.id.tv_name_info);
            this.infoView = ViewHelper.findById(rootView, R.id.tv_t_info);

            ((RoundRectLabelStyle) this.headView.getStyle())
                    .setLabelBgColor(getColor(R.color.bg_label_auth_admin))
                    .setLabelText(getContext().getString(R.string.auth_member_label_admin))
                    .refresh();

            this.anchorView = ViewHelper.findById(rootView, R.id.iv_anchor);
            this.moreView = ViewHelper.findById(rootView,R.id.iv_item_more);
            // Enabling only makes the more icon visible, so when the flag is off the icon keeps
            // the visibility it has in the layout. The anchor icon is removed with GONE, so it
            // takes up no space.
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

            // The name and the user id are joined with no separator, so "Team" and "t01" become
            // "Teamt01". A null part shows up as the text "null" because of Java string
            // concatenation.
            String name = displayName + userId;
            nameView.setText(name);
            this.infoView.setText(departInfo);

            // The avatar loader is looked up again on every bind from the account that is current
            // at that moment, and the image is loaded into headView.
            AvatarLoader loader = AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(), AvatarLoader.class);
            loader.loadAvatar(getContext().getApplicationContext(),info.toAccountEntity(),this.headView);

            // The click listeners are set on every bind so that a recycled holder reports the
            // member it shows now, not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v,info);
                }
            });

            // When the flag is off, no listener is attached to the more icon.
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
     * Position 0 is always passed, so the listener has to tell members apart by info rather than
     * by index. Subclasses can override this hook.
     */
    protected void onItemClick(View v, T_Auth_MemberInfo info) {
        if (listener != null) {
            listener.onItemClick(0,info);
        }
    }

    /**
     * The tapped more icon is passed to the listener as the view argument, together with the
     * member and position 0.
     */
    protected void onMoreClick(View v, T_Auth_MemberInfo info) {
        if (listener != null) {
            listener.onItemClickWithView(0,info,v);
        }
    }
}
