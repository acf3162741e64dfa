package cn.com.talletia.libs.inject.enums;

/**
 * 表类型
 */
public enum TableType {
    /**
     * 共享表
     */
    Shared,
    /**
     * 用户表
     */
    User;
}
