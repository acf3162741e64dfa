/*
 * Shows a small options dialog whose delete entry passes its click to a listener supplied by the
 * host. The listener is read only when the entry is clicked. So setClickListener may be called
 * before or after the dialog is shown, and a null listener makes clicks do nothing.
 */
package com.example.ztefavorite.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.ztefavorite.R

class FavoriteOptionsDialogFragment :DialogFragment(){

    private var clickListener :View.OnClickListener? = null

    companion object{
        fun newInstance() = FavoriteOptionsDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_delete_favorite,container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvFavoriteMenuDelete).setOnClickListener {
            clickListener?.onClick(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; wrap-content sizing makes the
        // window only as large as its content.
        dialog!!.window?.let {
            val params = it.attributes
            params.width =  WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }
    }

    fun setClickListener(clickListener: View.OnClickListener?){
        this.clickListener = clickListener
    }
}
