/*
 * Factory that Setting uses below Android 6.0; each create call returns a new LWriteRequest
 * wrapping the given source.
 */
package cn.com.talletia.android.ztepermission.library.setting.write;

import cn.com.talletia.android.ztepermission.library.setting.Setting;
import cn.com.talletia.android.ztepermission.library.source.Source;

/**
 * Create {@link LWriteRequest}.
 *
 */

public class LWriteRequestFactory implements Setting.SettingRequestFactory {

    @Override
    public WriteRequest create(Source source) {
        return new LWriteRequest(source);
    }

}
