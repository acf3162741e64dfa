/*
 * Declares a service contract for saving a user's head image URL and filling an ImageView from a
 * URI; every argument may be null.
 */
package cn.com.talletia.router.userhead

import android.content.Context
import android.widget.ImageView

import cn.com.talletia.framework.base.IBaseServiceInterface

const val MODULE_NAME = "/cn_com_talletia_user_head"
const val USER_HEAD_SERVICE = "/cn_com_talletia_user_head/UserHeadImageService"

interface UserHeadImageInterFace : IBaseServiceInterface {

    fun saveUserHeadUrl(userId :String? , headUrl : String?)

    fun fillUserHead(context: Context? , uri : String? , imageView: ImageView?)
}
