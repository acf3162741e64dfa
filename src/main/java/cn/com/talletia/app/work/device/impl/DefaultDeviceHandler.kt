/*
 * Supplies a DownloadMarker that adds no members, keeping the interface's defaults.
 */
package cn.com.talletia.app.work.device.impl

import cn.com.talletia.app.work.device.DownloadMarker

class DefaultDeviceHandler : DownloadMarker
