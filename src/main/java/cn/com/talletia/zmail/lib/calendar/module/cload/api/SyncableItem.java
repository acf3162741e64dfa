/*
 * Marks an item as updatable or creatable when synced items are split into change sets.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.api;

/**
 * 描述：用于数据同步，比较本地数据与最新从服务器获取到的数据
 *
 */
public interface SyncableItem {

    boolean isUpdatable();

    boolean isCreatable();
}
