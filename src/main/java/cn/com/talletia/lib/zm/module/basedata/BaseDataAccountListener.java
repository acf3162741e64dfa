/*
 * Seeds the shared database once, when the shared store opens: it reads the init-flag row and, if
 * the flag is below 1, creates default group data and marks initialization done. The account-open
 * and reset callbacks do nothing.
 */
package cn.com.talletia.lib.zm.module.basedata;

import cn.com.talletia.lib.zm.dao.callback.DaoCallback;
import cn.com.talletia.lib.zm.module.account.dao.GroupInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.SysDataInitDao;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

/**
 * 基础数据初始化
 *
 */
public class BaseDataAccountListener implements DaoCallback {
    @Override
    public void onSharedOpened() {
        //同步库的初始化放此处
        SysDataInitDao sysDataInitDao = SysDataInitDao.getInstance();

        String initFlag = sysDataInitDao.getOrCreate().getIsInit();
        // The flag is parsed as an integer, so a null or non-numeric value throws
        // NumberFormatException here.
        if (Integer.parseInt(initFlag) < 1){
            //封装群组信息
            GroupInfoDao.getInstance().initDefault();
            sysDataInitDao.markInitialized();
        }
    }

    @Override
    public void onAccountOpened(EMailAccountInfo accountInfo) {

    }

    @Override
    public void onReset() {

    }
}
