/*
 * Initializer that runs three update steps on a new BaseDataUpdateSrv built from the given
 * ServerInfo2.
 */
package cn.com.talletia.lib.zm.module.basedata.base;

import android.content.Context;

import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;
import cn.com.talletia.lib.zm.module.basedata.sync.BaseDataUpdateSrv;

public class BaseDataInitializer implements Initializer {
    private ServerInfo2 config;

    public BaseDataInitializer(ServerInfo2 config) {
        this.config = config;
    }

    @Override
    public void init(Context context) {
        BaseDataUpdateSrv srv = new BaseDataUpdateSrv(context, config);
        // Base data, user dictionary, then system dictionary are updated in that order, each with
        // a null argument.
        srv.mgtBaseDataUpdate(null);
        srv.mgtUserDicUpdate(null);
        srv.mgtSysDicUpdate(null);
    }
}
