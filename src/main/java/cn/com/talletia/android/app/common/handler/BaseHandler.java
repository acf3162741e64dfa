/*
 * Handler base class that keeps its context only through a weak reference, so queued messages do
 * not hold the context alive; subclasses read it back through getContext.
 */
package cn.com.talletia.android.app.common.handler;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 
 * <p>
 * Description:Handler基础类
 * 
 * </p>
 */
public class BaseHandler extends Handler
{
    private static final String TAG = "BaseHandler";

    /**
     * 被引用的内容;
     */
    private WeakReference<Context> mContentRef;

    public BaseHandler(Context aContext)
    {
        mContentRef = new WeakReference<Context>(aContext);
    }

    /**
     * 获取内容;
     * 
     * @return 内容;
     */
    public Context getContext()
    {
        // Returns null once the context has been garbage collected, so callers must check before
        // use.
        return mContentRef.get();
    }
}
