/*
 * Each constant carries its column value. toString returns that value, so concatenation or
 * String.valueOf writes Y or N rather than the constant name.
 */
package cn.com.talletia.lib.zm.commonutils.enums;

/**
 * 数据是否有效（enabled_flag 列）：toString 即存储的值，Y 有效，N 无效
 */
public enum enumEnabledFlag {
    ENABLED("Y"),
    NOT_ENABLE("N");

    private final String value;

    enumEnabledFlag(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
