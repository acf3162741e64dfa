/*
 * Chooses once, when the class loads, which write-request factory fits the running Android
 * version. Each write call then gets a new request built from the stored source. Factories for API
 * 23 and later and for older releases both implement the nested factory interface.
 */
package cn.com.talletia.android.ztepermission.library.setting;

import android.os.Build;

import cn.com.talletia.android.ztepermission.library.setting.write.LWriteRequestFactory;
import cn.com.talletia.android.ztepermission.library.setting.write.MWriteRequestFactory;
import cn.com.talletia.android.ztepermission.library.setting.write.WriteRequest;
import cn.com.talletia.android.ztepermission.library.source.Source;

/**
 * 去设置权限可以修改或者关闭应用的权限。
 *
 * 6.0以下为{@link LWriteRequestFactory}，6.0+为{@link MWriteRequestFactory}，
 */
public class Setting {

    private static SettingRequestFactory SETTING_REQUEST_FACTORY;

    static {
        // Build.VERSION_CODES.M is API 23 (Android 6.0), so a device on API 22 gets the
        // LWriteRequestFactory instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SETTING_REQUEST_FACTORY = new MWriteRequestFactory();
        } else {
            SETTING_REQUEST_FACTORY = new LWriteRequestFactory();
        }
    }

    private Source mSource;

    public Setting(Source source) {
        this.mSource = source;
    }

    /**
     * 跳到设置权限的页面。
     *
     * @return {@link WriteRequest}。
     */
    public WriteRequest write() {
        return SETTING_REQUEST_FACTORY.create(mSource);
    }

    /**
     * WriteRequest产生工厂。
     */
    public interface SettingRequestFactory {

        WriteRequest create(Source source);

    }

}
