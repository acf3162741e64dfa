/*
 * Describes a content template. Its id, title, tag names and rawContent can be read outside the
 * class, while description, visibility, macro use, parent, version, authorship, dates and disabled
 * state are private and have no accessors here. Reading a lateinit field before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package cn.com.talletia.app.space.entity.netentity

class ContentTemplateInfo {
    /**
     * 唯一ID
     */
    var id :String? = null
        private set

    /**
     * 标题
     */
    var title:String? = null
        private set

    /**
     * 标签名
     */
    var titleTags: Array<String>? = null
        /**
         * The private setter only protects the reference, so anyone holding the array can still
         * change its elements.
         */
        private set

    /**
     *模板描述
     *
     */
    private lateinit var description:String

    /**
     * 该模板所指向的渲染节点唯一标识
     */
    var rawContent:String? = null
        private set

    private var useMacro:Boolean = false

    /**
     * 是否授权：去授权创建文档
     */
    private var isPublic:Int = 0

    /**
     * 父级ID
     */
    private lateinit var parentId:String

    /**
     * 当前版本
     */
    private lateinit var currentVersion:String

    /**
     * 创建人ID
     */
    private lateinit var createNo:String

    /**
     * 创建人
     */
    private lateinit var createBy:String

    /**
     * 更新人ID
     */
    private lateinit var updateNo:String

    /**
     * 更新人
     */
    private lateinit var updateBy:String

    /**
     * 创建时间
     */
    private lateinit var createDate:String

    /**
     * 更新时间
     */
    private lateinit var updateDate: String

    /**
     * 是否禁用
     */
    private var disabled:Boolean = false
}
