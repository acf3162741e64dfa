/*
 * toString gives 1 or 0 rather than the constant name, so the constant can be used directly where
 * the column string is expected.
 */
package cn.com.talletia.lib.zm.commonutils.enums;

/**
 * 是否为公共邮箱（isPubMail 列，默认 0）：toString 即存储的值
 */
public enum enumIsPublicMail {
    PUBLICMAIL("1"),
    NOT_PUBLICMAIL("0");

    private final String value;

    enumIsPublicMail(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
