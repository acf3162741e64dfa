// Stand-in for Anko's Fragment toast helper, org.jetbrains.anko.support.v4.toast (no registry serves it):
// shows a short Toast from the fragment's activity.
package org.jetbrains.anko.support.v4

import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.toast

fun Fragment.toast(message: Int): Toast = requireActivity().toast(message)
