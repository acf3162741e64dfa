package cn.com.talletia.zmail.lib.calendar.ui.summarylist;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.schedule.ScheduleReport;
import cn.com.talletia.zmail.lib.calendar.ui.event.CalendarSyncDataEvent;

/**
 * Spins the refresh icon while a sync runs and sets the top-bar filter icon from the filter type.
 */
public class SyncIndicator {

    EventSummaryListFragment fragment;
    ZMailTopBar topBar;
    protected boolean hasSynced;
    protected boolean animating;
    protected ImageView refreshIcon;
    CalendarRole syncState;
    String logTag;
    private long animationStartTime;

    /**
     * Code 9003 starts the spin and a reload, then returns early. Every other code, including
     * unknown ones, stops the spin and sets hasSynced. Codes 9001 and 9002 only do extra work
     * while hasSynced is false.
     */
    public void onSyncEvent(CalendarSyncDataEvent baseEvent) {
        switch (baseEvent.getCode()) {
            case 9001:
                if (!hasSynced) {
                    Logger2.info(logTag, " CalendarSyncDataEvent.SYNCDATA_NO_CHANGE");
                }
                break;
            case 9002:
                if (!hasSynced) {
                    Logger2.info(logTag, "CalendarSyncDataEvent.SYNCDATA_FAIL");
                }
                break;

            case 9003:
                animating = true;
                startAnimation();
                return;
            default:
                break;
        }
        stopAnimation();

        hasSynced = true;
    }

    void stopAnimation() {
        if(refreshIcon != null){
            refreshIcon.clearAnimation();
        }

        animating = false;
    }

    void startAnimation() {
        long currentTimeMillis = rotateView(refreshIcon, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });
        animationStartTime = currentTimeMillis;
        // Cleared so that the next 9001 or 9002 event counts as the first result after this
        // reload.
        hasSynced = false;
        ScheduleReport.reportRefresh(fragment.getEntity());
        fragment.reloadEvents();
    }

    public void updateFilterIcon(int filterType) {
        // Visitor roles keep whatever filter icon is already shown.
        if(syncState.isVisitorDetail() || syncState.isVisitor()){
            return;
        }

        switch (filterType) {
            case 6403:
                setTopBarIcon(R.drawable.ic_calendar_top_filter_unhandle);
                break;
            case 6402:
                setTopBarIcon(R.drawable.ic_calendar_top_filter_handled);
                break;
            default:
                setTopBarIcon(R.drawable.ic_calendar_top_filter_all);
                break;
        }
    }

    void setTopBarIcon(int drawable) {
        topBar.setImageResourceWithSize(ZMailTopBar.rightFourthImageId, drawable, 32, 22);
    }

    /**
     * refreshIcon must be non-null here, unlike in stopAnimation. The icon makes one reverse turn
     * about its centre every 600 ms. The turn repeats 50 times, giving 51 runs or about 30.6 s
     * unless stopped. Returns the start time.
     */
    long rotateView(final ImageView imageView, Animation.AnimationListener animationListener) {
        RotateAnimation rotateAnimation = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setRepeatCount(50);//重复动画数
        rotateAnimation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(animationListener);
        return System.currentTimeMillis();
    }
}
