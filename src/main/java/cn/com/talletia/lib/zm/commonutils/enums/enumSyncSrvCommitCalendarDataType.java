/*
 * Each type carries a fixed int from 1 to 5 in declaration order. getValue returns that int, which
 * does not depend on ordinal().
 */
package cn.com.talletia.lib.zm.commonutils.enums;

/**
 * 提交到服务器的日历数据类型，按提交顺序；getValue 是同步状态里的标记键
 */
public enum enumSyncSrvCommitCalendarDataType {
    ADD_EVENT(1),
    EDIT_EVENT(2),
    DELETE_EVENT(3),
    ADD_EVENT_TYPE(4),
    EDIT_EVENT_TYPE(5);

    private final int value;

    enumSyncSrvCommitCalendarDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
