/*
 * Adapts a SpaceInfo to its id for Stream.map, turning a null id into an empty string.
 */
package cn.com.talletia.app.ztesearch.viewmodel

import cn.com.talletia.app.ztesearch.bean.SpaceInfo
import com.annimon.stream.function.Function

object SpaceIdMapper : Function<SpaceInfo, String> {
    override fun apply(t: SpaceInfo): String {
        return t.id ?: ""
    }

}
