/*
 * Describes one guide step: its storage id, text, target view, the target's screen rect filled in
 * before display, and links to its neighbouring steps.
 */
package cn.com.talletia.app.space.ui.view.guide

import android.graphics.Rect
import android.view.View

class SpaceGuideInfo {
    var id:String? = null
    var guideDes:String? = null
    var targetView:View? = null
    var targetRect: Rect? = null
    var perGuide:SpaceGuideInfo? = null
    var nextGuide:SpaceGuideInfo? = null

    override fun toString(): String {
        return "SpaceGuideInfo(id=$id, guideDes=$guideDes, targetView=$targetView)"
    }

}
