/*
 * Makes an expandable list measure itself at the full height of all its rows, whatever height
 * limit the parent passes in.
 */
package com.talletia.softda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class GetHeightExpandableListView extends ExpandableListView {

    public GetHeightExpandableListView(Context context) {
        super(context);
    }

    public GetHeightExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetHeightExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a measure spec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. Under AT_MOST this lets the list report its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
