/*
 * A mutable data holder with no defaults, so every id, status, progress and location field must be
 * supplied.
 */
package com.example.ztefavorite.bean

data class DownFileResourceResult(
    var reqId: String,
    var favoriteId: String,
    var msgId: String,
    var userId: String,
    var success: Boolean,
    var percent: Int,
    var resultCode: Long,
    var url: String,
    var savePath: String,
    var urlType: Int
)
