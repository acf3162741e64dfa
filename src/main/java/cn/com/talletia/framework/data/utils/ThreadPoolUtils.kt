/*
 * Lazily creates one shared pool of 8 threads and runs submitted tasks on it. getExecutor is
 * synchronized, so concurrent first calls still create a single pool.
 */
package cn.com.talletia.framework.data.utils

import cn.com.talletia.app.ThreadPools
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPoolUtils {
private var executor: ExecutorService? = null

@Synchronized
fun getExecutor(): ExecutorService {
    if (null == executor) {
        val namedFactory = ThreadPools.NamedThreadFactory("threadPool", 0)
        val workQueue: BlockingQueue<Runnable> = LinkedBlockingDeque()
        // The queue is unbounded, so tasks wait rather than adding threads past 8. The 600-second
        // keep-alive never applies, because no thread exceeds the core size.
        executor = ThreadPoolExecutor(
            8, 8, 600,
            TimeUnit.SECONDS, workQueue, namedFactory,
            ThreadPoolExecutor.CallerRunsPolicy()
        )
    }
    return executor!!
}

fun execute(runnable: Runnable?) {
    getExecutor().execute(runnable)
}

fun executeBlock(runnable: () -> Unit) {
    getExecutor().execute(runnable)
}
}
