/*
 * Names log files for LogRecord entries. Flagged records are named from the type directory, prefix
 * and session ID. Stack-enabled records are named from the type directory, prefix, tag and account
 * name. All other records share AppPaths.logFileName. The extension is always the version suffix
 * plus ".txt", with ".ac" for flagged records or a lowercase type initial for stack-enabled ones
 * inserted before it.
 */
package cn.com.talletia.lib.zm.module.logfile;

import android.util.Log;

import cn.com.talletia.android.util.AppUtils;
import cn.com.talletia.app.base.commonutils.AppPaths;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.log.entity.LogType;
import cn.com.talletia.lib.log.naming.LogFileNamer;
import cn.com.talletia.lib.zm.commonutils.AccountUtil;
import cn.com.talletia.lib.zm.module.log.LogRecord;

import java.io.File;
import java.text.DateFormat;
import java.util.LinkedList;

public class LogFileName extends LogFileNamer<LogRecord> {

    private static final LinkedList<String> patterns = new LinkedList<>();

    public LogFileName(String pathNamePattern, long archiveMinimumSize) {
        super(pathNamePattern, archiveMinimumSize);

        String appVision = AppUtils.INSTANCE.appVersionName(AppContext.getApplication());
        this.prefix = "_";
        // Dots in the version name become dashes, so version 2.3.1 gives the suffix _2-3-1.
        this.suffix = "_" + appVision.replace(".", "-");
        Log.e("FileName" , "fileFront :" + prefix);
    }


    public String buildFileName(LogRecord entry) {
        // Flagged is tested first, so a record that is both flagged and stack-enabled gets flagged
        // naming.
        if (entry.isFlagged()) {
            String retStr = typeDir(entry.getLogType());
            // A separator is added only when typeDir returns a non-empty directory; otherwise the
            // name starts directly with the prefix.
            retStr = retStr.length() > 0 ? retStr + File.separator : retStr;
            retStr = retStr.concat(getPrefix(entry));
            retStr = retStr.concat(AppPaths.sessionId);
            return retStr;
        }else if(entry.isStackEnabled()){
            String retStr = typeDir(entry.getLogType());
            retStr = retStr.length() > 0 ? retStr + File.separator : retStr;
            retStr = retStr.concat(getPrefix(entry));
            retStr = retStr.concat(appendSuffix(entry.getTag()));
            return appendSuffix(retStr);
        }

        // Records that are neither flagged nor stack-enabled all go to one common file name.
        return AppPaths.logFileName;
    }

    /**
     * Appends the account name to the file name.
     * @param fileName
     * @return
     */
    private String appendSuffix(String fileName) {
        // The account name comes from AccountUtil each call, so the name follows the currently
        // active account.
        return fileName.concat("_").concat(AccountUtil.getAccountName());
    }

    @Override
    protected String buildRegex(){
        patterns.add("_".concat("(.*?)").concat("_"));
        patterns.add("log_".concat("(.*?)").concat("_"));
        return super.buildRegex();
    }

    @Override
    public String buildPath(LogRecord entry) {
        return buildFileName(entry);
    }

    @Override
    public String extension(LogRecord entry) {
        return buildTypedFileName(entry);
    }


    @Override
    protected String prefix(LogRecord entry) {
        return getPrefix(entry);
    }

    protected String getPrefix(LogRecord entry) {
        return prefix;
    }

    private String prefix;
    private String suffix;
    /**
     * Example for version 2.3.1: a flagged record gives _2-3-1.ac.txt, a stack-enabled record of a
     * type named ERROR gives _2-3-1.e.txt, and any other record gives _2-3-1.txt.
     */
    public String buildTypedFileName(LogRecord entry) {
        String retStr = suffix;
        if(entry.isFlagged()) {
            retStr += ".ac";
        }else if(entry.isStackEnabled()){
            LogType type = entry.getLogType();
            // The type letter is skipped when the record has no type, leaving only the version
            // suffix and .txt.
            if (type != null && type.name() != null) {
                retStr += "."+ type.name().substring(0,1).toLowerCase();
            }
        }
        retStr += ".txt";
        return retStr;
    }

    private final String dateRegex = "((19|20)(\\d{2}))-[0-1][0-9]-[0-3][0-9]";
    private final String dateTimeRegex = "((19|20)(\\d{2}))-[0-1][0-9]-[0-3][0-9] ([0-2][0-9]):([0-6][0-9]):([0-6][0-9])";
    private final String dateTimeMsRegex = "((19|20)(\\d{2}))[0-1][0-9][0-3][0-9].[0-2][0-9]";

    private String datePattern = "yyyyMMdd.HH";

    /**
     * Format a time in the date format.
     */
    @Override
    protected synchronized String formatTime(long message) {
        DateFormat df = getDateFormat();
        return df.format(message);
    }



}
