/*
 * Presenter contract that adds one save call to Lifecycle. The call receives both the original and
 * the modified PhoneCardBean lists together with a remark string.
 */
package cn.com.talletia.app.settings.old.personinfo.ui.presenter;

import cn.com.talletia.app.settings.old.personinfo.bean.PhoneCardBean;
import cn.com.talletia.framework.base.mvp.Lifecycle;

import java.util.List;

public interface PhoneCardPresenter extends Lifecycle {

    /**
     * 保存手机卡信息
     * 
     * @param originalContactsInfos
     *            原有的联系人信息
     * @param modifyContactsInfos
     *            修改好的联系人信息
     */
     void savePhoneCards( List<PhoneCardBean> originalContactsInfos,  List<PhoneCardBean> modifyContactsInfos,  String remark);

    
}
