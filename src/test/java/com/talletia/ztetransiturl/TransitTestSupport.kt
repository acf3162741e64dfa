package com.talletia.ztetransiturl

import android.app.Activity
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.account.phone
import cn.com.talletia.account.repository.AccountRepository
import cn.com.talletia.account.waitFor
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.rn.RNContainerInterface
import cn.com.talletia.router.space.SpaceInterface
import cn.com.talletia.router.urltransit.URL_TRANSIT_SERVICE
import cn.com.talletia.router.urltransit.UrlTransitInterface
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import server.Server
import server.Store
import java.lang.reflect.Proxy

/** What the route services of the parts not in yet (rn, app.space, android.document) were asked: method, arguments. */
val routed = mutableListOf<Pair<String, List<Any?>>>()

private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
    if (method.name != "init") routed += method.name to (args?.toList() ?: emptyList())
    null
} as T

class SpaceStandIn : SpaceInterface by recorder()
class DocumentStandIn : DocumentInterface by recorder()
class RnStandIn : RNContainerInterface by recorder()

/**
 * What the service finds on a phone: ARouter set up with this test's Application, the framework's ContextProvider,
 * the device's id, the server's data as the files hold it, and the services of the parts not in yet at their routes.
 */
fun startProgram() {
    val app = RuntimeEnvironment.getApplication()
    ARouter.openDebug()
    ARouter.getInstance().destroy()
    ARouter.init(app)
    app.contentResolver.acquireContentProviderClient("com.talletia.softda.framework.contextprovider")!!.close()
    phone()
    Store.reset()
    Server.calls().clear()
    routed.clear()
    for ((path, cls) in listOf("/cn_com_talletia_space/spaceService" to SpaceStandIn::class.java,
            "/cn_com_talletia_document/DocumentService" to DocumentStandIn::class.java,
            "/cn_com_talletia_rn/rnService" to RnStandIn::class.java)) {
        ARouter.getInstance().addRouteGroup(IRouteGroup { routes ->
            routes[path] = RouteMeta.build(RouteType.PROVIDER, cls, path, path.split("/")[1], 0, 0)
        })
    }
}

/** Signs in by phone number and code as the login screen does (user 10010001, "Lin Wei", of the data file). */
fun signIn() {
    // signed out first, so the wait ends on this sign-in's answer and not on an earlier test's user
    AccountRepository.currentUserId.value = ""
    AccountRepository.accountStatus.observeForever { }
    AccountRepository.login(RuntimeEnvironment.getApplication(), "13800000001", "123456")
    waitFor("the sign-in") { AccountApiUtils.getServer().getCurrentUserId() == "10010001" }
}

/** The service as its callers (scan, favourites, RN's jump call) find it: by its route. */
fun transit() = ARouter.getInstance().build(URL_TRANSIT_SERVICE).navigation() as UrlTransitInterface

/** The translated domains fetched from the server (getOtherDomain; its caller comes with the app module). */
fun fetchDomains() {
    transit().getOtherDomain()
    waitFor("the domain list") { transit().isHandleUrl("https://space.corp.example/") }
}

fun hostActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** The one call the other parts' services were asked to make, once it came. */
fun routedCall(): Pair<String, List<Any?>> {
    waitFor("a routed call") { routed.isNotEmpty() }
    return routed.single()
}
