package com.talletia.ztebigzee.bean

/**
 * The bo of a recommend feed answer: the contents of the page.
 */
class DiscoverContentBody {
    var items: List<DiscoverContent>? = null
    var count: Int = 0
    var total: Int = 0
}
