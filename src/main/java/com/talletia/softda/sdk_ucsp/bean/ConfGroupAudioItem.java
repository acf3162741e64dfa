package com.talletia.softda.sdk_ucsp.bean;

import java.io.Serializable;

/**
 * 会议成员区域Item
 * 包含 一行一个、一行两个、一行六个的会议成员类型
 *
 */
public interface ConfGroupAudioItem<T> extends Serializable
{
    /**
     * Each type value equals the number of members shown per row: 1, 2 or 6.
     */
    public static final int TYPE_LINE_ONE = 1;
    public static final int TYPE_LINE_TWO = 2;
    public static final int TYPE_LINE_SIX = 6;

    T getItem();

    /**
     * @return {@link #TYPE_LINE_ONE}
     * @return {@link #TYPE_LINE_TWO}
     * @return {@link #TYPE_LINE_SIX}
     */
    int getType();
}
