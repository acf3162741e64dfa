package cn.com.talletia.app.settings.old.personinfo.ui.presenter;

import cn.com.talletia.framework.base.mvp.Lifecycle;

/**
 * Declares no members beyond Lifecycle, so only its type name sets it apart.
 */
public interface PhoneEditPresenter extends Lifecycle {

}
