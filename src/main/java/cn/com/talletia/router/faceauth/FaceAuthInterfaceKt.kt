@file:JvmName("FaceAuthInterfaceKt")

package cn.com.talletia.router.faceauth

const val MODULE_NAME = "/cn_com_talletia_face_auth"
/**
 * Resolves to "/cn_com_talletia_face_auth/faceAuthService"; the path must start with MODULE_NAME.
 */
const val FACEAUTH_SERVICE = "$MODULE_NAME/faceAuthService"
