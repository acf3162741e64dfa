/*
 * Bottom-anchored dialog that lists tappable text rows above a cancel row. The constructor only
 * reads the default display; build() inflates the layout, wires the cancel row and creates the
 * AppDialog, so setCancelButton, setCancelable, setCanceledOnTouchOutside and show must come after
 * it. addItem may be called before or after build, because rows are placed into the content layout
 * only when show runs. dismiss, from Dismissible, cancels the dialog only if it is showing.
 */
package cn.com.talletia.app.base.widget;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.app.base.dialog.AppDialog;
import cn.com.talletia.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在底部显示一组列表选框。
 */

public class ActionSheet implements Dismissible{
    private Context context;
    private AppDialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private LinearLayout contentLayout;
    private Display display;
    private ScrollView scrollView;

    private List<BaseItem> items;

    public ActionSheet(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheet build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_actionsheet, null);
        // Minimum width equals the display width in pixels, so the sheet spans the screen.
        view.setMinimumWidth(display.getWidth());

        scrollView = view.findViewById(R.id.sLayout_content);
        contentLayout = view.findViewById(R.id.lLayout_content);
        titleView = view.findViewById(R.id.txt_title);
        cancelView = view.findViewById(R.id.txt_cancel);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is read at click time; by then the assignment below has set it.
                dialog.dismiss();
            }
        });

        dialog = new AppDialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity with zero x and y offsets keeps the sheet flush with the bottom edge,
        // centered horizontally.
        window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);
        return this;
    }

    public ActionSheet setCancelButton(int textColor, String text) {
        // Unlike addItem's color, textColor goes straight to setTextColor, so it must be a colour
        // value, not a resource id.
        cancelView.setTextColor(textColor);
        cancelView.setText(text);
        return this;
    }

    public ActionSheet setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheet setCanceledOnTouchOutside(boolean canceled) {
        dialog.setCanceledOnTouchOutside(canceled);
        return this;
    }

    public ActionSheet addItem(String item, ItemClickListener listener) {
        // The list is created on the first add; insertion order is the display order.
        if(items==null) items = new ArrayList<>();
        items.add(new TextItem(item, listener));
        return this;
    }

    public ActionSheet addItem(String item, int color, ItemClickListener listener) {
        if(items==null) items = new ArrayList<>();
        items.add(new TextItem(item, color, listener));
        return this;
    }

    private void layoutItems() {
        // With no items only the title and cancel rows appear.
        if(items==null || items.size()<=0) {
            return;
        }

        int size = items.size();
        // Seven or more items cap the scroll view at half the display height so the rest scrolls;
        // e.g. on a 1920-pixel-tall display the cap is 960. Below seven the layout's own height
        // applies.
        if(size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                    .getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }

        int i = 0;
        for (BaseItem item : items) {
            // index runs from 0 to size-1, so it is always below totalItems and TextItem adds a
            // divider after every row, the last one included.
            item.attachTo(contentLayout, i++, size);
        }
    }

    public void show() {
        // Item views are cleared and added to contentLayout again on each call.
        contentLayout.removeAllViews();
        // layoutItems re-adds the same TextView each item built at construction; without the
        // removeAllViews above, addView would throw because those views would still have a parent.
        layoutItems();
        dialog.show();
    }

    public void dismissIfShowing() {
        if(dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public int getId() {
        // Uses Object.hashCode, not overridden here, which differs per instance in practice but is
        // not guaranteed unique.
        return hashCode();
    }

    @Override
    public void dismiss() {
        dismissIfShowing();
    }

    /**
     * Base row type whose attachTo adds nothing; TextItem supplies the actual view.
     */
    public class BaseItem {

        String label;

        public BaseItem(String label) {
            this.label = label;
        }

        public void attachTo(ViewGroup parent, int index, final int totalItems) {
        }
    }

    public class TextItem extends BaseItem {

        ItemClickListener listener;

        TextView textView;

        /**
         * Text colour comes from R.color.Search_Edit and no layout params are set, so the parent's
         * default params apply when the row is added.
         */
        public TextItem(String item, ItemClickListener listener) {
            super(item);
            this.listener = listener;
            textView = new TextView(context);
            textView.setText(item);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.public_background_image);
            textView.setTextColor(ContextCompat.getColor(context, R.color.Search_Edit));
        }

        /**
         * color is a colour resource id resolved through ContextCompat, not an ARGB value; rows
         * from this constructor also get a fixed 52dp height.
         */
        public TextItem(String item, int color, ItemClickListener listener) {
            super(item);
            this.listener = listener;
            textView = new TextView(context);
            textView.setText(item);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.public_background_image);
            textView.setTextColor(ContextCompat.getColor(context, color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewUtils.dpToPx(context, 52.0f));
            textView.setLayoutParams(params);
        }

        @Override
        public void attachTo(ViewGroup parent, final int index, final int totalItems) {
            // The click listener is set again on each show; with a null listener the row is still
            // tappable but does nothing.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.onClick(v);
                    }
                }
            });

            parent.addView(textView);

            if(index<totalItems) {
                View lineView = new View(context);
                // Each divider is a full-width, 1-pixel-tall view filled with R.color.grayc.
                lineView.setBackgroundResource(R.color.grayc);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineView.setLayoutParams(params);
                parent.addView(lineView);
            }

        }
    }

    public interface ItemClickListener {
        void onClick(View v);
    }

}
