/*
 * Pulls ProcessTasks from the shared bounded queue on one dedicated thread and runs them. A task
 * whose isAsync is true runs on this thread itself, after waiting for the executor's outstanding
 * tasks to finish or for about ten seconds of retries. Other tasks are recorded as pending and
 * handed to the executor, which removes them when done. start2 launches the thread at most once,
 * and this class sets no condition that stops the loop afterwards.
 */
package cn.com.talletia.lib.log.core;

import android.util.Log;

import cn.com.talletia.lib.log.chain.ProcessTask;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进行日志消费操作
 */

public class LoggerConsumer
{

    private BlockingQueue<ProcessTask> queue;
    private ExecutorService executor;
    private AtomicBoolean started;
    private AtomicBoolean busy;
    private AtomicInteger retryCount;
    private ConsumerThread consumerThread;
    private LinkedList<ProcessTask> pendingTasks;

    public LoggerConsumer(ExecutorService executor, BlockingQueue<ProcessTask> queue)
    {
        this.queue = queue;
        this.executor = executor;
        // A value of true means the thread is not yet launched: start2 flips it to false, and the
        // consumer loop runs while it stays false.
        this.started = new AtomicBoolean(true);
        this.busy = new AtomicBoolean(false);
        this.retryCount = new AtomicInteger(10);
        this.consumerThread = new ConsumerThread();
        this.pendingTasks = new LinkedList<>();
    }

    /**
     * 运行Log消费任务时，需要另一个线程，阻塞读取资源
     */
    public void start2()
    {
        boolean started = this.started.getAndSet(false);
        if (started) {
            Log.d("LoggerConsumer", "LoggerConsumer! start()");
            this.consumerThread.start();
        }
    }

    // 利用内部线程
    class ConsumerThread extends Thread
    {

        @Override
        public void run()
        {
            consumeLoop();
        }

        void consumeLoop()
        {
            while (!started.get()) {
                try {
                    ProcessTask task = queue.poll(5, TimeUnit.SECONDS);
                    if (task != null) {
                        if (task.isAsync()) {
                            busy.compareAndSet(true, false);
                            // Gives 101 checks 100 ms apart, roughly ten seconds, after which the
                            // task runs even if executor work is still pending.
                            retryCount = new AtomicInteger(100);
                            // wait until the pending tasks have finished or the retries run out
                            while ((!isPendingEmpty()) && retryCount.getAndDecrement() >= 0) {
                                Thread.sleep(100L);
                            }
                            task.run(); // do execute
                        }
                        else {
                            addPending(task);
                            executor.execute(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try {
                                        task.run();
                                    } finally {
                                        removePending(task);
                                    }
                                }
                            });
                        }
                    }
                    else {
                        Thread.sleep(100L);
                    }
                } catch (Exception e) {
                    // Any exception, including an interrupted poll or sleep, is printed, and the
                    // loop goes on to the next task.
                    e.printStackTrace();
                } finally {
                    busy.compareAndSet(true, false);
                }
            }
        }

        /**
         * The pending methods synchronize on the ConsumerThread instance, because executor threads
         * remove tasks while this thread adds and checks them.
         */
        public synchronized void addPending(ProcessTask task)
        {
            pendingTasks.add(task);
        }

        public synchronized void removePending(ProcessTask task)
        {
            pendingTasks.remove(task);
        }

        public synchronized boolean isPendingEmpty()
        {
            return pendingTasks.isEmpty();
        }
    }
}
