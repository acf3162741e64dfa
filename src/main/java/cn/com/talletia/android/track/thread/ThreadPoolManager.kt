/*
 * Runs background tasks for the tracking code on one shared fixed-size thread pool, reached
 * through the lazily built singleton instance. Construction creates the executor at once, execute
 * hands runnables to it and rebuilds it with the same settings if the reference is ever null, and
 * remove takes still-queued tasks back out. Pool threads come from the nested factory, which gives
 * them numbered names, normal priority and non-daemon status.
 */
package cn.com.talletia.android.track.thread

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The constructor is private, so the companion's instance getter is the only way to get one. Core
 * and maximum sizes are equal (processors * 2 + 1, e.g. 9 threads on a 4-core device), and because
 * they match, the 5-second keep-alive never shrinks the pool.
 */
class ThreadPoolManager private constructor() {
    /** 线程池核心池的大小  */
    private val corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1

    /** 线程池中线程的存活时间  */
    private val keepAliveTime: Long = 5

    /** 存活时间的单位  */
    private val mTimeUnit = TimeUnit.SECONDS

    /** 线程池中允许的最大线程数  */
    private val maximumPoolSize = corePoolSize

    /** 线程池  */
    private var mExecutor: ThreadPoolExecutor? = ThreadPoolExecutor(
            maximumPoolSize,
            maximumPoolSize,
            keepAliveTime,
            mTimeUnit,
            LinkedBlockingQueue(),
            DefaultThreadFactory(Thread.NORM_PRIORITY, "track-pool-"),
            // 任务拒绝策略：触发时直接抛出拒绝异常
            ThreadPoolExecutor.AbortPolicy()
    )

    /**
     * 设置优先级的线程工厂
     * @param threadPriority 线程优先级
     * @param threadNamePrefix 线程名前缀
     */
    private class DefaultThreadFactory(private val threadPriority: Int, threadNamePrefix: String) : ThreadFactory {
        // The next number to append to a thread name starts at 1. It is atomic because the pool
        // may create threads from several threads at once.
        private val threadNumber = AtomicInteger(1)
        // The group is taken from whichever thread builds the factory, so every thread it makes
        // joins that group.
        private val group: ThreadGroup = Thread.currentThread().threadGroup
        private val namePrefix: String

        // A stack size of 0 lets the runtime pick its default. For example, the first factory
        // built in the process names its threads track-pool-1-thread-1, track-pool-1-thread-2 and
        // so on.
        override fun newThread(r: Runnable): Thread {
            val thread =
                    Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
            // A new thread inherits daemon status from the thread that created it, so clearing it
            // gives every pool thread the same status whichever thread triggered its creation.
            if (thread.isDaemon) {
                thread.isDaemon = false
            }
            thread.priority = threadPriority
            return thread
        }

        companion object {
            /**
             * This counter is shared by every factory instance, so each factory gets a distinct
             * pool number in its name prefix.
             */
            private val poolNumber = AtomicInteger(1)
        }

        init {
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-"
        }
    }

    /** 将任务添加到线程池中 */
    fun execute(runnable: Runnable?) {
        // Null tasks are dropped silently.
        if (runnable == null) return
        if (mExecutor == null) {
            mExecutor = ThreadPoolExecutor(
                    corePoolSize,
                    maximumPoolSize,
                    keepAliveTime,
                    mTimeUnit,
                    LinkedBlockingQueue(),
                    DefaultThreadFactory(Thread.NORM_PRIORITY, "track-pool-"),
                    // 任务拒绝策略：触发时直接抛出拒绝异常
                    ThreadPoolExecutor.AbortPolicy()
            )
        }

        // While all threads are busy, further tasks wait in the unbounded queue instead of adding
        // threads.
        mExecutor!!.execute(runnable)

    }

    /** 将任务从线程池中移除 */
    fun remove(runnable: Runnable?) {
        runnable?.let {
            // Only tasks still waiting in the queue can be removed; a task that is already running
            // keeps going. The !! throws if the executor reference is null.
            mExecutor!!.remove(it)
        }
    }

    companion object {
        /**
         * Volatile makes a fully built instance visible to threads that read it outside the lock.
         */
        @Volatile
        private var mInstance: ThreadPoolManager? = null

        /**
         * DoubleCheckLock 实现单例
         */
        val instance: ThreadPoolManager?
            get() {
                // 双重检查
                if (mInstance == null) {
                    //检查mInstance是否已经创建了
                    synchronized(ThreadPoolManager::class.java) {
                        // The second check inside the lock stops two threads that both saw null
                        // from each building an instance.
                        if (mInstance == null) {
                            //再次检查mInstance是否已经创建了
                            mInstance = ThreadPoolManager()
                        }
                    }
                }
                return mInstance
            }
    }
}
