/*
 * Request body that holds one of two fixed custom keys, chosen by the isCh flag passed to
 * setCustomKey.
 */
package cn.com.talletia.lib.faceauth.netbean

import java.io.Serializable

class FacePolicyInfoReq :Serializable{

    private var customKey:String? = null

    public fun setCustomKey(isCh:Boolean){
        customKey = if (isCh){
            "icenter_face_rec_01"
        }else{
            "icenter_face_rec_01_en"
        }
    }


}
