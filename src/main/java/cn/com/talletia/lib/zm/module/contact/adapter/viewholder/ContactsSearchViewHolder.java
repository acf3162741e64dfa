/*
 * Row holder for a contact search result. It highlights the search key in two text lines, can show
 * a head image, and offers a refresh icon for non-person entries not marked as from the server.
 * onPreBind fills the row through bindInfo, and onPostBind wires the refresh listener through
 * bindRefresh. A refresh click disables the icon and spins it; after a fixed delay, finishRefresh
 * re-enables it on the UI thread. The icon's tag holds the bound user ID, so a late result can
 * tell whether the row still shows the same contact.
 */
package cn.com.talletia.lib.zm.module.contact.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.adapter.listener.ItemClickListener;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.commonutils.AddressUtil;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.view.HighlightTextView;
import cn.com.talletia.lib.zm.view.RoundRectangleImageView;
import cn.com.talletia.lib.zm.view.adapter.viewholder.BaseAppRecyclerListViewHolder;

/**
 * Describe:联系人列表实现
 */
public class ContactsSearchViewHolder extends BaseAppRecyclerListViewHolder {
    private RoundRectangleImageView headImage;
    private HighlightTextView nameView;
    private HighlightTextView departmentView;
    private ImageView refreshView;
    private ItemClickListener<T_ZM_ContactInfo> refreshListener;
    /**
     * Both flags are read only during binding (refreshEnabled in bindInfo and bindRefresh,
     * showHead in bindInfo), so changing them takes effect at the next bind.
     */
    boolean refreshEnabled;
    boolean showHead;
    private ImageView personIcon;
    /**
     * Defaults to empty and is pushed into both text views at every bindInfo, so setHighlightKey
     * must be called before a bind to affect that row.
     */
    private String highlightKey = "";



    @Override
    public void onPostBind(Object data) {
        // Both bind hooks cast to T_ZM_ContactInfo, so the adapter must only hand this holder
        // contact objects.
        bindRefresh((T_ZM_ContactInfo) data);
    }

    @Override
    public void onPreBind(Object data) {
        bindInfo((T_ZM_ContactInfo) data);
    }

    public ContactsSearchViewHolder(Context context, View itemView, boolean showHead) {
        super(context, itemView);
        this.showHead = showHead;
    }

