/*
 * Shrinks pages as they move off centre. Position is clamped to [-1, 1] and mapped to a scale from
 * 1 at the centre to 0.9 one page away. Example: position -0.5 gives 0.95.
 */
package cn.com.talletia.ztechrist;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer{

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            // 页面移出屏幕左侧
            position = -1;
        } else if (position > 1) {
            // 页面移出屏幕右侧
            position = 1;
        }
        float scale;
        if (position < 0) {
            scale = 1 + position;
        } else {
            scale = 1 - position;
        }
        float minScale = 0.9f;
        float range = 0.1f;
        scale = minScale + range * scale;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
