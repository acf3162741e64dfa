/*
 * Provides a bottom toolbar for an editor with five buttons whose taps are passed to a single
 * listener as the string keys in the companion object. The at, undo and redo buttons act only
 * while selected, a state the host sets through the setXSelected methods. The image, link, undo
 * and redo taps also send a tracking event. Every event carries the same customData object, which
 * setSpaceId and setBusinessType update in place, so events sent before those calls carry null for
 * the missing value.
 */
package cn.com.talletia.app.space.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEditorType
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonObject
import kotlin.jvm.JvmOverloads
import kotlinx.android.synthetic.main.layout_editor_bottom_menu.view.*

class EditorBottomMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    private var onItemClickListener: OnItemClickListener? = null
    private var businessTypeEditorType: EnumEditorType? = null
    private var customData:JsonObject? = null
    private var spaceId:String?= null

    init {
        addView(View.inflate(context, R.layout.layout_editor_bottom_menu, null))
        initListener()
        // Both properties are still null here, so the two keys start out null until the setters
        // replace them.
        customData = JsonObject().apply {
            addProperty("space_id",spaceId)
            addProperty("businessType",businessTypeEditorType?.value)

        }
    }

    private fun initListener() {
        mAt.setOnClickListener {
            // Without a listener the tap is dropped entirely, including any tracking event.
            if (onItemClickListener == null) return@setOnClickListener
            // The at button sends no tracking event, and a tap does nothing while it is not
            // selected.
            if (mAt.isSelected) {
                onItemClickListener!!.onItemClick(DATA_AT)
            }
        }
        // Image and link taps have no selection check, so they are always forwarded when a
        // listener is set.
        mInsertImage.setOnClickListener {
            if (onItemClickListener == null) return@setOnClickListener
            onItemClickListener!!.onItemClick(DATA_INSERT_IMAGE)
            //右上角中图片按钮埋点
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                "EVENT_ICEDITOR_PICTURE_CLICKED",
                BaseApp.instance.getString(R.string.track_editor_picture_click),
                "/iCenter/Editor/", customData!!
            )
        }
        mA.setOnClickListener {
            if (onItemClickListener == null) return@setOnClickListener
            onItemClickListener!!.onItemClick(DATA_A)
            //右上角中链接按钮埋点
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                "EVENT_ICEDITOR_A_CLICKED",
                BaseApp.instance.getString(R.string.track_editor_a_click),
                "/iCenter/Editor/", customData!!
            )
        }
        mUndo.setOnClickListener {
            if (onItemClickListener == null) return@setOnClickListener
            // Undo is forwarded and tracked only while selected; redo below follows the same rule.
            if (mUndo.isSelected) {
                onItemClickListener!!.onItemClick(DATA_UNDO)
                //右上角中撤回按钮埋点
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "EVENT_ICEDITOR_UNDO_CLICKED",
                    BaseApp.instance.getString(R.string.track_editor_undo_click),
                    "/iCenter/Editor/", customData!!
                )
            }
        }
        mRedo.setOnClickListener {
            if (onItemClickListener == null) return@setOnClickListener
            if (mRedo.isSelected) {
                onItemClickListener!!.onItemClick(DATA_REDO)
                //右上角中恢复按钮埋点
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "EVENT_ICEDITOR_REDO_CLICKED",
                    BaseApp.instance.getString(R.string.track_editor_redo_click),
                    "/iCenter/Editor/", customData!!
                )
            }
        }
    }

    /**
     * 置空间ID
     */
    fun setSpaceId(spaceId: String?){
        this.spaceId = spaceId
        // Overwrites the key in the shared JsonObject, so every later tracking event carries the
        // new value.
        customData?.addProperty("space_id", spaceId)
    }

    /**
     * 置业务类型
     */
    fun setBusinessType(businessTypeEditorType: EnumEditorType?) {
        this.businessTypeEditorType = businessTypeEditorType
        // Like setSpaceId, this updates the shared object in place for later events.
        customData?.addProperty("businessType", businessTypeEditorType?.value)
    }

    // Selection acts as the enabled state for the at button: a tap is forwarded only while this is
    // true.
    fun setAtSelected(selected: Boolean) {
        mAt.isSelected =  selected
    }

    fun setUndoSelected(selected: Boolean) {
        mUndo.isSelected =  selected
    }

    fun setRedoSelected(selected: Boolean) {
        mRedo.isSelected =  selected
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        /**
         * click
         *
         */
        fun onItemClick(item: String?)
    }

    companion object {

        /**
         * These are the values onItemClick receives, one per button.
         */
        const val DATA_AT = "at"
        const val DATA_INSERT_IMAGE = "insertImage"
        const val DATA_A = "a"
        const val DATA_UNDO = "undo"
        const val DATA_REDO = "redo"
    }
}
