/*
 * Activity base that keeps its own tag-to-fragment map and a main-fragment reference, and can log
 * the support back stack. The map is only a registry: adding or removing an entry does not attach
 * or detach anything in the FragmentManager.
 */
package com.talletia.ucsp.android.support.app;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public abstract class DLFragmentActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {
    private Fragment __mainFragment = null;
    private final Map<String, Fragment> __fragmentsMap = new HashMap<String, Fragment>();

    public boolean addFragment(String tag, Fragment fragment) {
        // A tag counts as taken only while it maps to a non-null fragment, so a tag stored with
        // null can be overwritten.
        if (isExistedFragment(tag)) return false;

        __fragmentsMap.put(tag, fragment);
        return true;
    }

    public Fragment getFragment(String tag) {
        return __fragmentsMap.get(tag);
    }

    public Fragment getMainFragment() {
        return __mainFragment;
    }

    public boolean isExistedFragment(String tag) {
        return (getFragment(tag) != null);
    }

    @Override
    public void onBackStackChanged() {

    }

    public void printBackstack() {
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();

        // Builds one line per entry; for example entry 0 with id 5 and name "main" gives
        // "Backstack At 0: ID: 5, Name: main", and a null name is left out.
        String backStackMsg = "";
        for (int iEntry = 0; iEntry < backstackCount; iEntry++) {
            String buf = "Backstack At " + iEntry + ":";
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(iEntry);
            buf += " ID: " + entry.getId();
            String backStackEntryName = entry.getName();
            if (backStackEntryName != null) {
                buf += ", Name: " + backStackEntryName;
            }

            backStackMsg += buf + "\n";
        }

        Log.i("DLFragmentActivity", backStackMsg);
    }

    public boolean removeFragment(String tag) {
        // True only when the tag mapped to a non-null fragment.
        return (__fragmentsMap.remove(tag) != null);
    }

    public void setMainFragment(Fragment fragment) {
        __mainFragment = fragment;
    }

    public void showFragment(String tag, int backStackFlag) {
        getFragment(tag);
    }
}
