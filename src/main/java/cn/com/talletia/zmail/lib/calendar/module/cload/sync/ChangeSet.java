/*
 * Pairs two public lists: items to add or update, and items to delete.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.sync;

import java.util.ArrayList;

public class ChangeSet<T> {
    public ArrayList<T> toAddOrUpdate = new ArrayList<>();
    public ArrayList<T> toDelete = new ArrayList<>();
}
