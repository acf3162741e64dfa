/*
 * View contract for the signature edit screen, which receives a UserSignatureInfo to display and a
 * call to show loading.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter;

import cn.com.talletia.app.settings.netentity.UserSignatureInfo;
import cn.com.talletia.framework.base.mvp.BaseView;

public interface ISignEditView extends BaseView {
    void showSignature(UserSignatureInfo signature);
    void showLoading();
}
