/*
 * Marker interface with no members, which SearchItem extends.
 */
package cn.com.talletia.app.ztesearch.bean.category

interface SearchResult
