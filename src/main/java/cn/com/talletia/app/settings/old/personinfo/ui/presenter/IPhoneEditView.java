/*
 * View contract for the phone edit screen, adding only show and hide loading calls to BaseView.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter;

import cn.com.talletia.framework.base.mvp.BaseView;

public interface IPhoneEditView extends BaseView {

    /**
     * 隐藏
     */
    void hideLoading();

    /**
     * 显示
     */
    void showLoading();

}
