package cn.com.talletia.app.settings.netentity

import java.io.Serializable

/**
 * The head icon the server stored after an upload.
 */
class UserAvatarInfo : Serializable {
    var url: String? = null
}
