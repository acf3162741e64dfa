/*
 * Declares the account-module contract for showing an account's avatar: an implementation fills
 * the given ImageView using the context and credentials.
 */
package cn.com.talletia.lib.zm.module.account.avatar;

import android.content.Context;
import android.widget.ImageView;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;

/**
 * 头像加载
 *
 */
public interface AvatarLoader extends AccountModule {
    void loadAvatar(Context context, AccountCredentials credentials, ImageView imageView);
}
