/*
 * An abstract hook through which the chat code asks the host for contact names, avatar URLs and
 * directories, account storage state and login state. Its context defaults to the Application held
 * by ChatApplication. Each instance creates its own CCHandlerThread along with the object.
 */
package com.talletia.jos.tech.android;

import android.content.Context;

import com.talletia.jos.tech.android.sdk.platformtools.CCHandlerThread;

public abstract class IChatCore {

    /**
     * 获取context。默认是chatApplication的realApp, 可以override
     */
    public Context getContext() {
        return ChatApplication.getRealApp();
    }

    public final CCHandlerThread handlerThread = new CCHandlerThread();

    public CCHandlerThread getMMHandlerThread() {
        return handlerThread;
    }

    public abstract String queryContactUserName(String id);

    public abstract String getAvatarUrlByUserId(String userId);

    /**
     * avatar storage
     */
    public abstract String getAvatarDir();

    public abstract boolean isAccountStoragePathOK();

    public abstract boolean isLogined();

    public abstract Object getAccountImageDir();
}
