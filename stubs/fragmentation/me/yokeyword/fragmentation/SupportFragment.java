// Stand-in for Fragmentation (AndroidX build) me.yokeyword.fragmentation.SupportFragment: an androidx Fragment with stack moves and visibility callbacks.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean mSupportVisible;

    /** Opens {@code toFragment} over this one, in this fragment's container. */
    public void start(ISupportFragment toFragment) {
        // The new fragment is added with no transition animation and no launch mode, unlike
        // Fragmentation's start, which animates with the activity's default fragment animator.
        SupportHelper.start(getParentFragmentManager(), this, getId(), toFragment);
    }

    /** Leaves the top fragment of this fragment's stack. */
    public void pop() {
        SupportHelper.pop(getParentFragmentManager());
    }

    @Override
    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mSupportVisible && shouldBeVisible()) {
            // No lazy-init hook runs on first visibility here, unlike Fragmentation, which calls
            // onLazyInitView before the first onSupportVisible.
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    private void updateVisibility() {
        if (!isResumed()) {
            return;
        }
        boolean visible = shouldBeVisible();
        if (visible != mSupportVisible) {
            dispatchSupportVisible(visible);
        }
    }

    private boolean shouldBeVisible() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).isSupportVisible();
        }
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }

    private void dispatchSupportVisible(boolean visible) {
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) {
            return;
        }
        // Children follow this fragment: they show only while it shows.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateVisibility();
            }
        }
    }
}
