package cn.com.talletia.android.resource;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A skin: background colours by view id. apply colours every view of a layout tree whose id has
 * a colour in the skin.
 */
public class SkinResource {

    private final SparseIntArray backgroundColors = new SparseIntArray();

    public SkinResource putBackgroundColor(int viewId, int color) {
        backgroundColors.put(viewId, color);
        return this;
    }

    public boolean isEmpty() {
        return backgroundColors.size() == 0;
    }

    public void apply(View view) {
        if (view == null) {
            return;
        }
        int index = view.getId() == View.NO_ID ? -1 : backgroundColors.indexOfKey(view.getId());
        if (index >= 0) {
            view.setBackgroundColor(backgroundColors.valueAt(index));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }
}
