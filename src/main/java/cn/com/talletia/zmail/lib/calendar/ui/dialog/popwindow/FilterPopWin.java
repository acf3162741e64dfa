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

import java.util.ArrayList;
import java.util.List;

/**
 * Filter menu with three items (all, handled, pending), also kept in items in the order added.
 */
public class FilterPopWin extends BasePopWin implements View.OnClickListener {


    private View.OnClickListener clickListener;

    @Override
    public View createContentView(Context context) {
        ViewGroup item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pop_calendar_filter, null);
        itemContainer = (LinearLayout) ViewHelper.findById(item, R.id.pop_calendar_filter_content);

        // createContentView runs from the base constructor before this class's field initializers.
        // items is therefore created here lazily. Adding an initializer to items or itemContainer
        // would overwrite the values set during super().
        if (items == null)
            items = new ArrayList<>();
        addFilterItems(context);
        return item;
    }

    LinearLayout itemContainer;

    /**
     * No initializer on purpose; it is assigned during super() and must not be reset afterwards.
     */
    List<SelectItemView> items;

    void addFilterItems(Context context) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        addItem(
                SelectItemView.newBuilder()
                        .setId(R.id.pop_calendar_filter_all)
                        .setTextRes(R.string.pop_calendar_filter_all)
                        .setBackgroundRes(R.drawable.bg_blue_click_selector)
                        .setIconRes(R.drawable.ic_calendar_event_fiter_all)
                        .build(context), llp);

        addItem(
                SelectItemView.newBuilder()
                        .setId(R.id.pop_calendar_filter_handled)
                        .setTextRes(R.string.pop_calendar_filter_confirmed)
                        .setBackgroundRes(R.drawable.bg_blue_click_selector)
                        .setIconRes(R.drawable.ic_calendar_event_handled)
                        .build(context), llp);

        addItem(
                SelectItemView.newBuilder()
                        .setId(R.id.pop_calendar_filter_unhandle)
                        .setTextRes(R.string.pop_calendar_filter_pending)
                        .setBackgroundRes(R.drawable.bg_blue_click_selector)
                        .setIconRes(R.drawable.ic_calendar_event_unhandle)
                        .build(context), llp);
    }

    ImageView arrowIcon;

    void addItem(SelectItemView item, LinearLayout.LayoutParams llp) {
        item.setOnClickListener(this);
        items.add(item);
        itemContainer.addView(item, llp);
    }

    @Override
    public void onClick(View v) {
        // Disables the tapped item for the default delay to absorb repeated taps, forwards it when
        // a listener is set, then dismisses.
        ViewClickUtils.setClickableWithDefaultDelay(v, false);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        super.onClick(v);
    }

    @Override
    public void showAsDropDown(View anchor) {
        alignOnce(anchor, arrowIcon);
        super.showAsDropDown(anchor);
    }

    protected FilterPopWin() {
        super(null);
    }

}
