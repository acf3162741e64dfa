package cn.com.talletia.router.common

/**
 * 通用对象搜索(General Object Search)界面，供搜索结果的 ViewHolder 回调
 */
interface GosView {

    /**
     * 当前输入的搜索关键字
     */
    fun getCurrentKeyword(): String

    /**
     * code 是否为启动时指定的初始列表 ViewHolder 类型
     */
    fun isInitHolderChanged(code: Int): Boolean

    /**
     * 选中单个对象并结束搜索
     */
    fun setSelectItemAndFinish(model: SearchableModel)
}
