// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.header.ClassicsHeader (no registry
// serves it): the classic pull-down header: a title that follows the state (texts in the static
// REFRESH_HEADER_* fields, read each time, so apps may replace them), an arrow that turns when letting go
// will refresh, a spinner while refreshing, and a last-update line formatted with REFRESH_HEADER_UPDATE
// (a SimpleDateFormat pattern) that is updated by each successful refresh.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {

    /**
     * These fields start with fixed English texts here; in SmartRefreshLayout 1.1 they start as
     * null and the first header built fills them from the library's localized string resources,
     * the update pattern included.
     */
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";
    public static String REFRESH_HEADER_UPDATE = "'Last update' M-d HH:mm";

    protected TextView mLastUpdateText;
    protected boolean mEnableLastTime = true;
    /**
     * Starts at the time this header is built, so the time shown resets with each new header; the
     * library's ClassicsHeader instead restores the last refresh time saved in SharedPreferences
     * and saves each new one.
     */
    protected Date mLastTime = new Date();

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextColor(0xff7c7c7c);
        mLastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mCenterLayout.addView(mLastUpdateText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleText.setText(REFRESH_HEADER_PULLING);
        updateLastTimeText();
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        mLastUpdateText.setVisibility(enable ? VISIBLE : GONE);
        return this;
    }

    private void updateLastTimeText() {
        mLastUpdateText.setText(new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.getDefault()).format(mLastTime));
    }

    @Override
    public ClassicsHeader setAccentColor(int color) {
        mLastUpdateText.setTextColor(color & 0x00ffffff | 0xcc000000);
        return super.setAccentColor(color);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (success) {
            mTitleText.setText(REFRESH_HEADER_FINISH);
            mLastTime = new Date();
            updateLastTimeText();
        } else {
            mTitleText.setText(REFRESH_HEADER_FAILED);
        }
        return super.onFinish(refreshLayout, success);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
                mLastUpdateText.setVisibility(mEnableLastTime ? VISIBLE : GONE);
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                mArrowView.setVisibility(VISIBLE);
                mArrowView.animate().rotation(0);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                mArrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                mArrowView.animate().rotation(180);
                break;
            case Loading:
                mArrowView.setVisibility(GONE);
                mLastUpdateText.setVisibility(GONE);
                mTitleText.setText(REFRESH_HEADER_LOADING);
                break;
            default:
                break;
        }
    }
}
