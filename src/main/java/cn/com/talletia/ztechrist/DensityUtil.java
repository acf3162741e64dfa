/*
 * Converts dp to whole pixels by display density, rounding to nearest: density 1.3 turns 10dp into
 * 13.
 */
package cn.com.talletia.ztechrist;

import android.content.Context;

public class DensityUtil {

    /**
     * dp转px，四舍五入到整像素
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
