/*
 * Holds a single shared object used as the monitor for search tracking.
 */
package cn.com.talletia.ztesearch.old.presenter

val lock = Any()
