/*
 * Carries an archive path and destination root into EmotionManager.unZipRequest, which writes back
 * the unzip return code and sets success only when that code is 0.
 */
package com.talletia.softda.sdk.emotion.bean;

public class UnzipRequestResult
{
    public String    srcFilePath;

    public String    desFileRoot;

    /** 是否成功 */
    public boolean    success;
    
    /** 通用失败原因返回码 */
    public long    resultCode;

    @Override
    public String toString()
    {
        return "UnzipRequestResult{" + "srcFilePath='" + srcFilePath + '\'' + ", desFileRoot='" + desFileRoot + '\'' + ", success=" + success
                + ", resultCode=" + resultCode + '}';
    }
}
