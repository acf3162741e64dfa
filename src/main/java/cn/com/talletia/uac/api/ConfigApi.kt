/*
 * Retrofit suspend call fetching domain configuration by POST, sending a plain Any object by
 * default.
 */
package cn.com.talletia.uac.api

import cn.com.talletia.uac.model.DomainResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigApi {
 @POST("commonmng/config/getGlobalDeploy.serv")
 suspend fun getDomains(
   @Body body: Any = Any()
 ):DomainResponse
}
