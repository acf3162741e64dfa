/*
 * Click listener that sends a click either to onSingleClick or, if it comes within one second of
 * the last accepted click, to onRapidClick.
 */
package com.talletia.softda.widget.listener;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener
{

    private long intervalMillis = 1000L;
    private long lastClickTime;

    @Override
    public void onClick(View v)
    {
        long currentClickTime = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime. With an accepted click at t=0, taps at 400 and
        // 800 go to onRapidClick, and 1000 is still rapid because the test is strictly greater.
        if (Math.abs(currentClickTime - lastClickTime) > intervalMillis)
        {
            onSingleClick(v);
            lastClickTime = currentClickTime;
        }
        else
        {
            onRapidClick(v);
        }
    }

    protected abstract void onSingleClick(View v);

    protected abstract void onRapidClick(View v);
}
