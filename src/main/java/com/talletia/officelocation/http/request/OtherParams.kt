/*
 * Fixed identification parameters sent with each request. Each instance gets a fresh random puuid,
 * and the userCode field is sent under the JSON name usercode.
 */
package com.talletia.officelocation.http.request

import com.google.gson.annotations.SerializedName

import java.util.UUID

class OtherParams {
    /**
     * The UUID is drawn once per instance, so reusing one request object sends the same puuid
     * again.
     */
    private var puuid: String? = UUID.randomUUID().toString()
    private var syncode: String? = "queryPatchGJDQ"
    @SerializedName("usercode")
    private var userCode: String? = "service-user"
    private var password: String? = "YOUR_PASSWORD"
    override fun toString(): String {
        return "Other(puuid=$puuid, syncode=$syncode, userCode=$userCode, password=$password)"
    }
}
