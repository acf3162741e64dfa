/*
 * Inflates discover_empty_view into itself when built and lets callers set its title and message
 * text; each setter finds its TextView by id on every call.
 */
package com.talletia.ztebigzee.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.talletia.ztebigzee.R

class DiscoverEmptyView  constructor( context: Context) : LinearLayout(context) {


    init{
        // attachToRoot true makes the layout's views children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.discover_empty_view, this@DiscoverEmptyView, true)
    }

    fun setErrorTitleMsg(msg:String){
        val mTvErrorTitleView = findViewById<TextView>(R.id.mTvErrorTitle)
        mTvErrorTitleView.text = msg
    }
    fun setErrorMsg(msg:String){
        val mTvErrorView = findViewById<TextView>(R.id.mTvError)
        mTvErrorView.text = msg
    }
}
