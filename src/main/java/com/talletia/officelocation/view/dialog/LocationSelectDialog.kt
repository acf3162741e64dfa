/*
 * Declares a dialog whose only setting is the fixed style R.style.locationConfigDialogStyle.
 */
package com.talletia.officelocation.view.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.talletia.officelocation.R

class LocationSelectDialog(context: Context) : AppCompatDialog(context, R.style.locationConfigDialogStyle) {
}
