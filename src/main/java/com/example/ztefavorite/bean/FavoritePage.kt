/*
 * Holds one page of favorites, with optional paging counters and its rows.
 */
package com.example.ztefavorite.bean

import java.io.Serializable

/**
 * Both counters default to null, so only the rows must be given.
 */
data class FavoritePage(
    var current: Int?=null,
    var total: Int?=null,
    var rows: MutableList<FavoriteInfo>
) : Serializable
