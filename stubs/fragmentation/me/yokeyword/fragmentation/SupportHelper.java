// Stand-in for Fragmentation (AndroidX build): the fragment back stack that SupportActivity and SupportFragment drive.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** Every fragment entered goes on the back stack under its class name, so pop/popTo can find it. */
final class SupportHelper {

    private SupportHelper() {
    }

    static String tagOf(Class<?> fragmentClass) {
        return fragmentClass.getName();
    }

    /** The fragment of the newest back stack entry, or null. */
    static Fragment topFragment(FragmentManager fm) {
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        return fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment fragment = (Fragment) root;
        String tag = tagOf(fragment.getClass());
        fm.beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Adds {@code to} over {@code from} in from's container and hides from; pop shows it again. */
    static void start(FragmentManager fm, Fragment from, int containerId, ISupportFragment to) {
        Fragment fragment = (Fragment) to;
        String tag = tagOf(fragment.getClass());
        FragmentTransaction transaction = fm.beginTransaction();
        if (from != null) {
            containerId = from.getId();
        }
        transaction.add(containerId, fragment, tag);
        if (from != null) {
            transaction.hide(from);
        }
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    static void pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    static void popTo(FragmentManager fm, Class<?> targetClass, boolean includeTarget) {
        fm.popBackStack(tagOf(targetClass), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }
}
