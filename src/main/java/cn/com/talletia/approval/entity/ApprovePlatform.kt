/*
 * Plain holder for a platform's code, name and appOrder integer.
 */
package cn.com.talletia.approval.entity

class ApprovePlatform {
    var platformCode: String? = null
    var platformName: String? = null
    var appOrder = 0
}
