/*
 * Route constants, seen from Java as IEventInterfaceKt; EVENT_SERVICE resolves to
 * "/event/router_service".
 */
@file:JvmName("IEventInterfaceKt")

package cn.com.talletia.router.event

const val MODULE_NAME = "/event"
const val EVENT_SERVICE = "$MODULE_NAME/router_service"
