/*
 * Derives a six-digit numeric code from a seed and a counter through two chained MD5 hashes.
 */
package cn.com.talletia.uac.util

object DynamicCodeGenerator {

    fun generateCode(seedCode : String, count : Int) : String{
        val result = StringBuffer()
        val codeSeed = Md5Util.md5(seedCode + count)
        val dynamicCode = Md5Util.md5("$seedCode$codeSeed")?.substring(0,6)
        val charArray = dynamicCode?.toCharArray()
        charArray?.forEach {
            if(Character.isDigit(it)){
                result.append(it)
            }else{
                // Hex letters keep their char code's last digit: 'a' 97 gives 7 and 'f' 102 gives
                // 2, so "3fa09c" becomes "327099".
                val asciiCode = it.toInt().toString()
                result.append(asciiCode.substring(asciiCode.length - 1))
            }
        }
        return result.toString()
    }

    fun md5(data: String?): String? {
        return data?.let { Md5Util.md5(data) }
    }

}
