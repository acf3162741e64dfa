package com.example.ztefavorite.bean

/**
 * 录音播放 对录音文件的开始、结束时间的记录
 */
data class RecordUrlStartAndEnd(
    var start: Int = -1,
    var end:Int = -1,
)
