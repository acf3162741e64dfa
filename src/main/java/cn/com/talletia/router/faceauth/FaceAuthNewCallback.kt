/*
 * Receives the result of a face-login permission check for a given user id.
 */
package cn.com.talletia.router.faceauth

interface FaceAuthNewCallback {

    /**
     * description：判断是否具有人脸登录的权限
     *
     * @param isHas 具有人脸登录权限时为true；否则为false
     */
    fun hasFaceLoginPermission(userId: String, isHas: Boolean)

}
