/*
 * Adds an API 26+ liveData builder that takes its timeout as a java.time Duration.
 */
package androidx.lifecycle

import android.os.Build
import androidx.annotation.RequiresApi
import java.time.Duration
import kotlin.BuilderInference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * toMillis drops sub-millisecond parts, so a 1500999 nanosecond Duration becomes a 1 ms timeout.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun <T> liveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeout: Duration,
    @BuilderInference block: suspend LiveDataScope<T>.() -> Unit
): LiveData<T> = CoroutineLiveData(
    context = context,
    timeoutInMs = timeout.toMillis(),
    block = block
)
