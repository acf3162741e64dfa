/*
 * Extends PopupWindow with one class-wide int count, which the static getCount reads.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.widget.PopupWindow;

public class CountedPopupWindow extends PopupWindow 
{

    private static int count;

    public static int getCount() {
        return count;
    }

}
