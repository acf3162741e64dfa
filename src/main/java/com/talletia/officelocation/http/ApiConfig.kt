/*
 * Keeps the service base URL private and exposes it read-only.
 */
package com.talletia.officelocation.http

object ApiConfig {

    private var baseUrl = "https://mdm.example/"

    fun getBaseUrl(): String {
        return baseUrl
    }
}
