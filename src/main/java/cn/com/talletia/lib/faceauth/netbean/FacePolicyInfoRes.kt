/*
 * Serializable response holding a content string that only this class can set.
 */
package cn.com.talletia.lib.faceauth.netbean

import java.io.Serializable

class FacePolicyInfoRes : Serializable{

    var content: String? = null
        private set

}
