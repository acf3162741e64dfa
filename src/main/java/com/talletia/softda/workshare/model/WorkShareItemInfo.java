/*
 * Holds one row of the body's "items" array as public fields written by parseItemList. toString
 * labels them with the JSON keys they came from, such as "itemT" and "isMultiLine".
 */
package com.talletia.softda.workshare.model;

public class WorkShareItemInfo {
    public String itemTitle;
    public String itemValue;
    public String itemTitleEn;
    public String itemValueEn;
    public boolean multiLine;

    @Override
    public String toString() {
        return "WorkShareItemInfo{" +
                "itemT='" + itemTitle + '\'' +
                ", itemV='" + itemValue + '\'' +
                ", itemTEn='" + itemTitleEn + '\'' +
                ", itemVEn='" + itemValueEn + '\'' +
                ", isMultiLine=" + multiLine +
                '}';
    }
}
