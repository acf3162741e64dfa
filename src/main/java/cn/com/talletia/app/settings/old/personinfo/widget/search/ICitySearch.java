/*
 * Callbacks through which the city search box reports clearing, blank input and search keys.
 */
package cn.com.talletia.app.settings.old.personinfo.widget.search;

/**
 * @类描述 城市搜索回调
 */
public interface ICitySearch {

    void clearn();

    void searchKeyEmpty();

    void searchKey(String key);

}
