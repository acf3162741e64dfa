/*
 * CoordinatorLayout behavior that keeps a child view just below a MonthPagerView. layoutDependsOn
 * records the pager as the dependency, and each time the pager moves, onDependentViewChanged
 * places the child 30 pixels under the pager's reported bottom and lines its x up with the pager's
 * x.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.com.talletia.zmail.lib.calendar.ui.view.calview.widget.MonthPagerView;

public class MonthPagerViewBehavior extends CoordinatorLayout.Behavior<View> {
    final String logTag = "MonthPagerBehavior";

    MonthPagerView pagerView;

    public MonthPagerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only a MonthPagerView counts as a dependency; storing it here lets
        // onDependentViewChanged read getVitualBottom, so this must run first.
        if (dependency instanceof MonthPagerView) {
            pagerView = (MonthPagerView) dependency;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {


        child.setY(pagerView.getVitualBottom()+30);

        child.setX(dependency.getX());
        Log.i(logTag , "onDependentViewChanged: "+dependency.getX() +" x "+pagerView.getVitualBottom());
        return true;

    }


}
