/*
 * Adapts an activity to the request source. The context, plain screen starts, result-returning
 * starts and the rationale check all go through getActivity(), so a subclass that overrides that
 * one method redirects every call made here.
 */
package cn.com.talletia.android.ztepermission.library.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

/**
 * Requests made from an activity.
 */
public class ActivitySource extends Source {

    /**
     * Stays null when a subclass supplies its activity by overriding getActivity, as
     * FragmentSource does by passing null.
     */
    private final Activity mActivity;

    public ActivitySource(Activity activity) {
        this.mActivity = activity;
    }

    /** The activity the requests are made from. */
    protected Activity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // ActivityCompat answers false on releases before runtime permissions, so no rationale is
        // reported there.
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
    }
}
