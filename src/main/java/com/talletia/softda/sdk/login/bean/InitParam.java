/*
 * Plain holder of paths, a user URI and an API level that describe the setup for SDK
 * initialisation.
 */
package com.talletia.softda.sdk.login.bean;

public class InitParam {
    public String appFilesPath;
    public String workPath;
    public String logPath;
    public String dbPath;
    public String userUri = "";
    public String dbSecretKey;
    public String userEmotionFilePath;
    public int apiLevel;

    /**
     * dbSecretKey and userEmotionFilePath are left out of the printed text.
     */
    @Override
    public String toString() {

        return "InitParam{" +
                "appFilesPath='" + appFilesPath + '\'' +
                ", workPath='" + workPath + '\'' +
                ", logPath='" + logPath + '\'' +
                ", dbPath='" + dbPath + '\'' +
                ", userUri='" + userUri + '\'' +
                ", apiLevel='" + apiLevel + '\'' +
                '}';
    }
}
