package cn.com.talletia.app.work.presenters

import io.reactivex.Single

/**
 * Api call registry.
 *
 * @constructor Create empty Api call registry.
 */
object ApiCallRegistry {

    /**
     * Registry.
     */
    val registry: HashMap<String, () -> Single<Int>> = HashMap()

}
