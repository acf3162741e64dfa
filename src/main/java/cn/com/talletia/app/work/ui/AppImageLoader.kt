package cn.com.talletia.app.work.ui

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * Loads an app's icon into the lists, showing the placeholder until it arrives or when it fails.
 */
class AppImageLoader {
    companion object {
        fun loadIcon(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholder: Int) {
            Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView)
        }
    }
}
