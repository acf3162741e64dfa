/*
 * An item type for a combined recycler adapter that shows members whose access is neither external
 * nor normal. It uses a fixed layout and binds each member's name, department and avatar. Two
 * flags, set through chained calls, decide whether the more icon is shown and whether the anchor
 * icon is hidden. The view holder reads both flags when it is constructed, and reads the more flag
 * again on every bind. Row clicks and more-icon clicks go through the protected hooks to the
 * listener, always with position 0.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.adapter.combines.IItemTypeRecyclerAdapter;
import cn.com.talletia.app.base.widget.listener.ItemListener;
import cn.com.talletia.app.base.widget.roundrect.RoundRectImageView;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.avatar.AvatarLoader;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

public class MemberAccessItemType implements IItemTypeRecyclerAdapter {
    /**
     * May be null; both click hooks check for null before forwarding, so without a listener clicks
     * do nothing.
     */
    private ItemListener<T_Auth_MemberInfo> listener;

    /**
     * Starts false and can only be turned on through showMoreButton; there is no call that turns
     * it off again.
     */
    boolean moreEnabled ;
    boolean anchorVisible;

    public MemberAccessItemType(ItemListener<T_Auth_MemberInfo> listener) {
        this.listener = listener;
        this.moreEnabled = false;
        this.anchorVisible = true;
    }

    /**
     * Only affects holders created after the call, because the anchor visibility is applied in the
     * holder constructor and never during bind.
     */
    public MemberAccessItemType setAnchorVisible(boolean anchorVisible) {
        this.anchorVisible = anchorVisible;
        return this;
    }

    public MemberAccessItemType showMoreButton(){
        this.moreEnabled = true;
        return this;
    }

    @Override
    public boolean isForItem(Object item) {
        // Only member entries whose external and normal access checks both return false are
        // claimed by this type.
        return item instanceof T_Auth_MemberInfo && !((T_Auth_MemberInfo) item).isExternalAccess() && !((T_Auth_MemberInfo) item).isNormalAccess();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_auth_member_access_other;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public AppViewHolder createViewHolder(View itemView) {
        return new MemberAccessViewHolder(itemView);
    }


    /**
     * Holds the views of one row; being an inner class, it reads the enclosing type's flags and
     * sends clicks to its hooks.
     */
    class MemberAccessViewHolder extends AppViewHolder<T_Auth_MemberInfo> {
        private final RoundRectImageView headImage;
        private final TextView nameText;
        private final TextView tInfoText;
        private final ImageView anchorImage;
        private final ImageView moreImage;

        public MemberAccessViewHolder(View itemView) {
            super(itemView);
            headImage =ViewHelper.findById( itemView,R.id.iv_head);
            nameText =ViewHelper.findById( itemView,R.id.tv_name_info);
            tInfoText =ViewHelper.findById( itemView,R.id.tv_t_info);
            anchorImage =ViewHelper.findById( itemView,R.id.iv_anchor);
            moreImage =ViewHelper.findById( itemView,R.id.iv_item_more);
            // Visibility is only ever set to visible here; when the flag is off, the icon keeps
            // whatever visibility the layout gives it.
            if (moreEnabled){
                moreImage.setVisibility(View.VISIBLE);
            }
            if (!anchorVisible){
                anchorImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(T_Auth_MemberInfo item) {
            String mail = item.getUserID();
            String requestNickName = item.getDisplayName();
            String requestTInfo = item.getDepartment();
            // Display name and user ID are joined with no separator, so a name "Ann" and ID "a1"
            // show as "Anna1".
            nameText.setText(requestNickName + mail);
            tInfoText.setText(requestTInfo);
            // The avatar loader is looked up from the current account's modules on every bind, and
            // it is given the application context, not the view's context.
            AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(), AvatarLoader.class)
                    .loadAvatar(getContext().getApplicationContext(), item.toAccountEntity(), headImage);
            // The listener is replaced on each bind so that a recycled holder reports the item it
            // is bound to now, not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, item);
                }
            });
            // The more-icon listener is only attached when the flag is on, so a hidden icon never
            // forwards clicks.
            if (moreEnabled){
                moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoreClick(v, item);
                    }
                });
            }
        }
    }

    /**
     * Protected so subclasses can change click handling; the position passed on is always 0, not
     * the adapter position.
     */
    protected void onItemClick(View v,T_Auth_MemberInfo item){
        if (listener != null){
            listener.onItemClick(0,item);
        }
    }

    protected void onMoreClick(View v,T_Auth_MemberInfo item){
        if (listener != null){
            // Passes the tapped more icon along with the item, so the receiver gets the view that
            // was clicked.
            listener.onItemClickWithView(0,item,v);
        }
    }
}
