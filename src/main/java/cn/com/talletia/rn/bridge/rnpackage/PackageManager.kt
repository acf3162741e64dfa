/*
 * Gathers every ReactPackage the app hands to React Native: the core MainReactPackage, the app's
 * own ZTEPackage and LibraryPackage, and third-party libraries for maps, storage, files, camera,
 * media, web views and the like. The ReactNativeHost built in AppReactActivityDelegate reads this
 * list in getPackages and adds each entry to the ReactInstanceManager builder. A package left out
 * here exposes no native modules or views to JavaScript.
 */
package cn.com.talletia.rn.bridge.rnpackage

import cn.qiuxiang.react.amap3d.AMap3DPackage

import com.RNFetchBlob.RNFetchBlobPackage
import com.airbnb.android.react.maps.MapsPackage
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.ReactPackage
import com.horcrux.svg.SvgPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.rnfs.RNFSPackage

import org.pgsqlite.SQLitePluginPackage
import org.reactnative.camera.RNCameraPackage

/**
 *包名：cn.com.talletia.rn.bridge.rnpackage
 * 描述：所有的 React Package 管理类
 */
object PackageManager {
    /**
     * Returns new package instances in a read-only list on each call. The order here is the order
     * in which the host's builder receives them through addPackage.
     */
    fun getRNPackages(): List<ReactPackage> {
        return listOf(
                MainReactPackage(),
                ZTEPackage(),
                LibraryPackage(),

                AMap3DPackage(),
                AsyncStoragePackage(),
                RNFSPackage(),
                com.swmansion.gesturehandler.react.RNGestureHandlerPackage(),
                com.imagepicker.ImagePickerPackage(),
                com.reactnativecommunity.rnpermissions.RNPermissionsPackage(),
                SQLitePluginPackage(),
                com.reactnativecommunity.webview.RNCWebViewPackage(),
                RNFetchBlobPackage(),
                com.jimmydaddy.imagemarker.ImageMarkerPackage(),
                com.vinzscam.reactnativefileviewer.RNFileViewerPackage(),
                com.reactnativecommunity.cameraroll.CameraRollPackage(),
                com.swmansion.rnscreens.RNScreensPackage(),
                com.brentvatne.react.ReactVideoPackage(),
                com.marcshilling.idletimer.IdleTimerPackage(),
                RNCameraPackage(),
                io.sentry.RNSentryPackage(),
                com.reactlibrary.a_2(),
                com.learnium.RNDeviceInfo.RNDeviceInfo(),
                fr.bamlab.rnimageresizer.ImageResizerPackage(),
                com.rssignaturecapture.RSSignatureCapturePackage(),
                SvgPackage(),
                com.rnziparchive.RNZipArchivePackage(),
                io.github.elyx0.reactnativedocumentpicker.DocumentPickerPackage(),
                MapsPackage()
        )
    }
}
