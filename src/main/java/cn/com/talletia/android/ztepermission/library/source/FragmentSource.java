package cn.com.talletia.android.ztepermission.library.source;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Requests made from a fragment: they go through the activity it is attached to (as the fragment's
 * own calls do), but results come back to the fragment.
 */
public class FragmentSource extends ActivitySource {

    private final Fragment mFragment;

    public FragmentSource(Fragment fragment) {
        super(null);
        this.mFragment = fragment;
    }

    @Override
    protected Activity getActivity() {
        return mFragment.getActivity();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mFragment.startActivityForResult(intent, requestCode);
    }
}
