/*
 * Row holder for a VIP contact. createView looks up the views. onSetup attaches one click listener
 * to the head area, and onPostBind gives that listener the current item. onPreBind shows the key
 * and user ID on one line with the email below, then builds a plain contact from the VIP entry and
 * passes it to the head-image hook on a pool thread.
 */
package cn.com.talletia.lib.zm.module.contact.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.adapter.listener.ItemClickListener;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo_VIP;
import cn.com.talletia.lib.zm.view.ListItemView;
import cn.com.talletia.lib.zm.view.RoundRectangleImageView;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerMailListViewHolder;

/**
 * Describe:vip收件人的详情界面
 */
public class ContactVipViewHolder extends BaseAppRecyclerMailListViewHolder<T_ZM_ContactInfo_VIP> {
    private TextView titleView;
    private TextView nameView ;
    private RelativeLayout headLayout;
    protected RoundRectangleImageView headImage;
    private ItemClickListener<T_ZM_ContactInfo_VIP> clickListener;

    public ContactVipViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public View createView(int viewType,ViewGroup parent, LayoutInflater inflater) {
        // The row view is cast to the mail list item, so the layout for this holder must have a
        // ListItemView as its root or the cast fails.
        mailItemView = (ListItemView) itemView;
        nameView = itemView.findViewById(R.id.user_vip_info_name);
        titleView = itemView.findViewById(R.id.user_vip_info_t);
        headLayout = itemView.findViewById(R.id.mail_info_head_layout);
        headImage = ViewHelper.findById(itemView, R.id.mail_detailed_info_head_image);
        return itemView;
    }

    @Override
    public void onSetup() {
        // The null check keeps one listener per holder, so recycled rows reuse it and only its
        // data changes on each bind.
        if(clickListener == null){
            clickListener = new ItemClickListener<T_ZM_ContactInfo_VIP>() {
                @Override
                public void onItemClick(int viewId, T_ZM_ContactInfo_VIP data) {
                }
            };
            headLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onPostBind(T_ZM_ContactInfo_VIP data) {
        // If onSetup has not run yet there is no listener, and the bound item is not recorded
        // anywhere.
        if(clickListener != null){
            clickListener.setData(data);
        }
    }

    @Override
    public void onPreBind(T_ZM_ContactInfo_VIP data) {
        // A null item returns before any text is set, so the row keeps whatever the previous item
        // showed.
        if(data == null){
            return;
        }
        // For key "Li" and user ID "1001" the name line reads "Li 1001".
        String showName = data.getKey() + " " + data.getUserId();
        nameView.setText(showName);
        titleView.setText(data.getEmail());
        loadHeadImage(headImage, data);
    }

    protected void showHeadImage(T_ZM_ContactInfo contact, ImageView headView){
        bindHeadImage(headView, contact);
    }

    protected void bindHeadImage(ImageView headView, T_ZM_ContactInfo contact){
    }
    protected void loadHeadImage(final ImageView headView, final T_ZM_ContactInfo_VIP contact) {
        if(contact == null){
            return;
        }
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                // The head-image hook takes a plain contact, so the VIP entry's email, user ID and
                // key (as name) are copied into a new one; overriders of showHeadImage and
                // bindHeadImage are called on this pool thread, not the UI thread.
                T_ZM_ContactInfo headContact=new T_ZM_ContactInfo();
                headContact.setEmail(contact.getEmail());
                headContact.setUserId(contact.getUserId());
                headContact.setName(contact.getKey());
                showHeadImage(headContact, headView);
            }
        });
    }
}
