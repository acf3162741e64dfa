/*
 * Handles an Exception by checking connectivity and toasting either a poor-network or a no-network
 * message. The exception's type and content play no part in that choice.
 */
package cn.com.talletia.app.space.ui.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

internal class SpaceMemberSettingViewModelSearchSpaceTeamAndMember2(
        private val ctx: Context
) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing ConnectivityManager and a missing active network both count as disconnected,
        // so either case yields the no-network toast.
        val connected = manager?.activeNetworkInfo?.isConnected ?: false
        if (connected) {
            Toast.makeText(ctx, ctx.getString(cn.com.talletia.app.space.R.string.network_poor), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(ctx, ctx.getString(cn.com.talletia.app.space.R.string.network_null), Toast.LENGTH_SHORT).show()
        }
    }
}
