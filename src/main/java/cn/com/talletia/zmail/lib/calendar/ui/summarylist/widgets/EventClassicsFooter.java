/*
 * Pull-up footer for SmartRefreshLayout with 12 sp title text, no drawable, the calendar's primary
 * and accent colours and the Scale spinner style. Each refresh state maps to one of the library's
 * standard footer strings.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.talletia.zmail.lib.calendar.R;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class EventClassicsFooter extends ClassicsFooter {

    public EventClassicsFooter(Context context) {
        super(context);
        initView();
    }

    public EventClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from both constructors after super, so the title view already exists when it is
     * styled.
     */
    private void initView() {
        super
                .setTextSizeTitle(12)
                .setDrawableSize(0)
                .setPrimaryColorId(R.color.calendar_content_bg)
                .setAccentColorId(R.color.calendar_pull_bg)
                .setSpinnerStyle(SpinnerStyle.Scale);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States without a case leave the previous text showing.
        switch (newState) {
            // Idle shares the pulling text, so the footer is reset to that text whenever the
            // layout settles.
            case None:
            case PullUpToLoad:
                mTitleText.setText(REFRESH_FOOTER_PULLING);
                break;
            case Loading:
            case LoadReleased:
                mTitleText.setText(REFRESH_FOOTER_LOADING);
                break;
            case ReleaseToLoad:
                mTitleText.setText(REFRESH_FOOTER_RELEASE);
                break;
            case Refreshing:
                mTitleText.setText(REFRESH_FOOTER_REFRESHING);
                break;
        }
    }
}
