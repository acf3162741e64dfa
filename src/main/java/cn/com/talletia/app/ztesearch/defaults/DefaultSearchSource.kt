package cn.com.talletia.app.ztesearch.defaults

import cn.com.talletia.app.ztesearch.source.search.BaseSearchSource

/**
 * 默认搜索源
 */
class DefaultSearchSource: BaseSearchSource()
