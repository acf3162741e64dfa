/*
 * Carries an optional, mutable employee short id and space id.
 */
package cn.com.talletia.app.ztesearch.source.http.request

data class SpaceRequest(var employeeShortId :String? = null,var spaceId : String?=null)
