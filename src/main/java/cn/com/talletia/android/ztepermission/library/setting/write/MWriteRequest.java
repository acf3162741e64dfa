package cn.com.talletia.android.ztepermission.library.setting.write;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.com.talletia.android.ztepermission.library.Action;
import cn.com.talletia.android.ztepermission.library.Rationale;
import cn.com.talletia.android.ztepermission.library.RequestExecutor;
import cn.com.talletia.android.ztepermission.library.source.Source;

/**
 * Writing system settings from Android 6 on: granted when the app may already write them;
 * otherwise, after the rationale if there is one, the system page where the user allows it is
 * opened. Cancelling the rationale denies the request.
 */
public class MWriteRequest implements WriteRequest, RequestExecutor {

    private final Source mSource;

    private Rationale<Void> mRationale;

    private Action<Void> mGranted;

    private Action<Void> mDenied;

    public MWriteRequest(Source source) {
        this.mSource = source;
    }

    @Override
    public WriteRequest rationale(Rationale<Void> rationale) {
        this.mRationale = rationale;
        return this;
    }

    @Override
    public WriteRequest onGranted(Action<Void> action) {
        this.mGranted = action;
        return this;
    }

    @Override
    public WriteRequest onDenied(Action<Void> action) {
        this.mDenied = action;
        return this;
    }

    @Override
    public void start() {
        if (Settings.System.canWrite(mSource.getContext())) {
            granted();
        } else if (mRationale != null) {
            mRationale.showRationale(mSource.getContext(), null, this);
        } else {
            execute();
        }
    }

    /** Runs the granted action, if one is set. */
    protected void granted() {
        if (mGranted != null) {
            mGranted.onAction(null);
        }
    }

    @Override
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.fromParts("package", mSource.getContext().getPackageName(), null));
        mSource.startActivity(intent);
    }

    @Override
    public void cancel() {
        if (mDenied != null) {
            mDenied.onAction(null);
        }
    }
}
