/*
 * Abstract, with onAnimationEnd left unimplemented, so a subclass must supply the end callback;
 * start and repeat do nothing.
 */
package cn.com.talletia.lib.zm.base.listener;

import android.view.animation.Animation;

/**
 * 只关心动画结束的监听：开始与重复不做处理
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
