/*
 * Drop-down with six fixed LinearLayout rows from popwindow_calendar_create, each wired to
 * onClick. The base setupContentView is kept, so the rows are inflated inside the BasePopWin
 * constructor before itemClickListener is assigned. That order is harmless because the listener is
 * only read when a tap arrives. A tap passes the view to ViewClickUtils, forwards it to the
 * listener if one is set, and then dismisses.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.talletia.app.base.commonutils.soft.ViewClickUtils;
import cn.com.talletia.zmail.lib.calendar.R;

public class CreateEventPopWin extends BasePopWin {

    private View.OnClickListener itemClickListener;


    @Override
    public View createContentView(Context context) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_calendar_create, null);
        LinearLayout mLlRemindItem = (LinearLayout) contentView.findViewById(R.id.ll_calendar_create_remind);
        mLlRemindItem.setOnClickListener(this);
        LinearLayout llCalendarCreateMeeting = (LinearLayout) contentView.findViewById(R.id.ll_calendar_create_meeting);
        llCalendarCreateMeeting.setOnClickListener(this);
        LinearLayout llCalendarCreateTrain = (LinearLayout) contentView.findViewById(R.id.ll_calendar_create_train);
        llCalendarCreateTrain.setOnClickListener(this);
        LinearLayout llCalendarCreateVacation = (LinearLayout) contentView.findViewById(R.id.ll_calendar_create_vacation);
        llCalendarCreateVacation.setOnClickListener(this);
        LinearLayout llCalendarCreateBusiness = (LinearLayout) contentView.findViewById(R.id.ll_calendar_create_business);
        llCalendarCreateBusiness.setOnClickListener(this);
        LinearLayout llCalendarCreateRecept = (LinearLayout) contentView.findViewById(R.id.ll_calendar_create_recept);
        llCalendarCreateRecept.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The listener also receives the root view for taps outside the rows, so it should switch
        // on the view id.
        ViewClickUtils.setClickableWithDefaultDelay(v, false);
        if (itemClickListener != null)
            itemClickListener.onClick(v);
        super.onClick(v);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // No alignOnce call is made here, so the base offset stays at zero and the popup opens
        // directly below the anchor.
        super.showAsDropDown(anchor);
    }

    protected CreateEventPopWin() {
        super(null);
    }

    public CreateEventPopWin(Context context, View.OnClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

}
