/*
 * Exposes the fixed column counts 11 and 9 as constants and getters.
 */
package cn.com.talletia.app.space.utils

const val MAX_COLUMN_NUM_11 = 11
const val MAX_COLUMN_NUM_9 = 9

object ConstantValues {
    fun getEleven(): Int = MAX_COLUMN_NUM_11
    fun getNine(): Int = MAX_COLUMN_NUM_9
}
