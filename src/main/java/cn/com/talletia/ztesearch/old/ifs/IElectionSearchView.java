/*
 * Callback contract for search results: three fill methods each take a result list with a show-all
 * flag, plus loading and empty-state toggles.
 */
package cn.com.talletia.ztesearch.old.ifs;

import cn.com.talletia.app.base.data.api.model.ContactInfo;
import cn.com.talletia.app.base.data.api.model.GroupInfo;
import cn.com.talletia.framework.base.mvp.BaseView;
import cn.com.talletia.ztesearch.old.entity.GroupChatInfo;

import java.util.List;

/**
 * @description: 搜索回调
 */

public interface IElectionSearchView extends BaseView {
    /**
     * Each fill call carries its own showall flag, so the flag can differ per result category.
     */
    void fillAddressBookData(List<ContactInfo> itemlist, boolean showall);
    void fillGroupData(List<GroupInfo> itemlist, boolean showall);
    void fillChatGroupData(List<GroupChatInfo> itemlist, boolean showall);
    void showLoading();
    void hideLoading();
    void showNoDataView(boolean s);
}
