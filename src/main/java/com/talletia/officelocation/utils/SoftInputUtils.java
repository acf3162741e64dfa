/*
 * Hides the soft keyboard for a view's window, returning true only when the input method manager
 * is active and accepts the request; a null view yields false.
 */
package com.talletia.officelocation.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class SoftInputUtils {

    /**
     * 隐藏软键盘
     *
     * @param v 目标控件
     * @return 结果
     */
    public static boolean hideKeyboard(Context context, View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return false;
    }
}
