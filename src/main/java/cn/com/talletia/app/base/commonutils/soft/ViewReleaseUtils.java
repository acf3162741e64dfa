/*
 * Tears down a view tree when an activity or fragment is finished with it. releaseView walks the
 * tree depth first. releaseViewEvents clears each child's listeners by type, empties EditText
 * watcher lists by reflection, destroys WebViews and dismisses Dismissible widgets, and each
 * non-AdapterView group then loses its children. Reflected fields are looked up once in static
 * initializers; fixInputMethodLeak uses the InputMethodManager ones to null out views that still
 * point at the given context. releaseActivity does both parts, releaseFragment only the view part.
 */
package cn.com.talletia.app.base.commonutils.soft;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.talletia.android.http.util.LogTag;
import cn.com.talletia.app.base.fragment.BaseFragment;
import cn.com.talletia.app.base.widget.Dismissible;
import cn.com.talletia.lib.log.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 *
 * 释放View资源的工具类
 * 1，针对View调用setOnClickListener setOnTouchListener setOnLongClickListener
 * setOnFocusChangeListener setOnKeyListener setOnScrollChangeListener 进行解绑 ，加快View回收
 * 2，针对EditText 移除 textWatcher在释放之前容易漏掉 ， 加快View回收
 * 3，修复 InputMethodManager引起的内存泄露问题
 * 4，对于WebView 停止加载并销毁 保证资源及时释放
 */
public class ViewReleaseUtils {
    /**
     * Stays null if the lookup fails, in which case watcher clearing is skipped.
     */
    static Field textViewListeners;

