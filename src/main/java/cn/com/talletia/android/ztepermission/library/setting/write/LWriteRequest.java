package cn.com.talletia.android.ztepermission.library.setting.write;

import cn.com.talletia.android.ztepermission.library.Action;
import cn.com.talletia.android.ztepermission.library.Rationale;
import cn.com.talletia.android.ztepermission.library.source.Source;

/**
 * Writing system settings before Android 6: the permission is granted at install, so the request
 * is granted at once.
 */
public class LWriteRequest implements WriteRequest {

    private final Source mSource;

    private Action<Void> mGranted;

    public LWriteRequest(Source source) {
        this.mSource = source;
    }

    @Override
    public WriteRequest rationale(Rationale<Void> rationale) {
        return this;
    }

    @Override
    public WriteRequest onGranted(Action<Void> action) {
        this.mGranted = action;
        return this;
    }

    @Override
    public WriteRequest onDenied(Action<Void> action) {
        return this;
    }

    @Override
    public void start() {
        if (mGranted != null) {
            mGranted.onAction(null);
        }
    }
}
