package cn.com.talletia.android.ztepermission.library.source;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Requests made from a fragment; results come back to the fragment.
 */
public class FragmentSource extends Source {

    private final Fragment mFragment;

    public FragmentSource(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public Context getContext() {
        return mFragment.getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        return mFragment.shouldShowRequestPermissionRationale(permission);
    }
}
