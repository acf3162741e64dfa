/*
 * Builds a drop-down menu popup of up to seven rows, each an icon and a title, from one fixed
 * layout. The caller passes parallel arrays of drawable and string resource ids, plus one click
 * listener that every filled row shares. The constructor inflates the layout and initView fills
 * the rows. toggle then shows the popup just under an anchor view, or dismisses it if it is
 * already showing. Rows past the array length keep whatever visibility the layout gives them, and
 * the listener must tell rows apart by the clicked view.
 */
package com.talletia.softda.moa.pubaccount.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.Arrays;

public class ActionPopupWindow extends PopupWindow
{
    private Context context;
    private View contentView;
    private TextView tvItem1, tvItem2, tvItem3, tvItem4, tvItem5, tvItem6, tvItem7;
    private LinearLayout llItem1, llItem2, llItem3, llItem4, llItem5, llItem6, llItem7;
    /**
     * Drawable resource ids, indexed in parallel with titles; icons.length alone decides how many
     * rows are filled.
     */
    private int[] icons;
    /**
     * String resource ids passed to setText, so titles must be at least as long as icons.
     */
    private int[] titles;
    /**
     * Attached to each filled row's LinearLayout, not to its TextView.
     */
    private View.OnClickListener clickListener;

    public ActionPopupWindow(Context context, int[] icons, int[] titles, View.OnClickListener clickListener)
    {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
        this.clickListener = clickListener;
        UcsLogger
            .logDebug("ActionPopWindow", "ActionPopWindow icons[" + Arrays.toString(icons) + "] titles[" + Arrays.toString(titles) + "] clickListener[" + clickListener + "]");
        LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's root size attributes are not applied; size
        // comes from setWidth and setHeight in initView.
        contentView = layoutInflater.inflate(R.layout.view_popupwindow, null);

        // initView reads contentView, so it has to run after the inflation above.
        initView();
    }

