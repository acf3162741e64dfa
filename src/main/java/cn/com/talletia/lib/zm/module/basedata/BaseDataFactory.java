/*
 * A lazily created singleton that builds the two base-data task objects: a ConfigValueReader from
 * a BaseDataContext, and a BaseDataInitializer from ServerInfo2 settings. Each create call returns
 * a new object, and the factory keeps no other state.
 */
package cn.com.talletia.lib.zm.module.basedata;

import cn.com.talletia.lib.zm.module.basedata.base.BaseDataInitializer;
import cn.com.talletia.lib.zm.module.basedata.base.ConfigReader;
import cn.com.talletia.lib.zm.module.basedata.base.ConfigValueReader;
import cn.com.talletia.lib.zm.module.basedata.base.Initializer;
import cn.com.talletia.lib.zm.module.basedata.entity.BaseDataContext;
import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;

public class BaseDataFactory {

    /**
     * Declared volatile so that double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile BaseDataFactory baseDataFactory;
    public static BaseDataFactory getInstance(){
        if(baseDataFactory == null){
            synchronized(BaseDataFactory.class){
                if(baseDataFactory == null){
                    baseDataFactory = new BaseDataFactory();
                }
            }
        }
        return baseDataFactory;
    }

    public ConfigReader createDownloadTask(BaseDataContext config) {
        return new ConfigValueReader(config);
    }

    public Initializer createUploadTask(ServerInfo2 settings) {
        return new BaseDataInitializer(settings);
    }
}
