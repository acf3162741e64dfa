/*
 * Callback that receives a title string, as forwarded by H5TitleBridge.
 */
package cn.com.talletia.html.bean

interface TitleListener {
    fun onH5Title(title : String)
}
