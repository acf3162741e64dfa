/*
 * Contract for a component that runs its setup given the Application instance.
 */
package cn.com.talletia.zmail.componentservice.init;

import android.app.Application;

public interface AppInitializer {

    void init(Application application);

}
