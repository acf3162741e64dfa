/*
 * Two hooks: one writes into the outgoing Bundle, the other reads from the saved one.
 */
package com.talletia.softda.callback;

import android.os.Bundle;

/**
 * 用于处理Activity 状态保存和恢复
 */
public interface StateCallback {
    void onSave(Bundle outState);
    void onRestore(Bundle savedInstanceState);
}
