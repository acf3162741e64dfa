package cn.com.talletia.lib.zm.module.contact.ui.presenter.query;

import android.content.Context;

import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

import java.util.List;

/**
 * Keyword search on contact names or mail addresses. When needCheckDuplicate is true, results are
 * screened for whether they may be shown; when false, the search only queries. detachView drops
 * the presenter's reference to the view.
 */
public interface ContactListView {

    /**
     * 查询指定key的名字或者邮箱
     * @param key   关键字
     */
    public void loadList(Context context,
                              String key);

    /**
     * 查询指定key的名字或者邮箱
     * @param key   关键字
     * @param needCheckDuplicate   true需要筛选是否可以展示,false:只查询
     */
    public void loadListWithRefresh(Context context,
                                    String key,
                                    boolean needCheckDuplicate);

    /**
     * 查询指定key的名字或者邮箱
     * @param key   关键字
     * @param needCheckDuplicate   true需要筛选是否可以展示,false:只查询
     * @param excluded  已有的联系人列表
     */
    public void loadListWithFilter(Context context,
                                    String key,
                                    boolean needCheckDuplicate,
                                        List<T_ZM_ContactInfo> excluded);


    /**
     * 取消presenter对view的引用
     */
    void detachView();
}
