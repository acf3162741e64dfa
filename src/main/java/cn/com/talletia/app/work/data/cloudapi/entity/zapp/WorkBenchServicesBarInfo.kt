/*
 * Serializable wrapper holding one list of WorkBenchServicesInfo entries.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

import java.io.Serializable

class WorkBenchServicesBarInfo : Serializable {
    var bar: List<WorkBenchServicesInfo>? = null

    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization of this class compatible when it
         * changes.
         */
        private const val serialVersionUID = -6194958761557565751L
    }
}
