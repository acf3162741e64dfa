/*
 * Holds one roster alias in Chinese and English, and toString prints both.
 */
package com.talletia.softda.sdk.ucsp.bean;

/**
 * Class: 花名中英文
 */
public class RosterName {
    public String name;     // 花名-中文
    public String nameEn;   // 花名-英文

    @Override
    public String toString() {
        return "RosterName{" +
                "name='" + name + '\'' +
                ", nameEn='" + nameEn + '\'' +
                '}';
    }
}
