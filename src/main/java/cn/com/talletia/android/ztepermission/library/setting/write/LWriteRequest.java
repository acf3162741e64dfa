package cn.com.talletia.android.ztepermission.library.setting.write;

import cn.com.talletia.android.ztepermission.library.source.Source;

/**
 * Writing system settings before Android 6: the permission is granted at install, so the request
 * is granted at once; a rationale or a denied action set on it is never used.
 */
public class LWriteRequest extends MWriteRequest {

    public LWriteRequest(Source source) {
        super(source);
    }

    @Override
    public void start() {
        granted();
    }
}
