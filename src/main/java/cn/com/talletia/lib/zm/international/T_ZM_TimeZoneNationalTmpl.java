package cn.com.talletia.lib.zm.international;

import cn.com.talletia.app.base.inject.InjectProvider;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.commonutils.enums.LanguageType;
import cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone;

/**
 * A time zone's display name (T_ZM_TimeZone.getDisplayName, registered by TemplateInjector): its English name when
 * the app's language is English, else its Chinese one.
 */
public class T_ZM_TimeZoneNationalTmpl extends InjectProvider<T_ZM_TimeZone> {
    @Override
    public String stringify(T_ZM_TimeZone zone, String type) {
        return LanguageType.ENGLISH == GlobalConfig.getLanguageType() ? zone.getEnValue() : zone.getCnValue();
    }
}
