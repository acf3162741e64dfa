/*
 * Base popup built around a content view and an optional data list. The constructor sets a bitmap
 * background and makes a touch outside the popup dismiss it. It then calls applyArgs (only when
 * extra arguments are given), initViews, initListeners and loadData, in that order. These hooks
 * run inside this constructor, before the subclass constructor body, so subclass fields set in
 * declarations or constructors are not yet assigned when they execute.
 */
package com.talletia.softda.moa.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * PopupWindow基类
 */
public abstract class BasePopupWindow<T> extends PopupWindow {
    protected Context context;
    protected List<T> dataList;
    protected View rootView;
    
    public BasePopupWindow(View view, int width, int height, boolean focusable, List<T> dataList) {
        // An empty array, so applyArgs is skipped for this constructor.
        this(view, width, height, focusable, dataList, new Object[0]);
    }

    public BasePopupWindow(View parentView, int width, int height, boolean focusable, List<T> dataList, Object... args) {
        super(parentView, width, height, focusable);
        this.rootView = parentView;
        context = parentView.getContext();
        // A null list leaves dataList null, so subclass hooks must allow for that.
        if (dataList != null) {
            this.dataList = dataList;
        }
        if(args != null && args.length > 0){
            applyArgs(args);
        }

        //设置背景，点击弹窗外部时关闭PopupWindow
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_OUTSIDE is consumed. Returning false for other events lets the popup
                // handle them normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        initViews();
        initListeners();
        loadData();
    }

    protected abstract void applyArgs(Object... args);

    public View findView(int viewId) {
        // Searches only within the content view passed to the constructor.
        return rootView.findViewById(viewId);
    }

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void loadData();
}
