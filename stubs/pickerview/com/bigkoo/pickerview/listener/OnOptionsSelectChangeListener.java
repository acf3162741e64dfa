// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener (no
// registry serves it): the options under the wheels' centres after each turn.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
