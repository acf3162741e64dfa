/*
 * Runs suspend API calls in viewModelScope and turns each result or exception into either a
 * uiState update or a caller callback, while tracking every launched job so they can all be
 * cancelled together. launch publishes through uiState, and launchBackground only logs and invokes
 * callbacks. Both hand their job to addJob, which prunes finished jobs first. cancelAllJobs
 * cancels what is still active and empties the list, and every list access goes through lock.
 */
package cn.com.talletia.app.space.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.extension.optionalIf
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.LinkedList
import java.util.concurrent.CancellationException

open class BaseViewModel : ViewModel() {
    private val tag = "BaseViewModel"
    val uiState = MutableLiveData<UiState>()
    /**
     * Guarded by lock; holds jobs from both launch variants until they are pruned by addJob or
     * cleared by cancelAllJobs.
     */
    private val managedJobs = LinkedList<Job>()
    private val lock = Any()

    /**
     * uiState is reset to Idle before block runs. A supplied fail or error callback replaces the
     * ApiErrorState or ErrorState that would otherwise be posted, and uiState is set to Loading
     * before that callback is invoked.
     */
    fun launch(
        fail: ((code: String, message: String) -> Unit)? = null,
        error: ((exception: Exception) -> Unit)? = null,
        block: suspend CoroutineScope.() -> AppReturnData
    ){
        addJob(viewModelScope.launch {
            try {
                uiState.value = Idle
                val returnData = block()
                if (returnData.isSuccess) {
                    uiState.value = Loading
                } else {
                    SpaceLogger.logDebugWithError(tag, "launch fail -- code:${returnData.code} message:${returnData.message}")
                    if (fail != null) {
                        uiState.value = Loading
                        fail(returnData.codeValue, returnData.message)
                    } else {
                        uiState.value = ApiErrorState(returnData.codeValue, returnData.message)
                    }
                }
            } catch (e: Exception) {
                // Parse and HTTP failures share the fail path under the fixed code "9999". A
                // cancellation is swallowed so cancelAllJobs or scope clearing never surfaces as
                // an error. Any other exception goes to error or ErrorState.
                when (e) {
                    is JsonSyntaxException, is HttpException -> {
                        SpaceLogger.logDebugWithError(tag, "launch fail -- code:9999 message:${e.message}")
                        if (fail != null) {
                            uiState.value = Loading
                            fail("9999", e.message ?: "")
                        } else {
                            // Unlike fail, which gets "" for a missing message, the state receives
                            // e.message as is, possibly null.
                            uiState.value = ApiErrorState("9999", e.message)
                        }
                    }
                    is CancellationException -> { }
                    else -> {
                        SpaceLogger.logDebugWithError(tag, "launch error -- message:${e.message}")
                        if (error != null) {
                            uiState.value = Loading
                            error(e)
                        } else {
                            uiState.value = ErrorState(e)
                        }
                    }
                }
            }
        })
    }

    /**
     * Uses the same exception classification as launch but never writes uiState, so with no
     * callbacks an outcome is only logged.
     */
    fun launchBackground(
        fail: ((code: String, message: String) -> Unit)? = null,
        error: ((exception: Exception) -> Unit)? = null,
        block: suspend CoroutineScope.() -> AppReturnData
    ){
        addJob(viewModelScope.launch {
            try {
                val returnData = block()
                optionalIf(returnData.isSuccess) {
                    SpaceLogger.logDebugWithError(tag, "launchBackground fail -- code:${returnData.code} message:${returnData.message}")
                    fail?.invoke(returnData.codeValue, returnData.message)
                }
            } catch (e: Exception) {
                when (e) {
                    is JsonSyntaxException, is HttpException -> {
                        SpaceLogger.logDebugWithError(tag, "launchBackground fail -- code:9999 message:${e.message}")
                        fail?.invoke("9999", e.message ?: "")
                    }
                    is CancellationException -> { }
                    else -> {
                        SpaceLogger.logDebugWithError(tag, "launchBackground error -- message:${e.message}")
                        error?.invoke(e)
                    }
                }
            }
        })
    }

    /**
     * removeCompletedJobs takes lock on its own, so pruning and adding are two separate critical
     * sections rather than one.
     */
    private fun addJob(job: Job){
        removeCompletedJobs()
        synchronized(lock){
            managedJobs.add(job)
        }
    }

    private fun removeCompletedJobs(){
        synchronized(lock) {
            // with() makes remove() refer to this iterator, so finished jobs are deleted during
            // traversal without a ConcurrentModificationException.
            with(managedJobs.iterator()) {
                forEach {
                    if (it.isCompleted || it.isCancelled) {
                        remove()
                    }
                }
            }
        }
    }

    /**
     * Only active jobs are cancelled, but the list is cleared entirely, so finished entries are
     * dropped too. Jobs launched afterwards are tracked as usual.
     */
    fun cancelAllJobs(){
        synchronized(lock) {
            managedJobs.forEach {
                if (it.isActive) {
                    SpaceLogger.logDebug(tag, "cancel:$it")
                    it.cancel()
                }
            }
            managedJobs.clear()
        }
    }
}
