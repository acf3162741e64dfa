/*
 * Holds one space template together with fields describing its category. getName picks the display
 * name the same way the category entity does, but from the template's own enName and chName.
 */
package cn.com.talletia.app.space.entity.netentity

import cn.com.talletia.framework.data.utils.LanguageUtils

class SpaceTemplateItemInfo {
    //模板id
    var id:String? = null
    //模板Code
    var code:String? = null
     //中文名称
     var chName:String? = null
    //英文名称
    var enName:String? = null
    //可用性
    var available:Int = 0
    //分类Id
    var sctId:String? = null
    //分类code
    var sctCode:Int = 0
    //中文名称
    var sctChName:String? = null
    //英文名称
    var sctEnName:String? = null
    // 可用性
    var sctAvailable:Int = 0


    /**
     * An empty enName counts as missing, so this returns null whenever it falls back to chName and
     * chName is null.
     */
    fun getName():String?{
        return if(LanguageUtils.isEnglish()){
            //是英文
            if(!enName.isNullOrEmpty()){
                enName
            }else{
                chName
            }
        }else{
            chName
        }
    }

}
