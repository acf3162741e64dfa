package cn.com.talletia.html.bean

import java.io.Serializable

/**
 *
 * Description : h5创建任务数据
 *
 */
class CreateTaskParam:Serializable {

  /** 标题. */
  private var title:String = ""

  /** 空间的ID.  */
  private var spaceID:String = ""

  /** 任务的描述.  */
  private var desc:String = ""

  /** 可见权限. */
  private var visitAuthority:String = ""

  /** 管理员列表.  */
  private var managers:List<Any> = emptyList()

  /** 成员.  */
  private var members:List<Any> = emptyList()

}