    /**
     * Returns this so it can be chained with setHighlightKey right after construction.
     */
    public ContactsSearchViewHolder setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        return this;
    }

    public ContactsSearchViewHolder setHighlightKey(String highlightKey) {
        this.highlightKey = highlightKey;
        return this;
    }



    @Override
    public View createView(int viewType, ViewGroup parent, LayoutInflater inflater) {
        // Looks up the five child views in the already inflated item view; the parent and inflater
        // are not used.
        headImage = ViewHelper.findById(itemView, R.id.search_contacts_list_item_head_image);
        nameView = ViewHelper.findById(itemView,R.id.search_contacts_list_item_name_and_id);
        departmentView = ViewHelper.findById(itemView,R.id.search_contacts_list_item_department);
        refreshView = ViewHelper.findById(itemView,R.id.iv_is_refresh);
        personIcon = ViewHelper.findById(itemView,R.id.iv_is_person);
        return itemView;
    }



    public void bindInfo(T_ZM_ContactInfo contactInfo) {
        if (contactInfo == null) {
            return;
        }
        nameView.setHighlightKey(highlightKey);
        departmentView.setHighlightKey(highlightKey);

        // When AddressUtil treats name2 and userId as the same address, only the name line is filled
        // and the second line is cleared.
        boolean sameAddress = AddressUtil.startsWithHash(contactInfo.getName2(), contactInfo.getUserId());

        boolean isPerson = contactInfo.isPerson();

        String email = contactInfo.getEmail();
        // User ID and key fall back to empty strings so the composed name lines never contain the
        // text null.
        String userId = contactInfo.getUserId() != null ? contactInfo.getUserId() : "";
        String name = contactInfo.getKey() != null ? contactInfo.getKey() : "";
        if (showHead && contactInfo != null) {
            headImage.setVisibility(View.VISIBLE);
            bindHeadImage(headImage, contactInfo);
        } else {
            headImage.setVisibility(View.GONE);
        }
        String department = (TextUtils.isEmpty(contactInfo.getDepartment())) ? "" : contactInfo.getDepartment();
        // Person entries put the department in brackets after the name and the email below: name
        // "Wang" with department "Sales" gives "Wang(Sales)", and with no department just "Wang".
        if (isPerson) {
            StringBuilder nameBrr = new StringBuilder();
            nameBrr.append(name);
            if (!TextUtils.isEmpty(department)) {
                nameBrr.append("(");
                nameBrr.append(department);
                nameBrr.append(")");
            }
            nameView.setContentText(nameBrr.toString());
            departmentView.setContentText(email);
            personIcon.setVisibility(View.VISIBLE);
        } else {
            if (sameAddress) {
                nameView.setContentText(name);
                departmentView.setContentText("");
                personIcon.setVisibility(View.GONE);
            } else {
                // For name "Wang" and user ID "u123" this line reads "Wang u123", and the second
                // line prefers the department over the email.
                nameView.setContentText(name + " " + userId);
                //部门不为空时显示部门，否则显示邮箱
                if (!StringUtil.isEmpty(department)) {
                    departmentView.setContentText(department);
                } else {
                    departmentView.setContentText(email);
                }
                personIcon.setVisibility(View.GONE);
            }
        }
        // The refresh icon shows only when refresh is enabled for this holder, the entry is not a
        // person, and it is not marked as coming from the server.
        boolean isShowRefresh = refreshEnabled && !isPerson && !contactInfo.isFromServer();
        refreshView.setVisibility(isShowRefresh ? View.VISIBLE : View.GONE);
        // 在listView滚动的时候，Tag可以标识出具体的操作对象，刷新完成后根据此Tag做对比
        refreshView.setTag(userId);
    }

    public void bindRefresh(T_ZM_ContactInfo contactInfo) {
        if (!refreshEnabled) {
            //不需要刷新，直接结束
            return;
        }

        // Created once per holder; later binds only swap the data it carries.
        if (refreshListener == null) {
            refreshListener = new ItemClickListener<T_ZM_ContactInfo>() {
                @Override
                public void onItemClick(int viewId, T_ZM_ContactInfo data) {
                    // A click starts a refresh only if it came from the refresh icon and the bound
                    // contact has a non-empty user ID.
                    if (viewId == R.id.iv_is_refresh) {
                        //开始刷新
                        if (data != null && !TextUtils.isEmpty(data.getUserId())) {
                            startRefresh(refreshView);
                        }
                    }
                }
            };
            refreshView.setOnClickListener(refreshListener);
        }

        // Updated on every bind, so a click on a recycled row refers to the contact that row now
        // shows.
        refreshListener.setData(contactInfo);
    }

    /**
     * Posted to the UI thread because it touches views. It rebinds only when the view's tag equals
     * this contact's user ID. startRefresh passes null, so on that path it only restores
     * clickability and stops the spin.
     */
    private void finishRefresh(final ImageView imageView, final T_ZM_ContactInfo T_ZM_ContactInfo) {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                if (imageView == null) {
                    return;
                }
                //在刷新完成后，为了防止View已经绑定了其它的对象出错，需要对比View的Tag和最后点击的
                Object expectTag = imageView.getTag();

                if (expectTag != null && T_ZM_ContactInfo != null) {
                    final String expectTagStr = expectTag.toString();
                    if (!TextUtils.isEmpty(expectTagStr) && expectTagStr.equals(T_ZM_ContactInfo.getUserId())) {
                        //在ListView滑动过程中，Tag可能又绑上了另一个对象，不能操作另一个对象
                        bindInfo(T_ZM_ContactInfo);
                    }
                }

                imageView.setClickable(true);

                Animation ani = imageView.getAnimation();
                if (ani != null && !ani.hasEnded()) {
                    ani.cancel();
                }
            }
        });
    }

    public void startRefresh(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Clicks stay off until finishRefresh turns them back on, so repeated taps cannot stack
        // animations.
        imageView.setClickable(false);
        // One counter-clockwise turn about the icon's centre every 600 ms, repeated 15 more times,
        // gives 16 turns or 9600 ms. That is just under the 10000 ms delay, after which
        // finishRefresh cancels anything still running.
        Animation rotateAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(15);
        rotateAnim.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotateAnim);

        // 延时结束刷新效果
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh(imageView, null);
            }
        }, 10000);
    }
    private void bindHeadImage(ImageView headView, T_ZM_ContactInfo contact){
    }

}
