/*
 * Builds a drop-down menu of SelectItemView rows inside the pop_calendar_more layout: two fixed
 * rows, plus an admin row only when showAdmin is true. The BasePopWin constructor reaches the
 * empty setupContentView override here, so the rows are created only when this constructor calls
 * the base version itself, after the listener and flag are stored. Row taps and taps on the
 * content root go to onClick. onClick passes the view to ViewClickUtils, forwards it to the
 * caller's listener and then lets BasePopWin dismiss the popup.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.app.base.commonutils.soft.ViewClickUtils;
import cn.com.talletia.app.base.widget.SelectItemView;
import cn.com.talletia.zmail.lib.calendar.R;

public class AuthMorePopWin extends BasePopWin implements View.OnClickListener {
    /**
     * Read only inside createContentView, so it has to be assigned before super.setupContentView
     * runs.
     */
    boolean showAdmin;

    private View.OnClickListener clickListener;

    public AuthMorePopWin(Context context, boolean showAdmin, View.OnClickListener listener) {
        super(context);
        this.clickListener = listener;
        this.showAdmin = showAdmin;
        super.setupContentView(context);
    }

    @Override
    public View createContentView(Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.pop_calendar_more, null);

        itemContainer = (ViewGroup) ViewHelper.findById(item, R.id.pop_calendar_more_content);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        addItem(
                SelectItemView.newBuilder()
                        .setId(R.id.pop_calendar_auth_other_visit).setTextRes(R.string.auth_other_visit)
                        .setIconRes(R.drawable.ic_auth_other_visit)
                        .build(context), llp);

        addItem(
                SelectItemView.newBuilder()
                        .setId(R.id.pop_calendar_auth_other_visit_detail).setTextRes(R.string.auth_other_visit_detail)
                        .setIconRes(R.drawable.ic_auth_other_visit_detail)
                        .build(context), llp);
        if (showAdmin) {
            addItem(
                    SelectItemView.newBuilder()
                            .setId(R.id.pop_calendar_auth_other_admin).setTextRes(R.string.auth_other_admin)
                            .setIconRes(R.drawable.ic_auth_other_admin)
                            .build(context), llp);
        }
        return item;
    }

    ViewGroup itemContainer;

    ImageView arrowIcon;

    /**
     * itemContainer must already have been found by createContentView; rows stack in call order at
     * full width and wrapped height.
     */
    void addItem(SelectItemView item, LinearLayout.LayoutParams llp) {
        item.setOnClickListener(this);
        itemContainer.addView(item, llp);
    }

    @Override
    public void onClick(View v) {
        ViewClickUtils.setClickableWithDefaultDelay(v, false);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // The caller's listener runs before the base dismiss. It also receives the root view when
        // the tap lands outside the rows, so it should switch on the view id.
        super.onClick(v);
    }

    /**
     * Left empty so the base constructor builds nothing while showAdmin still holds its default
     * false.
     */
    @Override
    protected void setupContentView(Context context) {

    }


    @Override
    public void showAsDropDown(View anchor) {
        alignOnce(anchor, arrowIcon);
        super.showAsDropDown(anchor);
    }
}
