/*
 * Shows toasts in three ways. Direct methods use a caller-supplied or application context. The
 * post methods publish a ShowToastEvent on the default EventBus for a subscriber to display. The
 * async methods post the work to the main looper. Most methods build a fresh Toast each time; only
 * showToastAtGravity reuses the shared static toast. Direct methods call Toast on the current
 * thread, so they need a thread with a Looper.
 */
package com.talletia.softda.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.talletia.softda.R;
import com.talletia.softda.modules.message.event.ShowToastEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 类名称：ToastUtil 类描述：吐司显示工具类
 */
public class ToastUtil {
    /**
     * Created on the first showToastAtGravity call and reused after that, so later calls change
     * its text and gravity instead of building another toast.
     */
    public static Toast toast;

    /**
     * 通过EventBus抛出短时间吐司事件，可以在非主线程调用
     *
     * @param text 显示的文本
     */
    public static void postShortToast(String text) {
        // Only publishes the event; whether and how it is shown depends on the subscriber.
        EventBus.getDefault().post(new ShowToastEvent(Toast.LENGTH_SHORT, text));
    }

    /**
     * 通过EventBus抛出短时间吐司事件，可以在非主线程调用
     *
     * @param resID 文本资源id
     */
    public static void postShortToastRes(@StringRes int resID) {
        EventBus.getDefault().post(new ShowToastEvent(Toast.LENGTH_SHORT, resID));
    }

    /**
     * just like showShortToast,
     * but the toast will appear in specific position,if you do not call this method,toast will be presented in default position.
     */
    public static void showToastAtGravity(int gravity, @StringRes int stringId) {
        // The first call builds the toast with the application context. Every call then sets the
        // text again, so a reused toast shows the latest string.
        if (toast == null) {
            toast = Toast.makeText(GlobalVarManager.getAppContext(), stringId, Toast.LENGTH_SHORT);
        }

        toast.setText(GlobalVarManager.getAppContext().getText(stringId));
        toast.setGravity(gravity, 0, 0);
        toast.show();

    }

    /**
     * 通过EventBus抛出长时间吐司事件，可以在非主线程调用
     *
     * @param text 显示的文本
     */
    public static void postLongToast(String text) {
        EventBus.getDefault().post(new ShowToastEvent(Toast.LENGTH_LONG, text));
    }

    /**
     * 通过EventBus抛出长时间吐司事件，可以在非主线程调用
     *
     * @param resID 文本资源id
     */
    public static void postLongToastRes(@StringRes int resID) {
        EventBus.getDefault().post(new ShowToastEvent(Toast.LENGTH_LONG, resID));
    }

    public static void showToastAsync(final String text) {
        // Handing the work to the main looper makes this method callable from any thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            showToastOnLooper(text);
        });
    }

    /**
     * Runs on the main thread. Toast requires a Looper on the calling thread, so one is
     * prepared if absent.
     */
    private static void showToastOnLooper(String text) {
        try {
            Looper looper = null;

            // This method is reached only through a main-looper post, where a Looper already
            // exists, so the prepare and loop branch does not run on that path.
            if (Looper.myLooper() == null) {
                Looper.prepare();
                looper = Looper.myLooper();
            }

            Toast toast = Toast.makeText(GlobalVarManager.getAppContext(), text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            if (looper != null) {
                // loop() runs only for a Looper prepared here; an existing Looper is already
                // delivering the toast's messages. quit() runs only after loop() returns.
                Looper.loop();
                looper.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showShortToast(短时间显示).
     */
    public static void showShortToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 短时间显示吐司
     *
     * @param resId 文本资源id
     */
    public static void showShortToastRes(Context context, @StringRes int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 长时间显示吐司
     *
     * @param resId 文本资源id
     */
    public static void showLongToastRes(Context context, @StringRes int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * showLongToast(长时间显示).
     */
    public static void showLongToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 长时间居中显示吐司
     */
    public static void showCenteredToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Formats the resource string with formatArgs through the application context, so no Activity
     * is needed.
     */
    public static String getFormattedString(@StringRes int id, Object... formatArgs) {

        return GlobalVarManager.getAppContext().getString(id, formatArgs);

    }


    public static void showIconToastAsync(@DrawableRes int icon_res, final String text) {
        // Posts to the main looper, as showToastAsync does.
        new Handler(Looper.getMainLooper()).post(() -> showIconToast(text, icon_res));
    }

    private static void showIconToast(String text, int icon_res) {
        try {
            Looper looper = null;

            if (Looper.myLooper() == null) {
                Looper.prepare();
                looper = Looper.myLooper();
            }
            LayoutInflater inflater = (LayoutInflater) GlobalVarManager.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout must contain toast_text and toast_image. If either is missing, the
            // failing call throws, and the catch block only prints the exception.
            View layout = inflater.inflate(R.layout.layout_toast_favorite,
                    null);

            TextView textView = (TextView) layout.findViewById(R.id.toast_text);
            ImageView imageView = (ImageView) layout.findViewById(R.id.toast_image);

            textView.setText(text);
            imageView.setImageResource(icon_res);
            // Builds a custom-view toast with short duration, centered on screen.
            Toast toast = new Toast(GlobalVarManager.getAppContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

            if (looper != null) {
                Looper.loop();
                looper.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //中间显示
    public static void showCenteredMessageToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // Looks up the platform's message TextView id. When getView() returns null or lacks that
        // view, the text keeps its default alignment.
        int viewId = Resources.getSystem().getIdentifier("message", "id", "android");
        TextView tv = toast.getView() == null ? null : (TextView) toast.getView().findViewById(viewId);
        if (tv != null)
            tv.setGravity(Gravity.CENTER);
        toast.show();
    }
}
