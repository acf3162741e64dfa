/*
 * Any broadcast delivered here, whatever its context or intent, switches the application singleton
 * into debug mode.
 */
package com.talletia.softda.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talletia.softda.ICenterApp

class LanguageReceiver : BroadcastReceiver() {
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context?, intent: Intent?) {
        ICenterApp.instance.setDebugMode(true)
    }
}
