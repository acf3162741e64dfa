/*
 * Scroll view whose height is capped at five item heights. Every measure pass replaces the
 * parent's height constraint with an at-most limit computed once at construction.
 */
package cn.com.talletia.ztesearch.old.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import cn.com.talletia.ztesearch.R;
import cn.com.talletia.ztesearch.old.utils.ElectionLog;

public class ElectionSearchScrollView extends ScrollView {

    private int maxHeight;

    public ElectionSearchScrollView(Context context) {
        super(context);
        init();
    }


    public ElectionSearchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElectionSearchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Computed once per instance; an item height of 60 px gives a 300 px cap.
        maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.election_item_height)*5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            //最大显示五条数据
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            // Logs the encoded spec and the cap on every measure pass.
            ElectionLog.INSTANCE.info("ElectionSearchScrollView",
                    "("+heightMeasureSpec+", "+maxHeight+")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
