package cn.com.talletia.rn.bridge.rnpackage

import cn.qiuxiang.react.amap3d.a_2

import com.RNFetchBlob.e
import com.airbnb.android.react.maps.f
import com.facebook.react.e.b
import com.facebook.react.ReactPackage
import com.horcrux.svg.aa
import com.reactnativecommunity.asyncstorage.c
import com.rnfs.d

import org.pgsqlite.SQLitePluginPackage
import org.reactnative.camera.RNCameraPackage

/**
 *包名：cn.com.talletia.rn.bridge.rnpackage
 * 描述：所有的 React Package 管理类
 */
object PackageManager {
    /**
     * A new list with new package instances is built on each call. The app's own packages come
     * first, and the instance manager builder adds them in this order.
     */
    fun getRNPackages(): List<ReactPackage> {
        return listOf(
                b(),
                ZTEPackage(),
                LibraryPackage(),

                a_2(),
                c(),
                d(),
                com.swmansion.gesturehandler.react.d(),
                com.imagepicker.a_2(),
                com.reactnativecommunity.rnpermissions.a_2(),
                SQLitePluginPackage(),
                com.reactnativecommunity.webview.a_2(),
                e(),
                com.jimmydaddy.imagemarker.a_2(),
                com.vinzscam.reactnativefileviewer.a_2(),
                com.reactnativecommunity.cameraroll.a_2(),
                com.swmansion.rnscreens.a_2(),
                com.brentvatne.react.a_2(),
                com.marcshilling.idletimer.a_2(),
                RNCameraPackage(),
                io.sentry.a_2(),
                com.reactlibrary.a_2(),
                com.learnium.RNDeviceInfo.a_2(),
                fr.bamlab.rnimageresizer.b(),
                com.rssignaturecapture.a_2(),
                aa(),
                com.rnziparchive.a_2(),
                io.github.elyx0.reactnativedocumentpicker.a_2(),
                f()
        )
    }
}
