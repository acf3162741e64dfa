/*
 * Base for self-typed contact list entries; getName returns null unless a subclass overrides it.
 */
package cn.com.talletia.lib.zm.module.contact;

import cn.com.talletia.lib.zm.view.adapter.domain.BaseListDataOrderEntity;

public abstract class BaseListContactsOrderEntity<T extends BaseListContactsOrderEntity<T>> extends BaseListDataOrderEntity<T> {
    @Override
    public String getName() {
        return null;
    }
}
