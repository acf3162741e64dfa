package cn.com.talletia.lib.zm.international;

import android.text.TextUtils;

import cn.com.talletia.app.base.inject.InjectProvider;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;

/**
 * A contact's display name (T_ZM_ContactInfo.getKey, registered by TemplateInjector): its English name when the app's
 * language is English and it has one, else its name; another field asked for (the department) is not held here.
 */
public class T_ZM_ContactInfoNationalTmpl extends InjectProvider<T_ZM_ContactInfo> {
    @Override
    public String stringify(T_ZM_ContactInfo contact, String type) {
        if (type != null) {
            return "";
        }
        String name = LanguageType.ENGLISH == GlobalConfig.getLanguageType() && !TextUtils.isEmpty(contact.F) ? contact.F : contact.getName2();
        return name == null ? "" : name;
    }
}
