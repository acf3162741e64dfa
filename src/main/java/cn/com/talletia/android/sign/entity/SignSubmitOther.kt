/*
 * Holds a single UUID string, empty until assigned.
 */
package cn.com.talletia.android.sign.entity

class SignSubmitOther {
    var UUID: String = ""
}
