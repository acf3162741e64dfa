/*
 * Account module server interface that adds one callback, onDataChanged.
 */
package cn.com.talletia.lib.zm.module.basedata;

import cn.com.talletia.lib.zm.base.module.server.AccountModuleServer;

public interface BaseDataListener extends AccountModuleServer {

    void onDataChanged();
}
