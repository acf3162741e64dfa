/*
 * ConfigReader backed by a BaseDataSyncManager, which the constructor builds once from the
 * application context and the given BaseDataContext. Each getInt passes its key to the manager's
 * getDicInt.
 */
package cn.com.talletia.lib.zm.module.basedata.base;

import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.module.basedata.BaseDataSyncManager;
import cn.com.talletia.lib.zm.module.basedata.entity.BaseDataContext;

public class ConfigValueReader implements ConfigReader {
    private BaseDataContext config;
    private BaseDataSyncManager store;

    public ConfigValueReader(BaseDataContext config) {
        this.config = config;
        this.store = new BaseDataSyncManager(AppContext.getApplication(), this.config);
    }

    @Override
    public int getInt(String key) {
        return store.getDicInt(key);
    }
}
