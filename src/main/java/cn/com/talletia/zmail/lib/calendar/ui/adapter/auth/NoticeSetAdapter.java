/*
 * Draws T_Auth_MemberInfo rows whose isNormalAccess() is true, as item type 3 in a combined
 * recycler adapter. Each row is a single line made from a string resource format and the member's
 * display name. Tapping a row calls onItemClick, which hands the member to the listener with
 * position 0.
 */
package cn.com.talletia.zmail.lib.calendar.ui.adapter.auth;

import android.view.View;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.adapter.combines.IItemTypeRecyclerAdapter;
import cn.com.talletia.app.base.widget.listener.ItemListener;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

/**
 * desc   : 通知设置
 */
public class NoticeSetAdapter implements IItemTypeRecyclerAdapter {

    /**
     * May be null, in which case taps are ignored.
     */
    private ItemListener<T_Auth_MemberInfo> listener;

    public NoticeSetAdapter(ItemListener<T_Auth_MemberInfo> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(Object item) {
        // Any object that is not a T_Auth_MemberInfo, including null, fails instanceof and is
        // turned down.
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
        return R.layout.item_auth_member_notice_set;
    }

    @Override
    public AppViewHolder createViewHolder(View rootView) {
        return new NoticeSetViewHolder(rootView);
    }

    class NoticeSetViewHolder extends AppViewHolder<T_Auth_MemberInfo> {

        private final TextView nameView;

        public NoticeSetViewHolder(View rootView) {
            super(rootView);
            // The holder keeps only the name view, which every bind overwrites.
            nameView = ViewHelper.findById(rootView, R.id.tv_name_info);
        }

        @Override
        public void bind(T_Auth_MemberInfo info) {
            // The display name is substituted into R.string.more_set_mail_and_notice_format
            // through the String.format rules of getString, so a null name is printed as "null".
            nameView.setText(getContext().getString(R.string.more_set_mail_and_notice_format, info.getDisplayName()));

            // A new listener is set on every bind so that a reused row passes on the member it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v,info);
                }
            });
        }
    }

    /**
     * Always sends position 0, so the listener has to work from info. The method is protected so
     * subclasses can change what a tap does.
     */
    protected void onItemClick(View v,T_Auth_MemberInfo info) {
        if (listener != null) {
            listener.onItemClick(0,info);
        }
    }
}
