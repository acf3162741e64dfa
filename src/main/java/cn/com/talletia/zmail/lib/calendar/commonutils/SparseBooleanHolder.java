/*
 * Holds int-keyed boolean flags in a public SparseArray that subclasses read directly. putFlag and
 * clearFlags do nothing once the field has been set to null. putFlag unboxes its Integer key, so a
 * null type throws NullPointerException.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import android.util.SparseArray;

public abstract class SparseBooleanHolder {
    public SparseArray<Boolean> flags = new SparseArray<>();

    public void clearFlags() {
        if (flags == null) {
            return;
        }
        flags.clear();
    }

    public void putFlag(Integer type, boolean flag) {
        if (flags == null) {
            return;
        }
        flags.put(type, flag);
    }
}
