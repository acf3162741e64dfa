/*
 * Shows a dialog that cannot be cancelled, explaining the requested permissions, and lets the user
 * resume or abandon the pending request through the given RequestExecutor. The generic override
 * casts its argument to a string list and hands it to the typed overload. That overload builds the
 * message from Permission.transformText and wires the positive button to execute and the negative
 * button to cancel.
 */
package cn.com.talletia.android.ztepermission

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils

import cn.com.talletia.android.ztepermission.library.Rationale
import cn.com.talletia.android.ztepermission.library.RequestExecutor
import cn.com.talletia.android.ztepermission.library.runtime.Permission

class RuntimeRationale : Rationale<Any?> {
    override fun showRationale(context: Context, permissions: Any?, executor: RequestExecutor) {
        // A null argument passes this cast, but a non-null value that is not a list throws
        // ClassCastException.
        showRationale(context, permissions as MutableList<String>?, executor);
    }


    fun showRationale(context: Context, permissions: MutableList<String>?, executor: RequestExecutor) {

        val list = Permission.transformText(context, permissions)
        val message = "XXX\u529F\u80FD\u9700\u8981\u83B7\u53D6\u60A8\u7684$list\u6743\u9650\uFF0C\u662F\u5426\u6253\u5F00$list\u6743\u9650" + TextUtils.join("\n", list)
        // Because the dialog cannot be cancelled, the back key cannot dismiss it, so it closes
        // only through one of its two buttons.
        AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("\u6E29\u99A8\u63D0\u793A")
                .setMessage(message)
                .setPositiveButton("\u786E\u5B9A"){_,_->
                    executor.execute() }
                .setNegativeButton("\u53D6\u6D88"){_,_->
                    executor.cancel() }
                .show()
    }
}
