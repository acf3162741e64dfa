/*
 * Runs tasks off the calling thread on executors that are created lazily, one per purpose, the
 * first time their execute method is called. One cached pool adds a thread per task whenever none
 * is idle. Each other execute method feeds its own single-thread executor. Tasks given to the same
 * method therefore run one at a time in submission order, while tasks given to different methods
 * can run in parallel. Creation and submission share the class lock, and nothing here shuts an
 * executor down.
 */
package com.talletia.softda.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {
    private static ExecutorService cacheExecutor;                   // 缓存线程池
    private static ExecutorService singleExecutor;                  // 单线程池
    private static ExecutorService loadHeadExecutor;                // 用来加载头像信息，单线程
    private static ExecutorService combineMsgExecutor;              // 合并消息回调，单线程顺序执行
    private static ExecutorService confRemoteExecutor;              // 会议远端相关，单线程顺序执行
    private static ExecutorService confLocalExecutor;                // 会议本地相关，单线程顺序执行

    /**
     * The class lock makes the null check and the creation one step, so two first callers cannot
     * each build a pool.
     */
    public static synchronized void executeCached(Runnable task) {
        if (cacheExecutor == null) {
            // Zero core threads and a SynchronousQueue hand each task straight to a thread: an
            // idle one if there is one, otherwise a new one. Idle threads end after 60 seconds,
            // and all of them carry the name executeCache.
            cacheExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
                    TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    (r) -> newCacheThread(r));
        }
        cacheExecutor.execute(task);
    }

    private static Thread newCacheThread(Runnable r) {
        // The new thread joins the caller's thread group, and a stack size of 0 leaves the stack
        // at the platform default.
        return new Thread(Thread.currentThread().getThreadGroup(), r, "executeCache", 0);
    }

    public static synchronized void executeSingle(Runnable task) {
        if (singleExecutor == null) {
            singleExecutor = newSingleThreadExecutor("executeSingle");
        }
        singleExecutor.execute(task);
    }

    public static synchronized void executeLoadHead(Runnable task) {
        if (loadHeadExecutor == null) {
            loadHeadExecutor = newSingleThreadExecutor("executeLoadHeadSingle");
        }
        loadHeadExecutor.execute(task);
    }

    public static synchronized void executeCombineMsg(Runnable task) {
        if (combineMsgExecutor == null) {
            combineMsgExecutor = newSingleThreadExecutor("CombineMsgCallBack");
        }
        combineMsgExecutor.execute(task);
    }

    public static synchronized void executeConfRemote(Runnable task) {
        if (confRemoteExecutor == null) {
            confRemoteExecutor = newSingleThreadExecutor("executeConfRemoteSingle");
        }
        confRemoteExecutor.execute(task);
    }

    public static synchronized void executeConfLocal(Runnable task) {
        if (confLocalExecutor == null) {
            confLocalExecutor = newSingleThreadExecutor("executeConfLocalSingle");
        }
        confLocalExecutor.execute(task);
    }

    /**
     * 创建可控制的单线程执行,不影响主程序的执行用
     *
     * @return ThreadPoolExecutor
     */
    public static ThreadPoolExecutor newSingleThreadExecutor(String name) {
        // One thread with an unbounded LinkedBlockingQueue makes tasks wait in FIFO order and
        // never be refused for lack of space. The zero keep-alive has no effect, because the core
        // and maximum sizes are equal.
        return new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                (r) -> newNamedThread(name, r));
    }

    private static Thread newNamedThread(String name, Runnable r) {
        return new Thread(Thread.currentThread().getThreadGroup(), r, name, 0);
    }

}
