/*
 * Adds nothing to the base search source and uses its default API service.
 */
package cn.com.talletia.app.ztesearch.source.search

class DefaultSearchSource : BaseSearchSource()
