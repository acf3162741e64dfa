package cn.com.talletia.app.space.utils.urls

/**
 * The addresses and keys of the space service.
 */
object ApiUrls {

    /** Base of the space's REST interfaces (SpaceApi, ContentService, EditorService). */
    const val apiBaseUrl = "https://api.example/"

    /** Base of the space's web pages and their static assets, which ContentCacheManager keeps. */
    const val webBaseUrl = "https://api.example/zte-km-icenter-wiki/"

    /** Base that an image path the editor uploaded is joined to. */
    const val fileBaseUrl = "https://api.example/zte-km-icenter-file/"

    /**
     * A page with its comments: {0} content id, {1} comment id, {2} space id, {3} language. The server renders it
     * (ContentDetailActivity's ssrUrl) and the preload caches it per page with the page's version, so the page is in
     * the path that the server is sent.
     */
    const val commentsUrl = webBaseUrl + "comments/{0}?commentId={1}&spaceId={2}&lang={3}"

    /** A page as the web shows it when shared: {0} space id, {1} content id. */
    const val sharedPageUrl = webBaseUrl + "#/{0}/wiki/page/{1}/view"

    /** A page with its comments as the app opens it from a message: {0} content id, {1} space id. */
    const val moaCommentsUrl = webBaseUrl + "comments/{0}?spaceId={1}"

    /** The system code of the document service, whose tab a space shows as its documents. */
    const val appId = "100002"

    /** The key and secret the space presents to the document and editor services. */
    const val appKey = "WIKI-APP-KEY"
    const val appSecret = "WIKI-APP-SECRET"
}
