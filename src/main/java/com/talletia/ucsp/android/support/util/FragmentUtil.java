/*
 * Makes a new fragment of the same class as an existing one, seeded with the state its
 * FragmentManager saved.
 */
package com.talletia.ucsp.android.support.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtil {
    // * Methods:
    // -- Public
    public static Fragment recreateFragment(FragmentManager fragmentManager, Fragment oldFragment) {
        try {
            Fragment.SavedState savedState = fragmentManager.saveFragmentInstanceState(oldFragment);
            // newInstance needs a public no-argument constructor. Any failure is rethrown
            // unchecked, naming the class and id.
            Fragment newFragment = oldFragment.getClass().newInstance();
            newFragment.setInitialSavedState(savedState);
            return newFragment;
        } catch (Exception e) {
            throw new RuntimeException("Cannot reinstantiate frament "
                    + oldFragment.getClass().getName() + " "
                    + oldFragment.getId(), e);
        }
    }
}
