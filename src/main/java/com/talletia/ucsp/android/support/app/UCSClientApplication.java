/*
 * Application subclass that writes a logcat line for each process lifecycle callback it overrides
 * and otherwise leaves each callback's behaviour to the framework.
 */
package com.talletia.ucsp.android.support.app;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

public class UCSClientApplication extends Application {

    /**
     * Tag shared by every log call below, so all lifecycle messages can be filtered together.
     */
    private String TAG= "UCSClientApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "UCSClientApplication,onCreate");
    }
    
    @Override
    public void onTerminate() {
        Log.d(TAG, "[onTerminate]");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "[onLowMemory]");
        super.onLowMemory();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "[onConfigurationChanged]");
    }

}
