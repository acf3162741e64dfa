/*
 * Declares a subclass of BaseSearchSource with no members of its own.
 */
package cn.com.talletia.app.ztesearch.source.search

class DefaultSearchSource2 : BaseSearchSource()
