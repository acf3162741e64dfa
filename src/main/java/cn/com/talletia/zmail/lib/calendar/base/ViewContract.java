/*
 * Holds View2, the view contract calendar presenters need: a Context plus the current account's
 * name and address.
 */
package cn.com.talletia.zmail.lib.calendar.base;

import android.content.Context;

import cn.com.talletia.app.base.mvp.AppBasePresenter;

public interface ViewContract {
    public interface View2 extends AppBasePresenter.PresenterView {
        /**
         * 获取当前的 Context
         */
        Context getContext();
        String getAccountName();
        String getAccountAddress();
    }
}
