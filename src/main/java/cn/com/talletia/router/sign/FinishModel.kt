package cn.com.talletia.router.sign

/**
 * Store or compare by type, not ordinal, so reordering constants keeps codes stable.
 */
enum class FinishModel(val type : Int) {

    /**
     * 签署完成跳转模式: 结束界面
     */
    FINISH(0),

    /**
     * 签署完成跳转模式: app 处理跳转
     */
    HANDLE(1)
}
