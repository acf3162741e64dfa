/*
 * Base fragment that registers itself with UserActionReceiver as a cache-clean listener while
 * attached and removes itself on detach. Both callbacks are empty for subclasses to override.
 */
package cn.com.talletia.lib.zm.base;

import android.app.Activity;

import cn.com.talletia.app.base.fragment.BaseAppFragment;
import cn.com.talletia.lib.zm.action.CacheCleanListener;
import cn.com.talletia.lib.zm.action.UserActionReceiver;

/**
 * 项目统一Fragment
 */
public abstract class BaseZMAppFragment extends BaseAppFragment implements CacheCleanListener {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        UserActionReceiver.addListener(this);
    }
    
    @Override
    public void onDetach() {
        // Pairs with the addListener call in onAttach, so a detached fragment gets no further
        // callbacks.
        UserActionReceiver.removeListener(this);
        super.onDetach();
    }

    @Override
    public void onCacheCleaning() {

    }

    @Override
    public void onCacheCleanEnd2() {
    }
}
