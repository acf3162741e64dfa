/*
 * Callbacks that SearchController posts on the main thread when a search starts, is prepared and
 * returns results.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils.search;

import java.util.List;

/**
 * 用于搜索操作的监听
 *
 */

public interface SearchListener<T>   {
    public void onSearchStart(String keyword);
    public void onSearchPrepared(String keyword);
    public void onSearchResult(List<T> result, String keyword, boolean isFilterKey);

}
