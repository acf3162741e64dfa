/*
 * Bottom-anchored confirm dialog with OK and Cancel text views. Cancel dismisses it. OK only
 * forwards the click to the listener set through setConfirmListener and does not dismiss the
 * dialog itself. onStart stretches the window to full width, sizes its height to the content and
 * sets a transparent background.
 */
package com.example.ztefavorite.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.ztefavorite.R

class FavoriteConfirmDialogFragment: DialogFragment() {
      private var confirmListener:View.OnClickListener?=null

      override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_favorite_confirm, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no listener set, tapping OK does nothing; a caller that wants the dialog to close
        // must dismiss it from its listener.
        requireView().findViewById<TextView>(R.id.tvFavoriteConfirmOk).setOnClickListener {
           confirmListener?.onClick(it)
        }
        requireView().findViewById<TextView>(R.id.tvFavoriteConfirmCancel).setOnClickListener {
           dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // Sizing is done in onStart, when the dialog and its window exist.
        val dialogWindow = dialog!!.window
        dialogWindow?.apply {
            val params = getAttributes()
            // Color 0 is fully transparent, so only the layout's own background shows.
            setBackgroundDrawable(ColorDrawable(0))
            params.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            setAttributes(params)
        }
    }
    fun setConfirmListener(listener:View.OnClickListener){
        this.confirmListener=listener
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Returns a bare instance with no arguments bundle; the listener must be set separately.
         */
        fun create(): FavoriteConfirmDialogFragment {
            return FavoriteConfirmDialogFragment()
        }
    }


}
