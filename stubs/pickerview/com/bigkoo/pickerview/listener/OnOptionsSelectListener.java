// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener (no registry
// serves it): the options confirmed, one index per wheel (0 for a wheel not shown).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
