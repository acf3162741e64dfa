package cn.com.talletia.android.track.model

/**
 * One phase (TrackHelper.Phase) of a traced request; UITrackManager sends the list of four as
 * "transferDtos". clone() is shallow: copies share the same requestDto until it is replaced.
 */
class TransferModel : Cloneable {
    var spanUniqueKey: String? = null
    var phase: String? = null
    var currentTime: Long? = null
    var alltimes: Long = 0
    var requestDto: RequestDto? = null

    public override fun clone(): Any = super.clone()
}
