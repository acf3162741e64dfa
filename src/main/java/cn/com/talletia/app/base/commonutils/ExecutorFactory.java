/*
 * Creates scheduled thread pools whose threads are named through ThreadFactoryBuilder with a
 * running counter. For example, an empty prefix gives singlePool-thread-0.
 */
package cn.com.talletia.app.base.commonutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorFactory {
    /**
     * 创建单线程池
     * 和线程缓存池不一样的是，只有单个线程在工作，这个方法创建的Executor线程池保证所有任务的执行顺序按照任务的提交顺序执行.
     */
    public static ScheduledThreadPoolExecutor createSingleThreadExecutor() {
        return createNamedSingleThreadExecutor("");
    }

    public static ScheduledThreadPoolExecutor createNamedSingleThreadExecutor(String name) {
        String threadName =  name + "singlePool-thread-%d";
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat(threadName).build();
        // ScheduledThreadPoolExecutor queues work without a bound, so the caller-runs policy only
        // comes into play after shutdown; a core size of 1 runs submitted tasks one at a time.
        return new ScheduledThreadPoolExecutor(1, namedThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * 缓存线程池（多线程活动）
     * 核心线程数为8的 ScheduledThreadPoolExecutor
     */
    public static ExecutorService createCachePool() {//定义一个缓存线程池，最多能同时执行8条任务
        String threadName = "cachePool-thread-%d";
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat(threadName).build();
        // At most eight tasks run at once, and further tasks wait in the queue.
        return new ScheduledThreadPoolExecutor(8, namedThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