    private void initView()
    {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Colour 0 is fully transparent, which gives the window a background without changing how
        // the layout looks.
        setBackgroundDrawable(new ColorDrawable(0));

        tvItem1 = (TextView)contentView.findViewById(R.id.tv_popupwindow_item1);
        tvItem2 = (TextView)contentView.findViewById(R.id.tv_popupwindow_item2);
        tvItem3 = (TextView)contentView.findViewById(R.id.tv_popupwindow_item3);
        tvItem4 = (TextView)contentView.findViewById(R.id.tv_popupwindow_item4);
        tvItem5 = (TextView)contentView.findViewById(R.id.tv_popupwindow_item5);
        tvItem6 = (TextView)contentView.findViewById(R.id.tv_popupwindow_item6);
        tvItem7 = (TextView)contentView.findViewById(R.id.tv_popupwindow_item7);
        
        llItem1 = (LinearLayout)contentView.findViewById(R.id.ll_popupwindow_item1);
        llItem2 = (LinearLayout)contentView.findViewById(R.id.ll_popupwindow_item2);
        llItem3 = (LinearLayout)contentView.findViewById(R.id.ll_popupwindow_item3);
        llItem4 = (LinearLayout)contentView.findViewById(R.id.ll_popupwindow_item4);
        llItem5 = (LinearLayout)contentView.findViewById(R.id.ll_popupwindow_item5);
        llItem6 = (LinearLayout)contentView.findViewById(R.id.ll_popupwindow_item6);
        llItem7 = (LinearLayout)contentView.findViewById(R.id.ll_popupwindow_item7);
        
        // If any of the three is null, the views are still looked up but no row is filled, leaving
        // the layout's default rows.
        if (icons == null || titles == null || clickListener == null)
        {
            return;
        }

        // i runs from 1 to icons.length and maps to row i and array index i-1; for example, three
        // icons fill rows 1 to 3 from indexes 0 to 2, and entries past the seventh match no case
        // and are ignored.
        for (int i = 1; i <= icons.length; i++)
        {
            switch (i)
            {
                case 1:
                    tvItem1.setText(titles[0]);
                    Drawable mdraw1 = ContextCompat.getDrawable(context, icons[0]);
                    // setCompoundDrawables uses the drawable's current bounds, so they are set
                    // first, to the intrinsic size, to draw the icon at natural size.
                    mdraw1.setBounds(0, 0, mdraw1.getIntrinsicWidth(), mdraw1.getIntrinsicHeight());
                    tvItem1.setCompoundDrawables(mdraw1, null, null, null);
                    llItem1.setOnClickListener(clickListener);
                    llItem1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvItem2.setText(titles[1]);
                    Drawable mdraw2 = ContextCompat.getDrawable(context, icons[1]);
                    mdraw2.setBounds(0, 0, mdraw2.getIntrinsicWidth(), mdraw2.getIntrinsicHeight());
                    tvItem2.setCompoundDrawables(mdraw2, null, null, null);
                    llItem2.setOnClickListener(clickListener);
                    llItem2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvItem3.setText(titles[2]);
                    Drawable mdraw3 = ContextCompat.getDrawable(context, icons[2]);
                    mdraw3.setBounds(0, 0, mdraw3.getIntrinsicWidth(), mdraw3.getIntrinsicHeight());
                    tvItem3.setCompoundDrawables(mdraw3, null, null, null);
                    llItem3.setOnClickListener(clickListener);
                    llItem3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvItem4.setText(titles[3]);
                    Drawable mdraw4 = ContextCompat.getDrawable(context, icons[3]);
                    mdraw4.setBounds(0, 0, mdraw4.getIntrinsicWidth(), mdraw4.getIntrinsicHeight());
                    tvItem4.setCompoundDrawables(mdraw4, null, null, null);
                    llItem4.setOnClickListener(clickListener);
                    llItem4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tvItem5.setText(titles[4]);
                    Drawable mdraw5 = ContextCompat.getDrawable(context, icons[4]);
                    mdraw5.setBounds(0, 0, mdraw5.getIntrinsicWidth(), mdraw5.getIntrinsicHeight());
                    tvItem5.setCompoundDrawables(mdraw5, null, null, null);
                    llItem5.setOnClickListener(clickListener);
                    llItem5.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    tvItem6.setText(titles[5]);
                    Drawable mdraw6 = ContextCompat.getDrawable(context, icons[5]);
                    mdraw6.setBounds(0, 0, mdraw6.getIntrinsicWidth(), mdraw6.getIntrinsicHeight());
                    tvItem6.setCompoundDrawables(mdraw6, null, null, null);
                    llItem6.setOnClickListener(clickListener);
                    llItem6.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    tvItem7.setText(titles[6]);
                    Drawable mdraw7 = ContextCompat.getDrawable(context, icons[6]);
                    mdraw7.setBounds(0, 0, mdraw7.getIntrinsicWidth(), mdraw7.getIntrinsicHeight());
                    tvItem7.setCompoundDrawables(mdraw7, null, null, null);
                    llItem7.setOnClickListener(clickListener);
                    llItem7.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Alternates on repeated calls: shows when hidden and dismisses when showing.
     */
    public void toggle(View viewP)
    {
        if (!isShowing())
        {
            UcsLogger.logDebug("ActionPopWindow", "---showPopupWindow---");
            int[] location = new int[2];
            // Fills location with the anchor's top-left corner in screen pixels.
            viewP.getLocationOnScreen(location);
            UcsLogger.logDebug("ActionPopWindow",
                "---showPopupWindow location[0] =" + location[0] + " location[1] =" + location[1] + " parent.getWidth() =" + viewP.getWidth() + " parent.getHeight()="
                    + viewP.getHeight() + " this.getWidth()=" + getWidth());
            // With RIGHT gravity, x is measured from the screen's right edge, and y puts the
            // popup's top 6dp above the anchor's bottom; for an anchor at (40, 100) of height 48,
            // and dipToPx giving 9 and 18, x is 49 and y is 130.
            showAtLocation(viewP, Gravity.TOP | Gravity.RIGHT, location[0] + ScreenUtil.dipToPx(3), location[1] + viewP.getHeight() - ScreenUtil.dipToPx(6));
        }
        else
        {
            dismiss();
        }
    }
}
