/*
 * Base activity that logs each lifecycle step (create, resume, pause, stop, destroy) through
 * UcsLogger before calling super. Its public and protected fields hold list state, namely items,
 * member cap, selected index, keyword and a refresh flag, that no code here reads or changes after
 * setting the starting values.
 */
package com.talletia.softda.moa;

import android.content.Context;
import android.os.Bundle;

import com.talletia.softda.UcsActivity;
import com.talletia.softda.moa.bean.FriendItem;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;

public class BaseFragmentActivity extends UcsActivity {

    protected boolean needsRefresh = true;
    public ArrayList<FriendItem> friendItems = new ArrayList<FriendItem>();
    /**
     * Starts at 250; this class never changes it.
     */
    public int maxMemberCount = 250;

    private Context context;
    public int selectedIndex = 0;
    public String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UcsLogger.logDebug("BaseFragmentActivity", "--------------- onCreate---------------");
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onResume() {
        UcsLogger.logDebug("BaseFragmentActivity", "onResume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
        UcsLogger.logDebug("BaseFragmentActivity", "onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        UcsLogger.logDebug("BaseFragmentActivity", "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        UcsLogger.logDebug("BaseFragmentActivity", "--------------- onDestroy---------------");
        super.onDestroy();
    }
}
