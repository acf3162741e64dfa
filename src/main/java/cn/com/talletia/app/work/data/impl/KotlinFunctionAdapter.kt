package cn.com.talletia.app.work.data.impl

import io.reactivex.functions.Function

/**
 * 将 Kotlin 函数适配为 RxJava 的 Function
 */
internal class KotlinFunctionAdapter(private val transform: (Any) -> Any) : Function<Any, Any> {
    /**
     * Any exception from transform propagates, and RxJava reports it through onError.
     */
    override fun apply(t: Any): Any {
        return transform(t)
    }
}
