/*
 * One search filter holding an auth_mode code and a data source. These default to 0 and "content",
 * so SearchFilterParam() asks for public content.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

class SearchFilterParam :Serializable{
    //0 公开 1禁知，2 私密 3非本空间和组织的内容，4匿名  文档不传
    private var auth_mode:Int = 0
    //（固定传递）
    private var _data_source:String = "content"

    constructor(auth_mode: Int = 0, _data_source: String = "content") {
        this.auth_mode = auth_mode
        this._data_source = _data_source
    }
}
