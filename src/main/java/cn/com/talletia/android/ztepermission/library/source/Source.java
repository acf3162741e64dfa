package cn.com.talletia.android.ztepermission.library.source;

import android.content.Context;
import android.content.Intent;

/**
 * Where permission requests come from: it gives the context and starts the screens a request
 * needs.
 */
public abstract class Source {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * Whether the system would show a rationale for this permission, i.e. it was denied once but
     * not for good.
     */
    public abstract boolean isShowRationalePermission(String permission);
}
