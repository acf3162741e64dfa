/*
 * Starts a selection flow when the activity starts and forwards its outcome to ContactSelector.
 * onStart reads the CHOSE_TYPE extra and picks one of the ElectionLauncher entry points, passing
 * the selector's current selection for some types. onActivityResult then reports either the result
 * list or a cancellation to the selector under the request code, and finishes the activity. The
 * selector is shared across these steps: getSelected is read when launching, and reset is called
 * after each result.
 */
package com.talletia.softda.appservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.softda.R;
import com.talletia.softda.appservice.router.ElectionLauncher;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.chose.ContactSelector;

import java.util.ArrayList;

public class ChoseActivity extends Activity
{
    private static final String class_name = "ChoseActivity";
    private int chooseType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        UcsLogger.logDebug(class_name, "onResume");
        Intent intent = getIntent();
        // A missing extra gives 0, which falls to the default branch and finishes at once.
        chooseType = intent.getIntExtra("CHOSE_TYPE", 0);
        switch (chooseType)
        {
        // create chat
        case 99:
            UcsLogger.logDebug(class_name, "onStart CREATE_CHAT");
            // Types 99, 100, 101, 106, 107 and 108 pass the selector's current selection to the
            // launcher, while 102, 103 to 105 and 109 pass only the type.
            ElectionLauncher.INSTANCE.startElection(this, chooseType, ContactSelector.getInstance().getSelected());
            break;
        // create group from a single chat
        case 100:
        case 101:
            UcsLogger.logDebug(class_name, "onStart CREATE_GROUP_FROM_SINGLE");
            ElectionLauncher.INSTANCE.startElectionWithList(this, chooseType, ContactSelector.getInstance().getSelected());
            break;
        case 102:
            ElectionLauncher.INSTANCE.startElectionSimple(this, chooseType);
            break;
        case 103:
        case 104:
        case 105:
        case 109:
            ElectionLauncher.INSTANCE.startElection(this, chooseType);
            break;
        // add meeting member
        case 106:
        case 108:
            UcsLogger.logDebug(class_name, "onStart ADD_MEETING_MEMBER");
            // 106 and 108 use the simple variant that still takes the selection, while 100, 101
            // and 107 use startElectionWithList.
            ElectionLauncher.INSTANCE.startElectionWithListSimple(this, chooseType, ContactSelector.getInstance().getSelected());
            break;
        // add friend
        case 107:
            UcsLogger.logDebug(class_name, "onStart ADD_FRIEND");
            ElectionLauncher.INSTANCE.startElectionWithList(this, chooseType, ContactSelector.getInstance().getSelected());
            break;
        default:
            // Unknown types close the activity without launching anything or calling the selector.
            finish();
            break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        UcsLogger.logDebug(class_name, "onStop");
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        UcsLogger.logDebug(class_name, "onRestart");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        UcsLogger.logDebug(class_name, "onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                // The results arrive under the ELECTION_RESULTS extra as a raw ArrayList of
                // Parcelables.
                ArrayList list = data.getParcelableArrayListExtra("ELECTION_RESULTS");

                // An OK result with a null or empty list is reported as cancelled, then
                // finishes and resets here.
                if (list == null || list.isEmpty())
                {
                    ContactSelector.getInstance().onChoseCancelled(requestCode);
                    finish();
                    ContactSelector.getInstance().reset();
                    return;
                }
                UcsLogger.logDebug(class_name, "onActivityResult list=" + list);
                // A non-empty list goes to onResult together with the request code that the launch
                // used.
                ContactSelector.getInstance().onResult(requestCode, list);
            }
        }
        // Result codes other than OK and CANCELED, and OK with null data, reach finish without
        // onResult or onChoseCancelled.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            ContactSelector.getInstance().onChoseCancelled(requestCode);
        }
        // Every outcome, including the empty-list return above, ends with finish and
        // reset.
        finish();
        // finish only schedules the close, so this reset still runs after the result or
        // cancellation has been delivered.
        ContactSelector.getInstance().reset();
    }

}
