package cn.com.talletia.app.settings.netentity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A user's personal signature: sent to save it, and returned by the server as saved.
 */
@Parcelize
data class UserSignatureInfo(
    var userId: String? = null,
    var signature: String? = null
) : Parcelable
