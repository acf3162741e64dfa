/*
 * Empty open supertype that both content filter data classes extend.
 */
package cn.com.talletia.app.ztesearch.source.http.request

open class BaseContentFilters {

}
