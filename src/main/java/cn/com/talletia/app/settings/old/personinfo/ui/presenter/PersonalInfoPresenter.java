package cn.com.talletia.app.settings.old.personinfo.ui.presenter;

import cn.com.talletia.framework.base.mvp.Lifecycle;

/**
 * Adds nothing to Lifecycle, so only the type name sets it apart.
 */
public interface PersonalInfoPresenter extends Lifecycle {
}
