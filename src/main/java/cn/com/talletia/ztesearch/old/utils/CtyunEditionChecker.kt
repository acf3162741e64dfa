package cn.com.talletia.ztesearch.old.utils

object CtyunEditionChecker {

    // The edition value is fixed at build time
    fun isCtyun(): Boolean {
        return "ctyun" == "ctyun"
    }

}
