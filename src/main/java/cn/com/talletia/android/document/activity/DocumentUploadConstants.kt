/*
 * Shared integer codes for document upload permission checks, an empty type, and the failed,
 * uploading and finished upload states.
 */
package cn.com.talletia.android.document.activity

const val CAN_UPLOADING = -100
const val CAN_DELETE_ALL = -101
const val CAN_DELETE_SINGLE = -102
const val TYPE_NONE = -1

const val UPLOADSTATE_FAILED = -1
const val UPLOADSTATE_UPLOADING = 1
const val UPLOADSTATE_FINISHED = 2
