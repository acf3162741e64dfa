/*
 * Holds the logging settings; it is created only through Builder and handed to LoggerManager.init.
 * The Builder's constructor fills every default: two stack formatters, a BaseLogger printer, an
 * ERROR level filter, a cached executor, queue size 500 and maximum length 8192. build copies
 * these in. The constructor also makes this config's own logging tree and gives it the printer.
 */
package cn.com.talletia.lib.log.core;

import cn.com.talletia.lib.log.naming.FileNameStrategy;
import cn.com.talletia.lib.log.entity.LogEntity;
import cn.com.talletia.lib.log.entity.LogType;

import java.util.concurrent.ExecutorService;

public final class LoggerConfig<T extends LogEntity>
{

    /**
     * Named executor, but it holds the Builder's formatter (depth 30 by default); BaseLogger uses
     * it for throwables, and formatStack uses it for the current stack.
     */
    protected StackTraceFormatter executor;
    protected StackTraceFormatter globalFormatter;
    private String tag;
    private int queueSize;

    /** 实现对Logger 写的分离控制 */
    private LogSerializer<T> logger;

    /** 实现对LoggerPrinter的分离控制 */
    private LogPrinter<T> printer;

    /** 如需分级打印，需配置日志级别 */
    private LogLevelFilter levelFilter;

    /** 执行异步写的线程池 */
    private ExecutorService taskExecutor;

    private int maxLength;
    private FileNameStrategy<T> appender;
    private BaseLogger2 loggerTree;

    private LoggerConfig(Builder<T> builder)
    {
        this.tag = builder.tag;
        this.printer = builder.printer;
        this.appender = builder.appender;
        this.levelFilter = builder.levelFilter;
        this.logger = builder.logger;
        this.maxLength = builder.maxLength;
        this.queueSize = builder.queueSize;
        this.executor = builder.formatter;
        this.globalFormatter = builder.globalFormatter;
        // Each config gets its own anonymous BaseLogger2, which LoggerManager.init plants as the
        // only tree.
        this.loggerTree = new BaseLogger2<T>() {

        };
        // Only a null here triggers the fallback; the Builder's constructor already creates an
        // executor, so this matters only if its public field was set to null.
        if (builder.executor == null) {
            this.taskExecutor = ExecutorFactory.newDefaultExecutor();
        }
        else {
            this.taskExecutor = builder.executor;
        }
        loggerTree.setBuilder(this.printer);
    }

    public String getTag()
    {
        return tag;
    }

    public String formatStack(int maxDepth, String message)
    {
        // setMaxDepth changes the shared formatter, so the depth passed here also applies to later
        // throwable traces from BaseLogger; a negative depth is ignored and the previous one kept.
        return executor.setMaxDepth(maxDepth).formatCurrentStack(
            new StringBuilder(message));
    }

    public LogPrinter<T> getPrinter()
    {
        return printer;
    }

    public LogLevelFilter<T> getLevelFilter()
    {
        return levelFilter;
    }


    public BaseLogger2 getLoggerTree()
    {
        return loggerTree;
    }

    public int getQueueSize()
    {
        return queueSize;
    }

    public ExecutorService getExecutor()
    {
        return taskExecutor;
    }

    public LogSerializer<T> getLogger()
    {
        return logger;
    }

    public FileNameStrategy<T> getAppender()
    {
        return appender;
    }

    public interface LogSerializer<T>
    {
        byte[] serialize(T entry);
    }

    public final static class Builder<T extends LogEntity>
    {

        /**
         * 格式化日志堆栈信息
         */
        private StackTraceFormatter formatter;
        //全局异常堆栈打印器
        private StackTraceFormatter globalFormatter;
        private LogPrinter<T> printer;
        private String tag;
        private FileNameStrategy<T> appender;
        private int maxLength;

        /** 并发写log任务的队列数 */
        private final int defaultQueueSize = 500;
        /**
         * There is no setter for this, so every config built here has queue size 500, and
         * LoggerManager drains 50 tasks at a time.
         */
        private int queueSize = 500;
        private LogLevelFilter levelFilter;

        /** 日志优先级,默认为 Error */
        private LogType logLevel = LogType.ERROR;
        public ExecutorService executor;

        /**
         * 不同的Logger 策略
         */
        private LogSerializer<T> logger;

        public Builder()
        {
            // The two formatters differ in depth: 30 frames for throwables and 2 for BaseLogger's
            // current-stack path.
            this.formatter = new StackTraceFormatter().setMaxDepth(30);
            this.globalFormatter = new StackTraceFormatter().setMaxDepth(2);
            this.maxLength = 8192;
            this.queueSize = defaultQueueSize;
            // Built from logLevel, which has no setter, so the filter always starts at ERROR
            // unless setLogLevelFilter replaces it.
            this.levelFilter = new LogLevelFilter<T>(this.logLevel);
            this.executor = ExecutorFactory.newDefaultExecutor();
            final BaseLogger<T> baseLogger = new BaseLogger<>();
            this.printer = baseLogger;
        }

        public Builder<T> setGlobalFormatter(StackTraceFormatter globalFormatter)
        {
            this.globalFormatter = globalFormatter;
            return this;
        }

        public Builder<T> setMaxLength(int maxLength)
        {
            this.maxLength = maxLength;
            return this;
        }

        public Builder<T> setLogLevelFilter(LogLevelFilter filter)
        {
            this.levelFilter = filter;
            return this;
        }

        public Builder<T> setTag(String tag)
        {
            this.tag = tag;
            return this;
        }

        public Builder<T> setAppender(FileNameStrategy<T> appender)
        {
            this.appender = appender;
            return this;
        }

        public Builder<T> setPrinter(LogPrinter<T> printer)
        {
            this.printer = printer;
            return this;
        }

        public Builder setLogger(LogSerializer<T> logger)
        {
            this.logger = logger;
            return this;
        }

        public LoggerConfig<T> build()
        {
            return new LoggerConfig<T>(this);
        }
    }
}
