/*
 * Adds nothing of its own; all behaviour comes from BaseGlobalSearchAdapter.
 */
package cn.com.talletia.app.ztesearch.adapter

class GlobalSearchAdapter : BaseGlobalSearchAdapter() {

}
