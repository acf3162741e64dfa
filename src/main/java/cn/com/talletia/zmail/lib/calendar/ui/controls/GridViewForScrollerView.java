/*
 * A GridView that measures itself tall enough to show all of its rows at once, for use inside a
 * scrolling parent.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *多行数据展示
 */
public class GridViewForScrollerView extends GridView {

    public GridViewForScrollerView(Context context)
    {
        super(context);
    }

    public GridViewForScrollerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GridViewForScrollerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        //重新计算高度，使得在ScrollView中不出现滚动条
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode. Under AT_MOST, the grid takes the height of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
