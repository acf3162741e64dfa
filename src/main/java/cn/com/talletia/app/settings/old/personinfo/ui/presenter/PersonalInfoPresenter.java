package cn.com.talletia.app.settings.old.personinfo.ui.presenter;

import cn.com.talletia.framework.base.mvp.IBasePresenter;

/**
 * Adds nothing to IBasePresenter, so only the type name sets it apart.
 */
public interface PersonalInfoPresenter extends IBasePresenter {
}
