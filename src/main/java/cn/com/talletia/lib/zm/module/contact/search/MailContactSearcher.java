/*
 * Concrete searcher that adds nothing to BaseContactSearcher, so it searches with the inherited
 * handling unchanged.
 */
package cn.com.talletia.lib.zm.module.contact.search;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

/**
 * 普通邮箱的通讯录搜索
 */
public class MailContactSearcher extends BaseContactSearcher {
    public MailContactSearcher(EMailAccountInfo accountInfo) {
        super(accountInfo);
    }
}
