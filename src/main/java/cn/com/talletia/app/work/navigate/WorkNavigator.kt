/*
 * Holds one shared instance of each navigator, each built through `by lazy` on first access. Only
 * the HTML and RN navigators are reachable from outside.
 */
package cn.com.talletia.app.work.navigate

object WorkNavigator {

    /**
     * Mini program navigator.
     */
    private val miniProgramNavigator: MiniProgramNavigator by lazy { MiniProgramNavigator() }

    /**
     * Shortcut navigator.
     */
    private val shortcutNavigator: ShortcutNavigator by lazy { ShortcutNavigator() }

    /**
     * Native navigator.
     */
    private val nativeNavigator: NativeNavigator by lazy { NativeNavigator() }

    /**
     * Html navigator.
     */
    val htmlNavigator: HtmlNavigator by lazy { HtmlNavigator() }

    /**
     * Rn navigator.
     */
    val rnNavigator: RnNavigator by lazy { RnNavigator() }


}
