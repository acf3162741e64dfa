package cn.com.talletia.android.ztepermission.library.runtime.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.com.talletia.android.ztepermission.library.source.Source;

/**
 * The system's settings page of this app, where the user can grant what was denied for good.
 */
public class SettingPage {

    private final Source mSource;

    public SettingPage(Source source) {
        this.mSource = source;
    }

    /**
     * Opens the page; the result comes back with requestCode where the source can receive
     * results, otherwise the page is just opened.
     */
    public void start(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mSource.getContext().getPackageName(), null));
        try {
            mSource.startActivityForResult(intent, requestCode);
        } catch (UnsupportedOperationException e) {
            mSource.startActivity(intent);
        }
    }
}
