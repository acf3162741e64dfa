// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.CustomListener (no registry serves it):
// called with a picker's custom layout once it is inflated, to wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
