/*
 * Base observer whose kind is its exact runtime class, so registerObserver replaces an earlier
 * observer of the same concrete class; a subclass counts as a different kind.
 */
package cn.com.talletia.lib.zm.entity;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

public abstract class AbstractServerInfoObserver implements ServerInfoObserver {
    public static ZMailServerInfo serverInfoOf(EMailAccountInfo eMailAccountInfo) {
        return eMailAccountInfo.getConfig().getServerInfo();
    }


    @Override
    public boolean isSameKind(ServerInfoObserver observer) {
        return getClass().equals(observer.getClass());
    }
}
