/*
 * Shows app-wide toasts built from BaseApp.instance and keeps at most one on screen, because each
 * new toast cancels the one held in currentToast.
 */
package com.talletia.ztebigzee.utils

import android.widget.Toast

import cn.com.talletia.app.base.ui.BaseApp

object ErrorHandler {  
    private var currentToast: Toast? = null  
      
    fun show(message: String?) {  
        showShort(message)  
    }  
      
    fun showShort(message: String?) {  
        showToast(message, Toast.LENGTH_SHORT)  
    }  
      
    fun showToast(message: String?, duration: Int) {  
        // Cancelling the held toast first stops messages from queuing behind each other.
        cancel()  
        currentToast = Toast.makeText(BaseApp.instance, message, duration)  
        currentToast?.show()  
    }  
      
    fun cancel() {  
        currentToast?.cancel()  
    }  
}
