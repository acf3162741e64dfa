/*
 * Two no-argument callbacks, one for expanding and one for collapsing.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calview.draw;

public interface ViewStateListener {
    void onExpand();
    void onCollapse();
}
