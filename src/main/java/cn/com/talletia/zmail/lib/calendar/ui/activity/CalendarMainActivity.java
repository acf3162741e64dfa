/*
 * Hosts the calendar's event summary list in the cal_root container once the account is known.
 * onResult picks up a summary fragment that the fragment manager has already restored.
 * registerEventBus then asks for storage and other permissions on Android M and later if storage
 * is not granted. setupFragment runs either directly or after the grant: it creates the fragment
 * if none is held, passes it the account address, and adds or shows it unless it was restored.
 * Refusing the storage permission closes the activity.
 */
package cn.com.talletia.zmail.lib.calendar.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.ui.summarylist.EventSummaryListFragment;

import java.util.List;

public class CalendarMainActivity extends CalendarAccountCommonActivity {

    private FragmentManager fragmentManager;

    private EventSummaryListFragment summaryFragment;
    /**
     * True when onResult found the fragment already in cal_root, so setupFragment must not add it
     * a second time.
     */
    boolean fragmentRestored = false;

    private View.OnClickListener finishListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void finish() {
        Logger2.logWarn(logTag, "call activity finish()");
        super.finish();
    }

    @Override
    public void onResult(String accountName, String userId) {
        super.onResult(accountName, userId);
        Logger2.info(logTag, "inject()");
        fragmentManager = getSupportFragmentManager();
        // 恢复已存在的 Fragment
        Fragment restored = fragmentManager.findFragmentById(R.id.cal_root);
        if (restored != null && restored instanceof EventSummaryListFragment) {
            summaryFragment = (EventSummaryListFragment) restored;
            fragmentRestored = true;
        }
        Logger2.logWarn(logTag,"call activity 恢复()" + restored + " ," + (restored != null ? restored.hashCode() : "===")
                + " == " + getAccountAddress());
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 1 matches the case in handlePermissionResult. The fragment is set
                // up only after the answer arrives.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_SMS,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS},
                        1);
            }else {

                setupFragment();
            }
        }
        else{
            setupFragment();

        }

    }

    @SuppressLint("RestrictedApi")
    private void setupFragment() {
        fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // A fragment is created only when none is held; a held or restored fragment is just given
        // the account again.
        boolean isFirstAttach = summaryFragment == null;
        Log.e(logTag, "mFragment attach: " + (fragments != null ? fragments.size() : 0) + " ,isFirstAttach: "+ isFirstAttach);
        if (isFirstAttach) {
            summaryFragment = EventSummaryListFragment.newInstance(getAccountStatus());
        }
        summaryFragment.onResult(getAccountAddress(), getAccountAddress());
        // A restored fragment is already attached, so no transaction is needed.
        if(fragmentRestored)
            return;
        if(isFirstAttach){
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved, for example when the permission answer arrives late. The cost is that this
            // change can be lost on restore.
            fragmentManager.beginTransaction().add(R.id.cal_root, summaryFragment).commitAllowingStateLoss();
        }
        else{
            fragmentManager.beginTransaction().show(summaryFragment).commitAllowingStateLoss();
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    /**
     * Only the first result, for WRITE_EXTERNAL_STORAGE, is checked. An empty result, as from a
     * cancelled request, or a denial closes the activity; other request codes are ignored.
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupFragment();
                } else {
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (summaryFragment != null) {
            summaryFragment.dismissPopups();
        }
        super.onBackPressed();
    }

}
