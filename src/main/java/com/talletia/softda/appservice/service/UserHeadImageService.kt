/*
 * Passes user portrait calls on to PortraitUtil. Saving a head URL stores the same userId and URL
 * twice: first as the login user's original portrait, then as the user's head URL. Filling a head
 * loads the given uri into the ImageView. init keeps the context only when it is non-null, so a
 * later null call leaves the earlier one in place.
 */
package com.talletia.softda.appservice.service

import android.content.Context
import android.widget.ImageView
import cn.com.talletia.router.userhead.UserHeadImageInterFace
import com.alibaba.android.arouter.facade.annotation.Route
import com.talletia.softda.util.avatar.PortraitUtil

/**
 * 头像
 */
@Route(path = "/cn_com_talletia_user_head/UserHeadImageService")
class UserHeadImageService : UserHeadImageInterFace{

    private var context:Context? = null

    override fun onDestroy() {
        TODO("Not yet implemented")
    }

    /**
     * 保存原始头像地址
     */
    override fun saveUserHeadUrl(userId: String?,headUrl: String?){
        PortraitUtil.saveLoginUserOriginPortrait(userId,headUrl)
        PortraitUtil.saveUserHeadUrl(userId,headUrl)
    }

    override fun fillUserHead(context: Context?, uri: String?, imageView: ImageView?) {
        PortraitUtil.fillIcenterPortrait(context,uri,imageView)
    }

    override fun init(context: Context?) {
        if (context != null) {
            this.context = context
        }
    }


}
