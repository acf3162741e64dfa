/*
 * Plain data holder for one action offered under a trip message: a type code, a Chinese and an
 * English label, a JSON parameter string, and the app it belongs to. BusinessTripItem shows one of
 * the labels and posts the whole object when its row is tapped.
 */
package com.talletia.softda.ai.bean;

public class BusinessTripAction {
    public int actionType;
    public String actionDescZh; //动作操作描述（中文）
    public String actionDescEn; //动作操作描述（英文）
    public String paramJson;
    public String appId; //app服务号
    public String appName;  //app名称
    public String appPackage; //app包名
    public String appIcon; //app icon

    @Override
    public String toString() {
        return "BusinessTripAction{" +
                "actionType=" + actionType +
                ", actionDescZh='" + actionDescZh + '\'' +
                ", actionDescEn='" + actionDescEn + '\'' +
                ", appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", paramJson='" + paramJson + '\'' +
                '}';
    }
}
