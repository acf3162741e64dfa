/*
 * Holds the trackId that DiscoverContentResponse.getTrackId reads.
 */
package com.talletia.ztebigzee.source.http.response

/**
 * TrackId类
 */
class TrackOthers {
    var trackId: String? = null
}
