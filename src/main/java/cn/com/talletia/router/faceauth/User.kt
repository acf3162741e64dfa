package cn.com.talletia.router.faceauth

/**
 * description：用户信息
 *
 */
data class User(val id: String, val nameEN: String, val nameCN: String)
