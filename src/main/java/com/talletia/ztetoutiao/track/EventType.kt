/*
 * Each constant pairs one tracked action of the news feed with an event id constant and a readable
 * label, and several constants share the same event id.
 */
package com.talletia.ztetoutiao.track

/** The news feed's track events: the event id (EventId.kt) and the label sent with it. */
enum class EventType(val mEventId: String, val mLabel: String) {
    VIEW_ZTE_NEWS(EVENT_VIEW_ZTE_NEWS, "view news"),
    MENU_DISCOVER_CLICK(EVENT_CLICK_DISCOVER, "click discover"),
    VIEW_ZTE_CHANNEL(EVENT_VIEW_ZTE_CHANNEL, "view channel"),
    /**
     * The channel view, channel list, list request and list response all go under
     * EVENT_VIEW_ZTE_CHANNEL, so only their labels tell them apart; the search constants share
     * EVENT_ZTE_NEWS_SEARCH in the same way.
     */
    VIEW_CHANNEL_LIST(EVENT_VIEW_ZTE_CHANNEL, "view channel list"),
    NEWS_LIST_REQUEST(EVENT_VIEW_ZTE_CHANNEL, "news list request"),
    NEWS_LIST_REPONSE(EVENT_VIEW_ZTE_CHANNEL, "news list response"),
    NEWS_LIST_ITEM_CLICK(EVENT_VIEW_NEWZ_ITEM, "news item click"),
    ICON_SEARCH_CLICK(EVENT_ZTE_NEWS_SEARCH, "search click"),
    SEARCH_NEWS_LIST_REQUEST(EVENT_ZTE_NEWS_SEARCH, "search request"),
    SEARCH_NEWS_LIST_RESPONSE(EVENT_ZTE_NEWS_SEARCH, "search response"),
    SEARCH_NEWS_LIST_ITEM_CLICK(EVENT_VIEW_NEWZ_ITEM, "search item click"),
    SEARCH_KEYWORD_HISTORY_CLICK(EVENT_CLICK_HOSTORY, "search history click")
}
