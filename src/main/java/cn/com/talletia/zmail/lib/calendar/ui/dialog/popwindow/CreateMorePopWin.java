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

/**
 * The empty setupContentView override below means the base constructor builds no content for this
 * class. createContentView runs only when BasePopWin.setupContentView is called.
 */
public class CreateMorePopWin extends BasePopWin implements View.OnClickListener {

    private View.OnClickListener clickListener;

    /**
     * Read inside createContentView, so it must be set before that method runs.
     */
    boolean showTakeup;

    @Override
    public View createContentView(Context context) {
        View item = LayoutInflater.from(context)
                .inflate(R.layout.pop_calendar_more, null);

        itemContainer = (ViewGroup) ViewHelper.findById(item, R.id.pop_calendar_more_content);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        addItem(
                SelectItemView.newBuilder()
                        .setId(R.id.pop_calendar_new).setTextRes(R.string.pop_calendar_create_schedule)
                        .setIconRes(R.drawable.ic_calendar_create)
                        .build(context), llp);

        addItem(
                SelectItemView.newBuilder()
                        .setId(R.id.pop_meeting_new).setTextRes(R.string.pop_meeting_create_schedule)
                        .setIconRes(R.drawable.ic_metting_create)
                        .build(context), llp);
        // The take-up item is added only when showTakeup is true, after the schedule and meeting
        // items.
        if (showTakeup) {
            addItem(
                    SelectItemView.newBuilder()
                            .setId(R.id.pop_calendar_takeup).setTextRes(R.string.pop_calendar_takeup)
                            .setIconRes(R.drawable.ic_takeup_create)
                            .build(context), llp);
        }
        return item;
    }

    ViewGroup itemContainer;

    ImageView arrowIcon;

    void addItem(SelectItemView item, LinearLayout.LayoutParams llp) {
        item.setOnClickListener(this);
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
    protected void setupContentView(Context context) {

    }

    @Override
    public void showAsDropDown(View anchor) {
        alignOnce(anchor, arrowIcon);
        super.showAsDropDown(anchor);
    }

    protected CreateMorePopWin() {
        super(null);
    }

}
