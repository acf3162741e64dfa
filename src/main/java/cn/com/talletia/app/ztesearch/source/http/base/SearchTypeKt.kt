/*
 * Defines the wire string for each search type; JvmName fixes the Java class name holding them.
 */
@file:JvmName("SearchTypeKt")

package cn.com.talletia.app.ztesearch.source.http.base

const val TYPE_CONTACT = "contact"
const val TYPE_DOCUMENT = "document"
const val TYPE_SERVICE = "service"
const val TYPE_WEBPAGE = "webPage"
const val TYPE_SPACE = "space"
const val TYPE_SUPPORT = "support"
const val TYPE_ENTITTY = "entity2"
const val TYPE_SHARE = "webPage"
