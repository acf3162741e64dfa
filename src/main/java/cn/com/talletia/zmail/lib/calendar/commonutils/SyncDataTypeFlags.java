/*
 * Adds the sync-commit data types to the flag holder: getDataTypes lists the enum's values, and
 * allTypesEnabled is true only when every value's int key holds a true flag.
 */
package cn.com.talletia.zmail.lib.calendar.commonutils;

import cn.com.talletia.lib.zm.commonutils.enums.enumSyncSrvCommitCalendarDataType;

public class SyncDataTypeFlags extends SparseBooleanHolder {

    public enumSyncSrvCommitCalendarDataType[] getDataTypes() {
        return enumSyncSrvCommitCalendarDataType.values();
    }

    public boolean allTypesEnabled() {
        for (enumSyncSrvCommitCalendarDataType type :
                enumSyncSrvCommitCalendarDataType.values()) {
            // get returns null for a key never put, and unboxing it throws NullPointerException,
            // so every type must be put before this check.
            if (!flags.get(type.getValue())) {
                return false;
            }
        }
        return true;
    }

}
