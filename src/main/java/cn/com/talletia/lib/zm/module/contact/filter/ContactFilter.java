/*
 * A per-account test that says whether a single contact passes, such as the group restriction
 * check.
 */
package cn.com.talletia.lib.zm.module.contact.filter;

import cn.com.talletia.lib.zm.base.module.AccountModule;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

public interface ContactFilter extends AccountModule {
    boolean accept(T_ZM_ContactInfo contactInfo);
}
