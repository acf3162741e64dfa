/*
 * The data a grouped row supplies: its group tag, its name and a top flag.
 */
package com.talletia.officelocation.widget;

public interface SuspensionItem {

    String getSuspensionTag();

    String getName();
    /**
     * 是否显示在上面
     */
    Boolean isTop();
}
