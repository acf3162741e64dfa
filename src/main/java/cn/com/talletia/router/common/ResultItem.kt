/*
 * Common type for items passed between the SDK and the app; each item reports one of the
 * companion's view-type constants so a list can pick its layout.
 */
package cn.com.talletia.router.common

/**
 * @file: ResultItem
 * @description: sdk 和app 之间的数据传递的数据结构
 */

interface ResultItem {
    /**
     * Defaults to TYPE_MODEL (1); other kinds of item override this to return another constant.
     */
    fun getItemViewType() = TYPE_MODEL

    companion object {

        /**
         * 列表布局的类型
         */
        const val TYPE_LABEL: Int = 0

        /**
         * item数据实体
         */
        const val TYPE_MODEL: Int = 1

        /**
         * 二级字段下的子变成一级字段的展开折叠布局
         */
        const val TYPE_EXPAND_FOLD_MENU: Int = 2

        /**
         * 分割线
         */
        const val TYPE_DIVIDER: Int = 3

        /**
         * 菜单列表
         */
        const val TYPE_MENU: Int = 4
    }
}
