/*
 * Lists the places a wiki detail page can be opened from. Each constant carries the string value
 * that the detail request sends, which is not its enum name.
 */
package cn.com.talletia.router.space

/**
 *wiki详情界面请求接口值
 */
enum class EnumWikiSource(val value: String) {
    SOURCE_AT_ME("atMe"),
    SOURCE_DYNAMIC("dynamic"),
    SOURCE_EDIT("edited"),
    SOURCE_VISIT("visited"),
    SOURCE_LATEST_LIST("latestList"),
    SOURCE_CONTENT_TREE("contentTree"),
    SOURCE_MESSAGE("message"),
    SOURCE_WORKBENCH("workBench"),
    SOURCE_SEARCH("search"),
    SOURCE_TOP_NEWS("Headline"),
    SOURCE_FAVORITE("favorite"),
    SOURCE_DISCOVER("discover"),
    SOURCE_OTHER("other")
}
