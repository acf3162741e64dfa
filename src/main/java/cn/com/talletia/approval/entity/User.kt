package cn.com.talletia.approval.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * description 参考于输入框的联系人对象类
 */
open class User(@PrimaryKey var id : Long = 0, var name : String = "", var age : Int = 0, var email : String = "") : RealmObject()
