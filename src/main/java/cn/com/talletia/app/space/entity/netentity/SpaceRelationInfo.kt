/*
 * Describes one link between a space and another object. It must stay Serializable because
 * SpaceInfo, itself Serializable, holds a list of these and joins their relationObjName values in
 * getLinkProjects.
 */
package cn.com.talletia.app.space.entity.netentity

import com.google.gson.annotations.Expose
import java.io.Serializable

class SpaceRelationInfo : Serializable {

    var createBy: String? = null
        private set

    var createDate: String? = null
        private set

    var id: String? = null
        private set

    var relationObjCode: String? = null
        private set

    var relationObjId: String? = null
        private set

    var relationObjName: String? = null
        private set

    var relationObjType: String? = null
        private set

    var relationType: String? = null
        private set

    var spaceId: String? = null
        private set

    var updateBy: String? = null
        private set

    var updateDate: String? = null
        private set

    /**
     * PROJECT and COP hold the codes "1" and "2" as strings; their setters are private, so other
     * classes can only read them.
     */
    companion object {
        @Expose
        var PROJECT: String = "1"
            private set

        @Expose
        var COP: String = "2"
            private set
    }
}
