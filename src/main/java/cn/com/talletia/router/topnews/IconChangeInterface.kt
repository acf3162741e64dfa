package cn.com.talletia.router.topnews

/**
 * Callers switch the icon between the top state and the news state.
 */
interface IconChangeInterface {
    fun showIconTop() //icon变成top
    fun showIconDiscover() //icon变成zte news
}
