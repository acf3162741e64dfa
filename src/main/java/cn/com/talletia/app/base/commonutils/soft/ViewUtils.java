/*
 * A loose set of view helpers: natural-size measuring, soft keyboard show and hide through the
 * application's InputMethodManager, Gson list parsing, dp and sp conversion, layout parameter
 * edits, RecyclerView edge checks and touch blocking. The methods share no state and each can be
 * called alone.
 */
package cn.com.talletia.app.base.commonutils.soft;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.com.talletia.framework.base.AppContext;

/**
 * 视图操作相关工具类
 */

public class ViewUtils {

    /**
     *  函数功能概况：测量View的高度
     * @param  v  要测量的View
     * @return 测量后的高度
     *
     */
    public static int measureHeight(View v)
    {
        // Zero-size UNSPECIFIED specs leave the view unconstrained in both directions, so the
        // result is its wanted height, not its laid-out one. measure also overwrites the view's
        // measured size until the next layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredHeight();
    }

    /**
     * 显示软件盘
     *
     * @param v
     */
    public static void showSoftInput(View v) {
        if (null != v) {
            if (!v.isFocused()) {
                v.setFocusable(true);
                v.requestFocus();
            }
            InputMethodManager imm = (InputMethodManager) AppContext.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.showSoftInput(v, 0);
            }
        }
    }


    /**
     * 隐藏软件盘
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view a new View is made; it is never attached, so its window token is
        // null.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    public static void hideSoftInputFromView(View v) {
        // Does nothing unless v is focused; focus is cleared even when the input method reports
        // inactive.
        if (null != v && v.isFocused()) {
            InputMethodManager imm = (InputMethodManager) AppContext.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            v.clearFocus();
        }

    }

    /**解析列表
     * @param json
     * @param token
     * @param gson
     * @param <T>
     * @return
     */
    public static <T> List<T> parseList(String json,TypeToken<List<T>> token,Gson gson)
    {
        // The TypeToken carries the full generic list type. Gson returns null for null or empty
        // json, so callers may get null rather than an empty list.
        return gson.fromJson(json, token.getType());
    }

    /**判断集合是否为空
     * @param list 集合
     * @return boolean
     */
    public static boolean isListEmpty(List<?> list)
    {
        return (null == list || list.isEmpty());
    }

    // 获取尺寸相关代码

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth(Context context) {
        return ViewsHelper.getScreenWidth(context);
    }

    /**
     * 获取屏幕可视区域的偏移量
     * @param view
     * @return
     */
    public static int getVisibleBottom(View view)
    {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: density 2.75 and
        // 10 dp give 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * scale + 0.5f);
    }

    /**根据手机的分辨率从 sp 的单位 转成为 px(像素)
     * @param context
     * @param spValue
     * @return
     */
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses the same rounding with scaledDensity, which includes the user's font size setting:
        // 14 sp at 3.0 gives 42.5, cast to 42.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**高度、宽度设置
     * @param view 组件
     * @param height 高度
     */
    public static void setHeight(View view,int height )
    {
        // There is no null check here, unlike setWidth, so the view must already have layout
        // parameters.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setWidth(View view,int width )
    {
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // Views without layout parameters are left unchanged.
        if(lp != null){
            lp.width = width;
            view.setLayoutParams(lp);
        }

    }

    /**
     * 检测RecyclerView是否已经滚动到底部
     *
     * @param recyclerView RecyclerView
     * @return 是否已经滚动到底部
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // The list is at the bottom when the visible extent plus the scrolled offset reaches the
        // content range: range 2000, extent 800 and offset 1200 give 2000 >= 2000, which is true.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    /**
    * @Description: 验证RV是否滑动到顶部。
    * @param recyclerView:
    * @return:
    */
    public static boolean isScrolledToTop(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.computeVerticalScrollOffset() <= 0;

    }

    /**
     * 设置View是否响应触摸。
     *
     * @param view    被处理的view。
     * @param enabled 是否触屏，true为正常（可点击），flase为不可点击。
     */
    public static void setTouchEnabled(final View view, final boolean enabled) {
        // Replaces any existing touch listener. Returning true consumes each event, so with
        // enabled false the view's own touch and click handling never runs. With true the listener
        // stays installed but passes events on.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enabled;
            }
        });
    }

}
