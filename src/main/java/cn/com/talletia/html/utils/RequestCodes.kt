package cn.com.talletia.html.utils

/**
 * Eleven consecutive integer codes from 10000 to 10010. Only codes 0, 1, 2, 7 and 9 are public,
 * and those are mutable vars shared app-wide.
 */
object RequestCodes{
    var requestCode0 : Int = 10000 + 0
    var requestCode1 : Int = 10000 + 1
    var requestCode2 : Int = 10000 + 2
    private val requestCode3 = 10000 + 3
    private val requestCode4 = 10000 + 4
    private val requestCode5 = 10000 + 5
    private val requestCode6 = 10000 + 6
    var requestCode7 : Int = 10000 + 7
    private val requestCode8 = 10000 + 8
    var requestCode9 : Int = 10000 + 9
    private val requestCode10 = 10000 + 10

}
