/*
 * Unlike AnimationEndListener, this can be created directly, and a subclass may override any of
 * the three callbacks or none of them.
 */
package cn.com.talletia.lib.zm.base.listener;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，子类只覆写需要的回调
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
