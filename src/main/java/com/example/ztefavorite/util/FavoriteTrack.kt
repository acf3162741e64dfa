/*
 * Sends favorite-related tracking records through TrackAgentManager. Callers get a builder from
 * newBuilder, set a title and URL, and call track. track forwards both values, with the fixed base
 * path, to one shared FavoriteTrack instance.
 */
package com.example.ztefavorite.util

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.TrackAgentManager

class FavoriteTrack {

    object TrackEventNames {
        private var enterEvent = "itp_ic_framework_favorites_enter"
        var detailsEvent = "itp_ic_framework_favorites_details"
            private set
        var cancelEvent = "itp_ic_framework_favorites_cancel"
            private set

        var basePath = "/iCenter/framework/favorites"
            private set
    }

    class FavoriteTrackBuilder
    constructor(private val favoriteTrack: FavoriteTrack) {
        private var title: String? = null
        private var url: String? = null

        fun setTitle(title: String?): FavoriteTrackBuilder {
            this.title = title
            return this
        }

        fun setUrl(url: String?): FavoriteTrackBuilder {
            this.url = url
            return this
        }

        fun track() {
            // Both title and url must be set to non-null values before this call, or !! throws.
            favoriteTrack.sendTrack(title!!, url!!)
        }
    }


    /**
     * Holds the single instance that the factory passes to every builder.
     */
    private object FavoriteTrackHolder {
        val favoriteTrack = FavoriteTrack()
    }

    companion object FavoriteTrackFactory {
        fun newBuilder(): FavoriteTrackBuilder {
            return FavoriteTrackBuilder(FavoriteTrackHolder.favoriteTrack)
        }
    }

    /**
     * Exceptions from the tracking agent are logged as a warning and swallowed, so they do not
     * reach the caller.
     */
    private fun sendTrack(title: String, url: String) {
        try {
            TrackAgentManager.getInstance()?.addCustomTrack(
                BaseApp.instance,
                title,
                url,
                TrackEventNames.basePath,
                ""
            );
        } catch (e: Exception) {
            Logger2.warn("Favorite track failure. reason: ", e.toString())
        }
    }
}
