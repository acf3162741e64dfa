// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener (no registry
// serves it): the date confirmed, and the view the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
