/*
 * Callbacks from the search view: a debounced query, empty input and a clear tap.
 */
package com.talletia.officelocation.widget.search;

/**
 * 搜索接口
 *
 */

public interface SearchListener {
    void onSearch(String text);

    void onEmpty();

    void onClear();
}
