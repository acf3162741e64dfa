/*
 * Plain holder for an exception notification: its type, result code, whether a reboot is needed,
 * and where and what the error was. toString prints every field for logging.
 */
package com.talletia.softda.sdk.exception.bean;

public class ExceptionNotifyPara {

    /** 通知类型 */
    public int      notifyType;

    /**
     * 是否需要reboot
     */
    public boolean needReboot;

    /** 返回码 */
    public int      resultCode;


    /**
     * 错误位置
     */
    public String   errorPosition;

    /**
     * 错误细节
     */
    public String   errorDetail;

    @Override
    public String toString() {
        return "ExceptionNotifyPara{" + "notifyType=" + notifyType + ", needReboot=" + needReboot + ", resultCode=" + resultCode
                + ", errorPosition='" + errorPosition + '\'' + ", errorDetail='" + errorDetail + '\'' + '}';
    }
}
