/*
 * Shows a retry panel. The constructor inflates a fixed layout into this ConstraintLayout. Each
 * setter looks up one child by id on every call and changes its image, text, visibility or click
 * handler. A missing id makes a setter do nothing because of the safe call, and setters may be
 * called in any order after construction.
 */
package com.example.ztefavorite.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ztefavorite.R

class FavoriteRetryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    init {
        LayoutInflater.from(this.context).inflate(R.layout.view_favorite_retry,this,true)
    }

    fun setImage(@DrawableRes drawable:Int){
        findViewById<ImageView>(R.id.ivFavoriteRetryIcon)?.setImageResource(drawable)
    }

    fun setTitle(title:String?){
        findViewById<TextView>(R.id.tvFavoriteRetryTitle)?.text = title
    }

    fun setTitle(@StringRes resId: Int){
        findViewById<TextView>(R.id.tvFavoriteRetryTitle)?.setText(resId)
    }

    fun setSummary(title:String?){
        findViewById<TextView>(R.id.tvFavoriteRetrySummary)?.text = title
    }

    fun setSummary(@StringRes resId: Int){
        findViewById<TextView>(R.id.tvFavoriteRetrySummary)?.setText(resId)
    }

    /**
     * Sets the label of the same button view that receives the retry click listener.
     */
    fun setRetryBtnText(title:String?){
        findViewById<TextView>(R.id.tvFavoriteRetryBtn)?.text = title
    }

    fun setRetryBtnText(@StringRes resId: Int){
        findViewById<TextView>(R.id.tvFavoriteRetryBtn)?.setText(resId)
    }

    fun setTitleVisibility(@Visibility visibility:Int){
        findViewById<TextView>(R.id.tvFavoriteRetryTitle)?.visibility = visibility
    }

    fun setSummaryVisibility(@Visibility visibility:Int){
        findViewById<TextView>(R.id.tvFavoriteRetrySummary)?.visibility = visibility
    }

    /**
     * A null listener is ignored rather than cleared, so an earlier listener stays on the button.
     */
    fun setOnRetryClickListener(clickListener: View.OnClickListener?){
        clickListener?.let { findViewById<TextView>(R.id.tvFavoriteRetryBtn)?.setOnClickListener(clickListener) }
    }

}
