// Stand-in for Fragmentation (AndroidX build) me.yokeyword.fragmentation.SupportActivity: an AppCompatActivity hosting a fragment stack.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class SupportActivity extends AppCompatActivity {

    private int mContainerId;

    /** Puts the first fragment of the stack into {@code containerId}. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        SupportHelper.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Opens {@code toFragment} over the top fragment of the stack. */
    public void start(ISupportFragment toFragment) {
        Fragment top = SupportHelper.topFragment(getSupportFragmentManager());
        SupportHelper.start(getSupportFragmentManager(), top, mContainerId, toFragment);
    }

    /** Leaves the top fragment of the stack. */
    public void pop() {
        SupportHelper.pop(getSupportFragmentManager());
    }

    /** Pops back to the newest fragment of {@code targetFragmentClass}, and that one too if {@code includeTargetFragment}. */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        SupportHelper.popTo(getSupportFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    /** True while onBackPressedSupport runs for a back press: a subclass's call of super.onBackPressed() then goes back. */
    private boolean mInBackPressedSupport;

    @Override
    public void onBackPressed() {
        if (mInBackPressedSupport) {
            back();
            return;
        }
        mInBackPressedSupport = true;
        try {
            onBackPressedSupport();
        } finally {
            mInBackPressedSupport = false;
        }
    }

    /** Back pops a fragment while more than the root is on the stack, else closes the activity. */
    public void onBackPressedSupport() {
        back();
    }

    private void back() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