    static {
        try {
            textViewListeners = TextView.class.getDeclaredField("mListeners");
            textViewListeners.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放Activity里面所有的控件，让他们解绑View的监听器，加快回收速度。 防止内存泄漏。 </br>
     * 此方法主要用于Activity关闭之前的最后一个操作。 </br>
     *
     * @param activity 要释放的Activity
     */
    public static void releaseActivity(Activity activity) {
        if (activity != null) {
            LogTag.i("ViewsHelper", "removeViewAllEvent removeViewEvent Activity: " + activity.getClass().getSimpleName());
            // Starts at the window's decor view, the root of the whole window, not just the
            // content layout.
            View contentView = activity.getWindow().getDecorView();
            if (contentView != null) {
                releaseView(contentView);
            }
            //修复Input异常
            fixInputMethodLeak((Context) activity);
        }
    }

    /**
     * 释放BaseFragment里面所有的控件，让他们解绑View的监听器，加快回收速度。 防止内存泄漏。 </br>
     * 此方法主要用于BaseFragment关闭之前的最后一个操作。 </br>
     *
     * @param fragment 要释放的BaseFragment
     */
    public static void releaseFragment(BaseFragment fragment) {
        // Unlike releaseActivity there is no null check here, so fragment must be non-null; a
        // fragment without a view is skipped.
        LogTag.i("ViewsHelper", "removeViewAllEvent removeViewEvent BaseFragment: " + fragment.getClass().getSimpleName());
        View contentView = fragment.getView();
        if (contentView != null) {
            releaseView(contentView);
        }
    }

    /**
     * The root itself keeps its listeners; only its descendants go through releaseViewEvents. That
     * method recurses back here first, so the deepest views are cleared before their parents, and
     * removeAllViews runs only after all children were processed.
     */
    static void releaseView(View rootView) {
        if (rootView == null) {
            return;
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) rootView;
            int childCount = vp.getChildCount();
            View child;
            for (int i = 0; i < childCount; i++) {
                child = vp.getChildAt(i);
                releaseViewEvents(child);
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are left in place.
            if (!(rootView instanceof AdapterView)) {//AdapterView需要释放自己
                vp.removeAllViews();
            }
        }
    }

    static void releaseViewEvents(View child) {
        if (child != null) {
            releaseView(child);
            // setOnScrollChangeListener exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                child.setOnScrollChangeListener(null);
            }
            // Only one of these type branches runs per view. Spinner is tested before AdapterView
            // because Spinner rejects setOnItemClickListener with an exception. AdapterView
            // likewise throws from setOnClickListener, which is why the click listener is cleared
            // only in the last branch; EditText and WebView keep theirs.
            if (child instanceof EditText) {
                if (textViewListeners != null) {
                    EditText editTextTemp = (EditText) child;
                    try {
                        // The reflected list holds the TextWatchers added to this field; any
                        // reflection error is caught so the walk goes on with the other views.
                        ArrayList mListeners = (ArrayList) textViewListeners.get(editTextTemp);
                        if (mListeners != null && !mListeners.isEmpty()) {
                            LogTag.i("ViewsHelper", "removeViewAllEvent EditText: " + ViewsHelper.describe(child) + " ,textWatcher: " + mListeners.size());
                            mListeners.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (child instanceof WebView) {
                releaseWebView((WebView) child);
                LogTag.i("ViewsHelper", "removeViewAllEvent releaseWebView: " + ViewsHelper.describe(child));
            } else if (child instanceof Spinner) {
                Spinner spinner = (Spinner) child;
                spinner.setOnItemSelectedListener(null);
            } else if (child instanceof AdapterView) {
                AdapterView adapterView = (AdapterView) child;
                adapterView.setOnItemClickListener(null);
            } else {
                child.setOnClickListener(null);
            }

            // These four listeners are cleared on every view, whatever its type.
            child.setOnTouchListener(null);
            child.setOnLongClickListener(null);
            child.setOnFocusChangeListener(null);
            child.setOnKeyListener(null);
            // Dismissible gives custom widgets a dismiss call during the same walk.
            if (child instanceof Dismissible) {
                LogTag.i("ViewsHelper", "removeViewAllEvent IWidgetRelease: " + ViewsHelper.describe(child) +
                        " = " + child.getClass().getSimpleName());
                ((Dismissible) child).dismiss();
            }
        }

    }


    /**
     * 释放掉WebView 加快回收
     *
     * @param v 要释放的WebView
     */
    public static void releaseWebView(WebView v) {
        // Stops loading, clears the cache including disk files and the history, then waits 100 ms
        // on the calling thread before dropping both clients and destroying the view. After
        // destroy the WebView must not be used again.
        if (v != null) {
            v.setOnLongClickListener(null);
            v.setOnTouchListener(null);
            v.stopLoading();
            v.clearCache(true);
            v.clearHistory();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            v.setWebChromeClient(null);
            v.setWebViewClient(null);
            v.destroyDrawingCache();
            v.destroy();
        }
    }


    static Field curRootView;
    static Field servedView;
    static Field nextServedView;

    static {
        try {
            // The three lookups share one try, so if one field is missing, it and the ones after
            // it stay null; fixInputMethodLeak then fails on field.get and its Throwable catch
            // ends that pass.
            curRootView = InputMethodManager.class.getDeclaredField("mCurRootView");
            servedView = InputMethodManager.class.getDeclaredField("mServedView");
            nextServedView = InputMethodManager.class.getDeclaredField("mNextServedView");
            if (!curRootView.isAccessible()) {
                curRootView.setAccessible(true);
            }
            if (!servedView.isAccessible()) {
                servedView.setAccessible(true);
            }
            if (!nextServedView.isAccessible()) {
                nextServedView.setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static void fixInputMethodLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            // Order matters: the root view comes first, then the served view, then the next served
            // view. The loop stops at the first held view that belongs to another context.
            String[] viewKeys = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
            Field field = null;
            Object obj_get = null;
            for (int i = 0; i < viewKeys.length; i++) {
                String key = viewKeys[i];
                if ("mCurRootView".equals(key)) {
                    field = curRootView;
                } else if ("mServedView".equals(key)) {
                    field = servedView;
                } else {
                    field = nextServedView;
                }

                // A null value means nothing is held, so the loop moves on to the next field.
                obj_get = field.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View get_view = (View) obj_get;
                    // This is an identity comparison: a view whose context is a wrapper around
                    // destContext counts as another context and stops the loop.
                    if (get_view.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        field.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        Logger2.logInfo("ViewReleaseUtils", "fixInputMethodManagerLeak break, context is not suitable, get_context=" + get_view.getContext() + " dest_context=" + destContext, new Object[0]);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
