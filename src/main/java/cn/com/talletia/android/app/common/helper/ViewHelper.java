package cn.com.talletia.android.app.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

/**
 * View look-ups without casts, layout animations and dp conversion.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findView(View view, int id) {
        return findById(view, id);
    }

    /**
     * Animates the children of viewGroup with the given animation, one after another. A
     * durationMillis of 0 or less keeps the animation's own duration; delayPercent is the delay
     * between children as a fraction of that duration.
     */
    public static void setLayoutAnimation(ViewGroup viewGroup, int animationResourceId, int durationMillis,
            float delayPercent) {
        Animation animation = AnimationUtils.loadAnimation(viewGroup.getContext(), animationResourceId);
        if (durationMillis > 0) {
            animation.setDuration(durationMillis);
        }
        LayoutAnimationController controller = new LayoutAnimationController(animation, delayPercent);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        viewGroup.setLayoutAnimation(controller);
        viewGroup.startLayoutAnimation();
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
