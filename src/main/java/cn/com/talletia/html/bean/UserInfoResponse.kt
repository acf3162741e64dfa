/*
 * Holds a user number, English and Chinese names and an email. All four are private and start
 * null, and only the first three have setters.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

class UserInfoResponse : Serializable {
    private var userNo: String? = null
    private var nameEn: String? = null
    private var nameCh: String? = null
    private var email: String? = null

    fun setUserNo(userNo: String?) {
        this.userNo = userNo
    }

    fun setNameCh(nameCh: String?) {
        this.nameCh = nameCh
    }

    fun setNameEn(nameEn: String?) {
        this.nameEn = nameEn
    }
}
