/*
 * Process-wide singleton that keeps a boolean flag and an optional pending Intent.
 */
package com.talletia.ztetransiturl.state

import android.content.Intent

object IntentHolder
{
    var flag: Boolean = false
    var pendingIntent: Intent? = null
}
