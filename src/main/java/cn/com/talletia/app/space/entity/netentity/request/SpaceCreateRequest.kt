/*
 * Request body for creating a space. It holds the creator's short id, name, description, logo and
 * template code, all required non-null strings that are set once by the single constructor.
 */
package cn.com.talletia.app.space.entity.netentity.request

import java.io.Serializable

/**
 * 文件描述：空间创建实体
 */
class SpaceCreateRequest : Serializable {
    //创建者
    private val employeeShortId: String
    //空间名称
    private val name: String
    //空间描述
    private val desc: String
    //空间封面Logo
    private val logo: String
    //空间模板Code
    private val scCode: String


    constructor(employeeShortId: String, name: String, desc: String, logo: String, scCode:String) {
        this.employeeShortId = employeeShortId
        this.name = name
        this.desc = desc
        this.logo = logo
        this.scCode = scCode
    }



}
