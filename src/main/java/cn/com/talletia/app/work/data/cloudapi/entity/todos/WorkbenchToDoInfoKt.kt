/*
 * Top-level constant that WorkbenchToDoInfo.showAlarm compares its alarm field against.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

const val SHOW_ALARM=1
