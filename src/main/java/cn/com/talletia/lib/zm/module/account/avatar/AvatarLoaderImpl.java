/*
 * Forwards avatar loading to the AccountAvatarLoader worker that ModuleServerRegistry returns for
 * this holder's current account. The actual loading therefore depends on which server type that
 * account belongs to.
 */
package cn.com.talletia.lib.zm.module.account.avatar;

import android.content.Context;
import android.widget.ImageView;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.module.account.service.AccountAvatarLoader;
import cn.com.talletia.lib.zm.module.account.holder.AccountHolder;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

/**
 * AvatarLoaderImpl
 *
 */
public class AvatarLoaderImpl extends AccountHolder implements AvatarLoader {

    public AvatarLoaderImpl(EMailAccountInfo emailAccountInfo) {
        super(emailAccountInfo);
    }

    @Override
    public void loadAvatar(Context context, AccountCredentials credentials, ImageView imageView){
        // The worker is looked up on every call rather than stored, so each load uses whatever
        // account getCurrentAccount() reports at that moment.
        AccountAvatarLoader worker = ModuleServerRegistry.getAccountServer(getCurrentAccount(),AccountAvatarLoader.class);
        worker.loadAvatar(context, credentials, imageView);
    }
}
