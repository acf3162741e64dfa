/*
 * Holds one entry of the body's "btns" array as public fields that parseButtonList writes
 * directly. btnType starts at -1, the value it keeps when the entry has no "btnType" key.
 */
package com.talletia.softda.workshare.model;

public class WorkShareButtonInfo {
    public int btnType = -1;
    public String btnName;
    public String btnNameEn;
    public int btnColor;
    public String btnParam;

    @Override
    public String toString() {
        return "WorkShareButtonInfo{" +
                "btnType=" + btnType +
                ", btnName='" + btnName + '\'' +
                ", btnNameEn='" + btnNameEn + '\'' +
                ", btnColor=" + btnColor +
                ", btnParam='" + btnParam + '\'' +
                '}';
    }
}
