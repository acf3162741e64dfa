package cn.com.talletia.app.settings.old.personinfo.ui.presenter;

import cn.com.talletia.framework.base.mvp.IBasePresenter;

/**
 * Declares no members beyond IBasePresenter, so only its type name sets it apart.
 */
public interface PhoneEditPresenter extends IBasePresenter {

}
