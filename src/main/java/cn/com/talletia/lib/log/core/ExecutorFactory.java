/*
 * Builds the unbounded cached thread pool used for log work. Its threads are named from a pool
 * counter shared by all factories and a per-pool thread counter, are non-daemon, and run at the
 * requested priority.
 */
package cn.com.talletia.lib.log.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorFactory
{

    public static ExecutorService newDefaultExecutor()
    {
        // Priority 4 ranks these threads one below Thread.NORM_PRIORITY.
        return newCachedExecutor(4);
    }

    public static ExecutorService newCachedExecutor(int priority)
    {
        return Executors.newCachedThreadPool(newThreadFactory(priority, "logger-pool-d-"));
    }

    private static ThreadFactory newThreadFactory(int priority, final String stringMiddleName)
    {
        return new PoolThreadFactory(priority, stringMiddleName);
    }

    private static class PoolThreadFactory implements ThreadFactory
    {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        PoolThreadFactory(int priority, String stringMiddleName)
        {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            // The static counter is shared by every factory, so the first pool's threads are
            // logger-pool-d-1-thread-1, -2 and so on, and the next pool's threads start at
            // logger-pool-d-2-thread-1.
            namePrefix = (new StringBuilder()).append(stringMiddleName).append(poolNumber.getAndIncrement()).append(
                "-thread-").toString();
        }

        @Override
        public Thread newThread(Runnable r)
        {
            Thread t = new Thread(group, r, (new StringBuilder()).append(namePrefix).append(threadNumber.getAndIncrement())
                .toString(), 0L);
            // A new thread inherits daemon status from the thread that creates it, so this resets
            // it to non-daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }
}
