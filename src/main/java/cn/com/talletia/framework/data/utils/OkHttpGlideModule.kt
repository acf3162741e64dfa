/*
 * Registers with Glide at startup and, only when the build flag trustAllCertificate is set, routes
 * Glide's URL image loads through a separate OkHttp client. That client shares the socket factory
 * from OkHttpConfig but has none of its interceptors or timeouts.
 */
package cn.com.talletia.framework.data.utils

import android.content.Context
import android.util.Log
import cn.com.talletia.ssl.AllowAllHostnameVerifier
import cn.com.talletia.ssl.TrustAllManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import okhttp3.OkHttpClient

@GlideModule
class OkHttpGlideModule :AppGlideModule() {

    init {
        Log.i("Test", "OkHttpGlideModule init")
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        Log.i("Test","OkHttpGlideModule registerComponents")
        if(com.talletia.ztenetwork.BuildConfig.trustAllCertificate) {
            val builder = OkHttpClient.Builder()
            builder.sslSocketFactory(OkHttpConfig.createSslSocketFactory(), TrustAllManager()).hostnameVerifier(
                AllowAllHostnameVerifier()
            )
            // replace drops any existing GlideUrl-to-InputStream loaders and makes the loader for
            // this client the only one.
            registry.replace(GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(builder.build())
            )
        }
    }

    /**
     * Returning false stops Glide from also scanning the manifest for older-style modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
