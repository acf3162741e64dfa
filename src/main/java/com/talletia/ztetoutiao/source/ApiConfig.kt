/*
 * Holds one base URL, readable anywhere but settable only within this object.
 */
package com.talletia.ztetoutiao.source

object ApiConfig {
    var baseUrl = "https://api.example/"
        private set

}
