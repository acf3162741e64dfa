/*
 * Adds fixed pixel gaps around each RecyclerView item. Left, right and bottom apply to every item,
 * and top applies only to the item at position 0.
 */
package cn.com.talletia.android.document.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public SpacesItemDecoration(int space) {
        this.left = space;
        this.top = space;
        this.right = space;
        this.bottom = space;
    }

    public SpacesItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.left=left;
        outRect.right = right;
        outRect.bottom = bottom;
        // Only the first item gets a top gap. Each later item is separated from the one above by
        // that item's bottom gap alone, so gaps do not double.
        if(parent.getChildPosition(view) == 0){
            outRect.top = top;
        }
    }
}
