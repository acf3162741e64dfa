/*
 * Implements every Animator.AnimatorListener callback as a no-op, so subclasses override only the
 * animation events they need; each callback ignores its argument.
 */
package cn.com.talletia.lib.zm.base.listener;

import com.nineoldandroids.animation.Animator;

/**
 * 作用描述：监听接口的空实现基类
 */
public class AccountListenerAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator accountEvent) {

    }

    @Override
    public void onAnimationEnd(Animator accountEvent) {

    }

    @Override
    public void onAnimationCancel(Animator accountEvent) {

    }

    @Override
    public void onAnimationRepeat(Animator accountEvent) {

    }
}
