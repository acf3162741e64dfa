/*
 * Common type for member-list entries: getType returns one of the two constants below and getItem
 * returns the wrapped object.
 */
package com.talletia.softda.sdk_ucsp.bean;

import java.io.Serializable;

public interface ConfMemberItem<T> extends Serializable
{

    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_MEMBER = 1;

    T getItem();
    int getType();
}
