package com.talletia.ztetoutiao.base

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talletia.ztetoutiao.R

/**
 * A bottom sheet that opens fully expanded and does not follow drags: the menu sheet's layout (its close
 * button, the grid, the watermark layer and the translucent area over the screen above it).
 */
open class BaseFixedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /** The orientation the sheet was laid out for. */
    protected var orientation = Configuration.ORIENTATION_UNDEFINED

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        orientation = resources.configuration.orientation
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fixed_bottom_sheet, container, false)
    }

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        BottomSheetBehavior.from(sheet).run {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            isDraggable = false
        }
        (dialog as? BottomSheetDialog)?.setCanceledOnTouchOutside(true)
    }
}
