/*
 * Abstract calendar base activity adding an empty onPointerCaptureChanged override to
 * BaseAppActivity.
 */
package cn.com.talletia.zmail.lib.calendar.base.activity;

/**
 * Description：日历模块基础Activity
 */
public abstract class BaseAppCommonActivity extends BaseAppActivity {
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
