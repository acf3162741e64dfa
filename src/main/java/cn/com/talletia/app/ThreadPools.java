/*
 * Builds two shared thread pools on first use and runs tasks on them. executeOnPool sends work to
 * the eight-thread pool, whose queue is unbounded, while executeOnLongPool sends it to the
 * two-thread pool, whose queue holds ten tasks. Both getters are synchronized, so each pool is
 * built at most once. Threads come from NamedThreadFactory, which numbers them and sets their
 * priority.
 */
package cn.com.talletia.app;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

  private static Executor threadPool;
  private static Executor longThreadPool;


  /**
   * 在8个线程的线程池中执行任务。
   * <p>
   * 1. 线程为默认优先级。 2. 任务队列为无界的LinkedBlockingDeque。
   * 3. 超时时间120s
   *
   * @param command 要执行的任务
   */
  public static void executeOnPool(Runnable command) {
    getLongThreadPool().execute(command);
  }

  /**
   * 并发任务为长时间任务时，采用2个线程执行这部分任务。
   * <p>
   * 1. 将这部分任务放入一个队列中，大小取 10 2. 队列已满时由调用线程执行任务
   *
   * @param command 要执行的任务
   */
  public static void executeOnLongPool(Runnable command) {
    getThreadPool().execute(command);
  }

  /**
   * 获取长时间任务的线程池（2个线程）
   * @return 长时间任务的线程池
   */
  public static synchronized Executor getThreadPool() {
    if (longThreadPool == null) {
      NamedThreadFactory threadFactory = new NamedThreadFactory("thread-pool-long", 0);
      LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>(10);
      // With both threads busy and ten tasks queued, the thirteenth submission is rejected, so
      // CallerRunsPolicy runs it on the submitting thread and blocks that thread until it
      // finishes.
      longThreadPool = new ThreadPoolExecutor(2, 2, 120L, TimeUnit.SECONDS, queue, threadFactory,
          new ThreadPoolExecutor.CallerRunsPolicy());
    }
    return longThreadPool;
  }

    /**
     * 获取多线程线程池（8个线程）
     * @return 多线程线程池
     */
  public static synchronized Executor getLongThreadPool() {
    if (threadPool == null) {
      NamedThreadFactory threadFactory = new NamedThreadFactory("thread-pool", 0);
      LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
      // The queue has no capacity limit, so it accepts every task and the caller-runs policy is
      // not reached while the pool is running.
      threadPool = new ThreadPoolExecutor(8, 8, 120L, TimeUnit.SECONDS, queue, threadFactory,
          new ThreadPoolExecutor.CallerRunsPolicy());
    }
    return threadPool;
  }

  public static class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger();
    private final int priority;
    private final String namePrefix;

    public NamedThreadFactory(String namePrefix, int priority) {
      this.namePrefix = namePrefix;
      this.priority = priority;
    }

    public Thread newThread(Runnable r) {
      return new Thread(r, namePrefix + "-" + threadCount.getAndIncrement()) {
        @Override
        public void run() {
          // Priority is set from inside the new thread because Process.setThreadPriority(int)
          // applies to the calling thread; 0 is Android's default priority.
          Process.setThreadPriority(priority);
          super.run();
        }
      };
    }
  }

}
