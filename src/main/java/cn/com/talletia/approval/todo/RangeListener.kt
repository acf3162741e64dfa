/*
 * Reports changes to a range's lower and upper Int bounds as two separate callbacks.
 */
package cn.com.talletia.approval.todo

interface RangeListener {
    fun onMinChanged(value:Int)
    fun onMaxChanged(value:Int)
}
