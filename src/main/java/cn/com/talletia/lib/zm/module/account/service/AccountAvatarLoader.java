/*
 * Declares the per-account service that shows a user's avatar in an ImageView.
 * AccountModuleRegistrar registers AvatarProxy as its implementation for each account.
 */
package cn.com.talletia.lib.zm.module.account.service;

import android.content.Context;
import android.widget.ImageView;

import cn.com.talletia.lib.zm.base.module.server.AccountModuleServer;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;

public interface AccountAvatarLoader extends AccountModuleServer {
    /** 显示用户头像 */
    void loadAvatar(Context context, AccountCredentials account, ImageView imageView);
}
