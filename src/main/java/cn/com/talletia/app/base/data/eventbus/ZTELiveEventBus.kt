/*
 * Wraps LiveEventBus so that each event class acts as its own channel: the reified type parameter
 * becomes a Class, and posts and observers for the same class meet on the same Observable. The
 * string-keyed overloads pick a channel by key with T as its value type, so a sender and its
 * observer must use the same key. observe ties delivery to a LifecycleOwner, while observeForever
 * keeps the observer until it is removed from the Observable that get returns.
 */
package cn.com.talletia.app.base.data.eventbus

import androidx.annotation.NonNull
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEvent
import com.jeremyliao.liveeventbus.core.Observable

/**
 * @description 事件总线工具类
 * */
object ZTELiveEventBus {

    /**
     * 向事件总线发送事件
     */
    inline fun <reified T : LiveEvent> post(event: T) {
        // T::class.java is the static type at the call site, so an event passed through a
        // supertype variable goes to observers of that supertype.
        LiveEventBus.get(T::class.java).post(event)
    }

    /**
     * 跨应用发送事件
     * */
    inline fun <reified T:LiveEvent> postAcrossApp(event:T){
        // The channel is chosen the same way as in post; only the delivery call differs.
        LiveEventBus.get(T::class.java).postAcrossApp(event)
    }

    /**
     * 获取事件流。
     */
    @JvmStatic
    inline fun <reified T : LiveEvent> get(): Observable<T> =
        LiveEventBus.get(T::class.java)

    /**
     * 在任意页面应用 [LiveEventBus]
     * @param clz: Class<T>
     */
    @JvmStatic
    fun <T: LiveEvent> get(clz: Class<T>): Observable<T> =
        LiveEventBus.get(clz)



    /**
     * 在任意页面应用 [LiveEventBus]
     * @param key: String
     */

    @JvmStatic
    inline fun <reified T> get(key: String): Observable<T> {
        return LiveEventBus.get(key, T::class.java)
    }

    /**
     * 注册一个观察者，注意使用后需要手动解除注册
     * */
    @JvmStatic
    inline fun <reified T : LiveEvent> observeForever(observer: Observer<T>){
        // Nothing here removes the observer, so the caller must keep the Observer instance and
        // later call removeObserver on get<T>().
        LiveEventBus.get(T::class.java)
            .observeForever(observer)
    }

    /**
     * 根据key注册一个观察者
     * */
    inline fun <reified T> observeForever(key:String,observer: Observer<T>){
        LiveEventBus.get(key, T::class.java)
            .observeForever(observer)
    }

    /**
     * 观察事件
     * */
    inline fun <reified T : LiveEvent> observe(@NonNull owner: LifecycleOwner,@NonNull observer: Observer<T>){
        LiveEventBus.get(T::class.java)
            .observe(owner,observer)
    }

    /**
     * 观察事件
     * */
    inline fun <reified T> observe(key:String,@NonNull owner: LifecycleOwner,@NonNull observer: Observer<T>){
        LiveEventBus.get(key, T::class.java)
            .observe(owner,observer)
    }



}
