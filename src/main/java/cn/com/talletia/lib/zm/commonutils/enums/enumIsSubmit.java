/*
 * Because toString is overridden, name() still gives HAS_SUBMIT or NOT_SUBMIT, while toString
 * gives the stored 1 or 0.
 */
package cn.com.talletia.lib.zm.commonutils.enums;

/**
 * 本地数据是否已提交到服务器（isSubmit 列）：toString 即存储的值，1 已提交，0 未提交
 */
public enum enumIsSubmit {
    HAS_SUBMIT("1"),
    NOT_SUBMIT("0");

    private final String value;

    enumIsSubmit(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
