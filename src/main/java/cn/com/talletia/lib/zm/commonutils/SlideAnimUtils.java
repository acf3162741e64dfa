/*
 * Slides a view down out of, or up into, a 48 dp band using 200 ms translate animations that keep
 * their end state.
 */
package cn.com.talletia.lib.zm.commonutils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;

public class SlideAnimUtils {


    /**
     * 模拟向下滑动全部隐藏
     *
     * @param view 容器
     */
    public static boolean slideDown(Context context, final View view, Animation.AnimationListener animationListener) {
        // Moves from y offset 0 to 48 dp; fillAfter keeps the view drawn in the lower position
        // while its layout bounds stay put. The listener gets the animation events, and the method
        // always returns true.
        TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, ViewUtils.dpToPx(context, 48.0f));
        trans.setDuration(200);
        trans.setFillAfter(true);
        trans.setAnimationListener(animationListener);
        view.startAnimation(trans);
        return true;
    }

    /**
     * 模拟向上滑动显示
     *
     * @param view 容器
     */
    public static void slideUp(Context context, final View view) {
        // Starts 48 dp below and ends at offset 0, undoing the shift left by slideDown.
        TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, ViewUtils.dpToPx(context, 48.0f),
                Animation.ABSOLUTE, 0);
        trans.setDuration(200);
        trans.setFillAfter(true);
        view.startAnimation(trans);
    }


}
