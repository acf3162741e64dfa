/*
 * Factory that Setting uses on Android 6.0 and later; each create call returns a new MWriteRequest
 * wrapping the given source.
 */
package cn.com.talletia.android.ztepermission.library.setting.write;

import cn.com.talletia.android.ztepermission.library.setting.Setting;
import cn.com.talletia.android.ztepermission.library.source.Source;

/**
 * Create {@link MWriteRequest}.
 *
 */
public class MWriteRequestFactory implements Setting.SettingRequestFactory {

    @Override
    public WriteRequest create(Source source) {
        return new MWriteRequest(source);
    }

}
