/*
 * Shows the empty state for search results. It is built like the other empty view but inflates its
 * own layout, and its setters look up the icon, title and summary by id on each call. Setter order
 * does not matter after construction, and a missing id makes a setter do nothing.
 */
package com.example.ztefavorite.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ztefavorite.R

class FavoriteSearchEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :ConstraintLayout(context, attrs, defStyleAttr){

    init {
        // attachToRoot is true, so the layout's views become children of this view, which is what
        // lets findViewById reach them.
        LayoutInflater.from(this.context).inflate(R.layout.view_favorite_search_emty,this,true)
    }

    fun setImage(@DrawableRes drawable:Int){
        findViewById<ImageView>(R.id.ivFavoriteEmptyIcon)?.setImageResource(drawable)
    }

    fun setTitle(title:String?){
        findViewById<TextView>(R.id.tvFavoriteEmptyTitle)?.text = title
    }

    fun setTitle(@StringRes resId: Int){
        findViewById<TextView>(R.id.tvFavoriteEmptyTitle)?.setText(resId)
    }

    /**
     * The title parameter holds the summary text, and a null value leaves the summary empty.
     */
    fun setSummary(title:String?){
        findViewById<TextView>(R.id.tvFavoriteEmptySummary)?.text = title
    }

    fun setSummary(@StringRes resId: Int){
        findViewById<TextView>(R.id.tvFavoriteEmptySummary)?.setText(resId)
    }

    fun setTitleVisibility(@Visibility visibility:Int){
        findViewById<TextView>(R.id.tvFavoriteEmptyTitle)?.visibility = visibility
    }

    fun setSummaryVisibility(@Visibility visibility:Int){
        findViewById<TextView>(R.id.tvFavoriteEmptySummary)?.visibility = visibility
    }

}
