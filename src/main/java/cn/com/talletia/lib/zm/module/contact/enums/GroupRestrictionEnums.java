package cn.com.talletia.lib.zm.module.contact.enums;

/**
 * The contact group restriction's EnableType values.
 */
public enum GroupRestrictionEnums {
    /** No restriction: every group and department may be seen. */
    ALL_PERMISSION
}
