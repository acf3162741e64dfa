/*
 * Pull-down header for SmartRefreshLayout styled like the event footer, with the last-update line
 * turned off. Each refresh state maps to one of the library's standard header strings, and a
 * Loading state also hides the last-update line.
 */
package cn.com.talletia.zmail.lib.calendar.ui.summarylist.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.talletia.zmail.lib.calendar.R;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class EventClassicsHeader extends ClassicsHeader {

    public EventClassicsHeader(Context context) {
        super(context);
        initView();
    }

    public EventClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from both constructors once the base header views exist.
     */
    private void initView() {
        super
                .setTextSizeTitle(12)
                .setDrawableSize(0)
                .setPrimaryColorId(R.color.calendar_content_bg)
                .setAccentColorId(R.color.calendar_pull_bg)
                .setSpinnerStyle(SpinnerStyle.Scale)
                .setEnableLastTime(false)
        ;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                // Visibility follows mEnableLastTime, which setEnableLastTime turned off in
                // initView. There is no break here, so None falls through and also shows the
                // pulling text.
                mLastUpdateText.setVisibility(mEnableLastTime ? VISIBLE : GONE);

            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            // Hides the last-update line while loading, so it does not show beside the loading
            // title.
            case Loading:
                mLastUpdateText.setVisibility(GONE);
                mTitleText.setText(REFRESH_HEADER_LOADING);
                break;
        }
    }
}
