/*
 * Registers optional template implementations by class name through reflection. injectTemplates
 * walks the list in order; for each name, createTemplate loads the class and creates an instance
 * with its no-arg constructor. The instance's register() is called only if it implements
 * Injectable. A class that cannot be found or created is logged at debug level and skipped, and
 * the remaining entries still run.
 */
package cn.com.talletia.lib.zm.base;

import android.text.TextUtils;

import cn.com.talletia.app.base.inject.Injectable;
import cn.com.talletia.lib.log.Logger2;

public class TemplateInjector {

    /**
     * Array order is registration order. Entries that are not present in the build are only
     * logged.
     */
    final static String []TEMPLATE_CLASSES= {
            "cn.com.talletia.zmail.lib.calendar.template.CalendarAppFragmentTemplateImpl",
            "cn.com.talletia.zmail.lib.calendar.template.CalendarZMAppActivityTemplateImpl",
            "cn.com.talletia.zmail.lib.calendar.template.CalendarZMAppFragmentTemplateImpl",
            "cn.com.talletia.lib.zm.international.EMailAccountNationalTmpl",
            "cn.com.talletia.lib.zm.international.T_AL_AddressListInfoNationalTmpl",
            "cn.com.talletia.lib.zm.international.T_ZM_ContactInfo_VIPNationalTmpl",
            "cn.com.talletia.lib.zm.international.T_ZM_ContactInfoNationalTmpl",
            "cn.com.talletia.lib.zm.international.T_ZM_TimeZoneNationalTmpl",
            "cn.com.talletia.lib.zm.international.T_ZM_UserInfoNationalTmpl",
            "cn.com.talletia.zmail.lib.calendar.international.TitleEventNationalTmpl",
            "cn.com.talletia.zmail.lib.calendar.international.AuthMemberNationalTmpl",
            "cn.com.talletia.zmail.lib.calendar.international.CalContactNationalTmpl"

    };


    public static final void injectTemplates() {

        for(String templateClass: TEMPLATE_CLASSES) {
            // Empty entries are skipped without trying to load a class.
            if(!TextUtils.isEmpty(templateClass)) {
                Injectable<?> tmpl = createTemplate(templateClass);
                if(tmpl != null){
                    tmpl.register();
                }
            }
        }
    }
    private static Injectable<?> createTemplate(String classname){
        try {
            Class<?> clazz = Class.forName(classname);
            // Needs an accessible no-arg constructor; otherwise this throws, and the catch below
            // handles it.
            Object instance = clazz.newInstance();
            // A class that loads but does not implement Injectable yields null without any log
            // entry.
            if (instance instanceof Injectable) {
                return (Injectable<?>) instance;
            }
        }catch (Exception e){
            // Only Exception subclasses are caught, so a missing class or a failed instantiation
            // is logged. An Error thrown while initializing the class still propagates.
            Logger2.logDebug("Injects", "Can not find template : " + classname + " \n\t" + e.getMessage());
        }
        return null;
    }
}
