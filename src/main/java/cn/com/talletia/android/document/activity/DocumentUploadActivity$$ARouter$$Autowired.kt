/*
 * Fills DocumentUploadActivity's routed fields from the extras of the Intent that started it, and
 * runs when ARouter's inject is called on that activity.
 */
package cn.com.talletia.android.document.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import java.util.ArrayList

public class `DocumentUploadActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)


        // Any target that is not a DocumentUploadActivity makes this cast throw.
        val substitute = target as DocumentUploadActivity

        // PATH is read as a Serializable list, so a missing extra leaves paths null.
        substitute.paths = substitute.intent.getSerializableExtra("PATH") as ArrayList<String>?

        substitute.libID = if (null == substitute.intent.extras) substitute.libID else substitute.intent.extras!!.getString("LIBID", substitute.libID)

        // Each string field keeps its current value when the Intent has no extras bundle or lacks
        // that key, so values set before inject survive.
        substitute.folderID = if (null == substitute.intent.extras) substitute.folderID else substitute.intent.extras!!.getString("FOLDERID", substitute.folderID)

        substitute.spaceID = if (null == substitute.intent.extras) substitute.spaceID else substitute.intent.extras!!.getString("SPACEID", substitute.spaceID)

        substitute.language = if (null == substitute.intent.extras) substitute.language else substitute.intent.extras!!.getString("LANGUAGE", substitute.language)
    }

}
