/*
 * Presenter base that passes its view to AppBasePresenter and gives subclasses the current
 * account.
 */
package cn.com.talletia.lib.zm.base;

import cn.com.talletia.app.base.mvp.AppBasePresenter;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

/**
 * 默认的ZMail 级Presenter。获取默认的账号信息
 */
public class BaseZMAppPresenter<V extends AppBasePresenter.PresenterView> extends AppBasePresenter<V> {
    public BaseZMAppPresenter(V presenterWeakRefView) {
        super(presenterWeakRefView);
    }

    public BaseZMAppPresenter() {
        super();
    }

    protected EMailAccountInfo getAccountInfo(){
        // The account comes from CurrentUserManager, which is a different holder from the
        // CurrentAccountHolder used by BaseZMAppActivity.
        return CurrentUserManager.getInstance().getCurrentAccount();
    }
}
