/*
 * Module server contract for components that run setup with an Android Context.
 */
package cn.com.talletia.lib.zm.module.basedata.base;

import android.content.Context;

import cn.com.talletia.lib.zm.base.module.server.ModuleServer;

public interface Initializer extends ModuleServer {
    void init(Context context);
}
