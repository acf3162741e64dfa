package com.talletia.softda.sdk.util.bean;

/**
 * UCS日志参数
 */
public class LogParam {
    /** 模块名称 */
    public static final String MODULE_NAME = "UI";
    /** 文件名称 */
    public String fileName;
    /** 模块名称 */
    public String moduleName;
    /** 日志级别 */
    public int level;
    /** 日志内容 */
    public String logContent;
    /** 函数名称 */
    public String funcName;
    /** 行数 */
    public int line;
    /** 线程名称 */
    public String threadName;
    /** 线程id */
    public long threadId;
    /** 进程id */
    public int pNo;
    /** 请求Id */
    public String reqId;

    /**
     * UCS日志参数
     * @param fileName 文件名称
     * @param level 日志级别
     * @param logContent 日志内容
     */
    public LogParam(String fileName, int level, String logContent){
        this.fileName = fileName;
        this.level = level;
        this.logContent = logContent;
        // Only this constructor sets moduleName, always to "UI"; funcName, line, threadName,
        // threadId, pNo and reqId keep their defaults (null or 0) until assigned.
        this.moduleName = MODULE_NAME;
    }
}
