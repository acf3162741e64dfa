/*
 * Keeps the shared state for client modules: a Context, that same Context as an Activity when it
 * is one, and a parameter object of type T that subclasses can replace.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.module;

import android.app.Activity;
import android.content.Context;

public abstract class BaseMoaClientModule<T>
{

    private T parms;

    private Activity mActivity;

    private Context mContext;
    
    public Activity getmActivity()
    {
        return mActivity;
    }
    
    public void setmContext(Context mContext)
    {
        this.mContext = mContext;
    }

    public Context getmContext()
    {
        return this.mContext;
    }
    
    public BaseMoaClientModule(Context ctx, T parms)
    {
        this.mContext = ctx;
        // The cast throws ClassCastException for a non-Activity context, and catching it leaves
        // mActivity null.
        try
        {
            this.mActivity = (Activity)ctx;
        }
        catch (Exception e)
        {
            // 非Activity的context，mActivity保持为null
        }
        this.parms = parms;
        
    }
    
    public T getParms()
    {
        return parms;
    }
    
    public void setParms(T parms)
    {
        this.parms = parms;
    }
}
