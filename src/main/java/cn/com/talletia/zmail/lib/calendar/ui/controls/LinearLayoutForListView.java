package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * @title LinearLayoutForListView
 */
public class LinearLayoutForListView extends LinearLayout{
    /**
     * the TAG
     */
    public final String tag="CalendarController";

    private BaseAdapter adapter;
    /**
     * The listener.
     */
    private OnItemClickListener itemClickListener = null;
    /**
     * The item tops.
     * 每个元素距离顶部的高度
     */
    private ArrayList<Integer> itemTops = new ArrayList<Integer>();
    /**
     * The item heights.
     * 每一个元素的高度
     */
    private ArrayList<Integer> itemHeights = new ArrayList<Integer>();
    /**
     * The total height.
     */
    private int totalHeight = 0;

    /**
     * Instantiates a new linear layout for listview.
     *
     * @param context
     *            the context
     */
    public LinearLayoutForListView(Context context) {
        super(context);

    }

    /**
     * Instantiates a new linear layout for listview.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Instantiates a new linear layout for listview.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Populate views.
     */
    public void populateViews() {
        if (adapter==null) return;
        int numItems = adapter.getCount();
        removeAllViews();


        totalHeight = 0;
        // Both lists are replaced rather than cleared. Each ends with one extra entry, the total
        // height, so each holds numItems + 1 values.
        itemTops = new ArrayList<Integer>(numItems);
        itemHeights = new ArrayList<Integer>(numItems);

        for (int i = 0; i < numItems; i++) {
            itemTops.add(totalHeight);
            // Every row is created fresh with no convertView and no parent, so nothing is
            // recycled.
            View view = adapter.getView(i, null, null);

            // Copied into a final local so each click listener reports its own position.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });

            // A spec of 0 is UNSPECIFIED in both directions, so each row reports its natural size
            // whatever the layout's own width.
            view.measure(0, 0);
            addView(view, i);

            int height = view.getMeasuredHeight();
            itemHeights.add(i, height);
            totalHeight += height;
        }
        itemHeights.add(numItems, totalHeight);
        itemTops.add(totalHeight);

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // The layout is fixed to the summed row heights. This only happens when layout params
            // are already set, so before the view is attached the height stays unchanged.
            params.height = totalHeight;
            this.setLayoutParams(params);
        }
    }

    /**
     * Gets the y total offsets.
     *
     * @return the y total offsets
     */
    public int getYTotalOffsets() {
        return totalHeight;
    }

    /**
     * The listener interface for receiving item click events.
     */
    public interface OnItemClickListener {
        /**
         * On item click.
         *
         * @param position
         *            the position
         */
        public void onItemClick(int position);
    }

    /**
     * Sets the on item click listener.
     *
     * @param listener
     *            the new on item click listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Sets the adapter.
     *
     * @param adapter
     *            the new adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        // Setting an adapter rebuilds all rows at once. Later data changes need another
        // populateViews call.
        this.adapter = adapter;
        populateViews();
    }
}
