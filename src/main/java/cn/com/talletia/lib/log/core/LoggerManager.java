/*
 * Process-wide singleton that owns the active LoggerConfig, the bounded task queue with its
 * consumer, and the set of planted BaseLogger2 trees. init must run before log, getRootTree or
 * getLevelFilter, which throw otherwise. log filters an entity by level and enqueues a
 * LogFileWriter task, and enqueue makes room by discarding old tasks before offering a new one.
 * tagged returns ROOT_TREE, whose methods forward each call to every tree in a snapshot array.
 */
package cn.com.talletia.lib.log.core;

import cn.com.talletia.lib.log.chain.LogProcessor;
import cn.com.talletia.lib.log.chain.ProcessTask;
import cn.com.talletia.lib.log.chain.file.LogFileWriter;
import cn.com.talletia.lib.log.entity.LogEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class LoggerManager
{

    static volatile LoggerManager sInstance = new LoggerManager();
    private LoggerConfig config;
    //日志处理任务队列
    private BlockingQueue<ProcessTask> taskQueue;
    private int drainThreshold;
    private LoggerConsumer consumer;

    public static LoggerManager getInstance()
    {
        return sInstance;
    }

    private LoggerManager()
    {
    }

    /**
     * init Logger Config
     */
    public synchronized void init(LoggerConfig config)
    {
        // Null is rejected, but a second non-null config is silently ignored, so only the first
        // init takes effect.
        if (config == null) {
            throw new IllegalArgumentException(
                    "Logger configuration can not be initialized with null");
        }
        if (this.config != null) {
            return;
        }
        this.config = config;
        // For example, a queue size of 500 gives a threshold of 50; a queue size under 10 gives 0,
        // and then the drain condition in enqueue is never true.
        drainThreshold = this.config.getQueueSize() / 10;
        taskQueue = new LinkedBlockingQueue<>(this.config.getQueueSize());
        consumer = new LoggerConsumer(this.config.getExecutor(), taskQueue);
        // Clears any trees planted earlier, so only this config's tree receives calls.
        uproot();
        plant(getRootTree());
    }

    public <T extends LogEntity> void enqueue(ProcessTask<T> task)
    {
        try {
            // When fewer than drainThreshold slots are free, up to drainThreshold of the oldest
            // tasks are moved into a throwaway list and never run. With 500 and 50, once more than
            // 450 tasks are waiting, 50 are dropped.
            if (taskQueue.remainingCapacity() < drainThreshold) {
                taskQueue.drainTo(new ArrayList<ProcessTask>(), drainThreshold);
            }
            // If the queue is still full after three seconds, the offer returns false and this
            // task is not queued.
            taskQueue.offer(task, 3, TimeUnit.SECONDS);
            // Called on every enqueue, but only the first call starts the consumer thread.
            consumer.start2();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // After an interrupt, one non-blocking attempt is made and the interrupt flag is
            // restored for the caller.
            taskQueue.offer(task);
            Thread.currentThread().interrupt();
        }
    }

    public <T extends LogEntity> void log(T logEntity)
    {
        // Throws if init has not run. With a config present, the filter can still be null if
        // setLogLevelFilter(null) was used, and then the entity is dropped.
        final LogLevelFilter filter = this.getLevelFilter();
        if (filter == null) {
            return;
        }
        LogEntity entity = filter.filter(logEntity);
        if (entity != null) {
            enqueueSupplier(new LogFileWriter(this.config, entity));
        }
    }

    public <T extends LogEntity> void enqueueSupplier(LogProcessor<T> supplier)
    {
        enqueue(new ProcessTask(supplier));
    }

    /**
     * 检查Logger相关的参数是否完备
     */
    private void checkInitialized()
    {
        if (config == null) {
            throw new RuntimeException("The Logger Config must inititial First!");
        }
        if (consumer == null) {
            throw new RuntimeException("The loggerConsumer must inititial First!");
        }
    }

    public LoggerConfig getConfig()
    {
        return config;
    }

    public BaseLogger2 getRootTree()
    {
        checkInitialized();
        return config.getLoggerTree();
    }

    public <T extends LogEntity> LogLevelFilter<T> getLevelFilter()
    {
        checkInitialized();
        return config.getLevelFilter();
    }

    /** Plant a tree which does nothing. */
    private static final BaseLogger2[] EMPTY_TREES = new BaseLogger2[0];

    /** Set of currently planted {@linkplain BaseLogger2} trees. */
    private static final List<BaseLogger2> TREES = new ArrayList<>();

    /** Array of planted trees, guarded by {@link  LoggerManager#TREES}. */
    static volatile BaseLogger2[] trees = EMPTY_TREES;

    /** 实现多树的支持 */
    private static final  BaseLogger2 ROOT_TREE =
    new BaseLogger2(){

        @Override
        public void verbose(String message, Object... args)
        {
            for (BaseLogger2 tree : trees) {
                tree.verbose(message, args);
            }
        }

        @Override
        public void debug(String message, Object... args)
        {
            for (BaseLogger2 tree : trees) {
                tree.debug(message,args);
            }
        }

        @Override
        public void info(String message, Object... args)
        {
            for (BaseLogger2 tree : trees) {
                tree.info(message,args);
            }
        }

        @Override
        public void warn(String message, Object... args)
        {
            for (BaseLogger2 tree : trees) {
                tree.warn(message,args);
            }
        }

        @Override
        public void error(String message, Object... args)
        {

            for (BaseLogger2 tree : trees) {
                tree.error(message,args);
            }
        }

        @Override
        public void errorWithThrowable(Throwable t, String message, Object... args)
        {
            for (BaseLogger2 tree : trees) {
                tree.errorWithThrowable(t,message,args);
            }
        }

        @Override
        public void log(int level, String message, Object... args)
        {
            for (BaseLogger2 tree : trees) {
                tree.log(level,message,args);
            }
        }

        @Override
        public void logLevel(int level, String message, Object... args)
        {
            for (BaseLogger2 tree : trees) {
                tree.logLevel(level,message,args);
            }
        }

        @Override
        public void logWithThrowable(int level, Throwable t, String message, Object... args)
        {
            for (BaseLogger2 tree : trees) {
                tree.logWithThrowable(level,t,message,args);
            }
        }

        @Override
        public void dispatch(LogEntity logEntity)
        {
            for (BaseLogger2 tree : trees) {
                tree.dispatch(logEntity);
            }
        }
    };

    /** Return a new tagged log SDK which delegates to the global instance. */
    public static BaseLogger2 tagged(String tag)
    {
        // Sets the tag on each planted tree, then returns ROOT_TREE, so the caller's next call
        // reaches those same trees.
        for (BaseLogger2 tree : trees) {
            tree.tag.set(tag);
        }
        return ROOT_TREE;
    }

    /**
     * Adds a new logger tree.
     *
     * @param tree
     *     A new tree to add.
     */
    public static void plant(BaseLogger2 tree)
    {
        if (tree == null) {
            throw new NullPointerException("LoggerTree == null");
        }
        // ROOT_TREE forwards to the trees array, so planting it would make each call re-enter
        // itself without end.
        if (tree == (ROOT_TREE)) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (TREES) {
            // Each plant rebuilds the snapshot array under the lock, while readers keep iterating
            // whatever array they already read, without locking.
            TREES.add(tree);
            // Copy TREES to trees.
            trees = TREES.toArray(new BaseLogger2[TREES.size()]);
        }
    }

    /**
     * Removes all loggers
     */
    public static void uproot()
    {
        synchronized (TREES) {
            TREES.clear();
            trees = EMPTY_TREES;
        }
    }
}
