/*
 * Opens the permission setting screen: each start call passes the stored source to a new
 * SettingPage together with the caller's request code.
 */
package cn.com.talletia.android.ztepermission.library.runtime.setting;

import cn.com.talletia.android.ztepermission.library.source.Source;

/**
 * 权限设置界面。
 *
 */

public class AllRequest implements SettingRequest {
    private Source mSource;

    public AllRequest(Source source) {
        this.mSource = source;
    }

    @Override
    public void start(int requestCode) {
        new SettingPage(mSource).start(requestCode);
    }
}
