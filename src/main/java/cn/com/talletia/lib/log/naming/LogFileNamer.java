/*
 * Builds log file names from each entity's type, a fixed prefix and its timestamp formatted with
 * the date pattern. Once the bytes written under a name pass a size limit, it moves to numbered
 * chunk files. A static cache keyed by the hash of the name keeps the running size per name across
 * instances. On first use for a name, that size is rebuilt from the files on disk. The constructor
 * also turns the pattern into a regex.
 */
package cn.com.talletia.lib.log.naming;

import android.util.Log;
import android.util.SparseArray;

import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.log.entity.LogType;

import java.io.File;
import java.text.SimpleDateFormat;

public class LogFileNamer<T extends LogEntity> implements FileNameStrategy<T>
{
    /** 特定日志日期对应的日志大小记录<br>
     * 重启应用时：
     *  <ol>
     *   <li>缓存中无记录时，以文件真实大小为主</li>
     *  </ol>
     */
    private static final SparseArray<Long> sizeCache = new SparseArray<>();
    private final String twoDigitRegex = "\\\\d{2}";
    private final String oneDigitRegex = "\\\\d{1}";
    private final String phoneRegex = "^1[3-6][0-9]{11}";
    protected static SimpleDateFormat dateFormat;
    protected String regexPattern;
    protected final String pattern;
    private long maxFileSize;
    
    /**
     * maxFileSize is the chunk size limit and must not be zero, because generateFileName divides
     * by it.
     */
    public LogFileNamer(final String pattern, long maxFileSize)
    {
        this.maxFileSize = maxFileSize;
        this.pattern = pattern;
        regexPattern = buildRegex();
    }
    
    /** 根据日期格式pattern构造正则表达式，转义特殊字符
     * <ol>
     * <li>构造正则表达式</li>
     * <li>对特殊字符"."进行转义</li>
     * </ol>
     */
    protected String buildRegex()
    {
        String result;
        
        //替换两位及四位数字类型
        result = pattern;
        // Two-letter fields become two-digit classes and yyyy a four-digit one before single
        // letters are replaced. This way yyyyMMdd becomes \d{4}\d{2}\d{2} rather than runs of
        // one-digit classes.
        result = result.replaceAll("dd", twoDigitRegex);
        result = result.replaceAll("MM", twoDigitRegex);
        result = result.replaceAll("HH", twoDigitRegex);
        result = result.replaceAll("mm", twoDigitRegex);
        result = result.replaceAll("SS", twoDigitRegex);
        result = result.replaceAll("yyyy", "\\\\d{4}");
        
        //替换一位数字类型
        result = result.replaceAll("M", oneDigitRegex);
        result = result.replaceAll("y", oneDigitRegex);
        result = result.replaceAll("H", oneDigitRegex);
        result = result.replaceAll("m", oneDigitRegex);
        result = result.replaceAll("S", oneDigitRegex);
        
        //对.进行转义
        result = result.replace(".", "\\.");
        
        //转换正则表达式，加括号
        result = "(".concat(result).concat(")");
        
        Log.d("Logger", "日志日期格式Pattern:"+pattern+" => " + result);
        
        return result;
    }
    
    /** 日志日期格式器，首次使用时创建
     */
    protected SimpleDateFormat getDateFormat()
    {
        // dateFormat is static, so it is rebuilt whenever this instance's pattern differs from it.
        if(dateFormat ==null || !dateFormat.toPattern().equals(pattern))
        {
            dateFormat = new SimpleDateFormat(pattern);
        }
        
        return dateFormat;
    }

    @Override
    public String generateName(T t, long contentSize)
    {
        return generateFileName(t, maxFileSize, contentSize);
    }

    public String generateFileName(T t, long limitSize, long contentSize)
    {
        String name = buildPath(t);
        String type = extension(t);
        long size = 0;
        int directoryHashCode;

        synchronized(sizeCache)
        {
            directoryHashCode = name.hashCode();
            size = sizeCache.get(directoryHashCode, 0l).longValue();

            // Zero means no record since start, so the real lengths of the base file and its
            // chunks are read instead.
            if(size == 0)
            {
                String filePath = name + type;
                File file = new File(filePath);

                if(file.exists())
                {
                    size = file.length();
                }

                // Each existing chunk name(1), name(2) and so on replaces the total with i full
                // chunks plus that chunk's length. For example, limit 100 with name(1) at 30 bytes
                // gives 130.
                for(int i = 1; (file = new File(name + "(" + i + ")" + type)).exists(); i++)
                {
                    size = i * limitSize + file.length();
                }
            }

            //当前文件剩余空间
            long yuShu = limitSize - size%limitSize;

            //累加
            size += contentSize;

            //不够写入
            if(yuShu < contentSize)
            {
                // When the content does not fit in the rest of the current chunk, that rest is
                // counted as used so the content starts the next chunk. With size 60, limit 100
                // and content 50, this gives 60 + 50 + 40 = 150.
                size += yuShu;
            }

            //超出获得需要拆分的文件名
            if(size > limitSize)
            {
                // The chunk index is (size - 1) / limit. With limit 100, a total of exactly 100
                // stays in the base file and 150 goes to name(1).
                long ageFib = (size - 1)/limitSize;
                name = name + "(" + ageFib + ")";
            }

            //保存写入后的长度
            sizeCache.put(directoryHashCode, size);
        }

        return name.concat(type);
    }

    private String timeSuffix(T t)
    {
        return formatTime(t.getTimestamp());
    }

    /**
     * SimpleDateFormat is not thread-safe, so formatting runs under a lock shared by all instances.
     */
    protected synchronized String formatTime(long time)
    {
        synchronized(LogFileNamer.class)
        {
            return getDateFormat().format(time);
        }
    }

    public String buildPath(T t)
    {
        LogType type = t.getLogType();
        // The path is the type name as directory, then the lower-cased type name, "_", the prefix
        // "log_" and the formatted timestamp.
        String dir = typeDir(type);

        //日志类型/日志类型+级别/日志类型+级别+时间
        return (dir.length()>0?(dir+File.separator):dir)
                .concat(type.name().toLowerCase())
                .concat("_").concat(prefix(t)).concat(timeSuffix(t));
    }

    public String typeDir(LogType type)
    {
        return type.name();
    }

    public String extension(T t)
    {
        return ".txt";
    }

    protected String prefix(T t)
    {
        return "log_";
    }
}
