/*
 * Detects a double tap on one tab: each call records an uptime, and the listener fires once two
 * consecutive clicks land under 350 ms apart.
 */
package com.talletia.softda.ui.widget.tab

import android.os.SystemClock

import com.google.android.material.tabs.TabLayout

open class TabReselectedClick(private val tab: TabLayout.Tab) {

  /**
   * List的长度只能是0或1
   */
  private var clickTimes = mutableListOf<Long>()

  // 两次点击间隔小于350毫秒时才回调listener
  fun handleClick(listener: ((tab: TabLayout.Tab) -> Unit)) {
    val currentTime = SystemClock.uptimeMillis()
    clickTimes.add(currentTime)
    if (clickTimes.size == 2) {
      if (clickTimes[clickTimes.size - 1] - clickTimes[0] < 350) {
        clickTimes.clear()
        listener.invoke(tab)
      } else {
        // For example, with clicks at 1000 and 1400 ms the gap is 400, so 1000 is dropped and 1400
        // waits for the next click.
        clickTimes.removeAt(0)
      }
    }
  }
}
