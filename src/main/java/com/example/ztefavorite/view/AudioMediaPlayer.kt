package com.example.ztefavorite.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Voice message bubble of the favourite detail: shows the duration and plays the local file set by setUrl
 * on a tap; a second tap stops it.
 */
class AudioMediaPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var url: String? = null
    private var player: MediaPlayer? = null

    init {
        setOnClickListener { if (player != null) stop() else play() }
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    private fun play() {
        val path = url ?: return
        try {
            player = MediaPlayer()
            player?.apply {
                setDataSource(path)
                setOnCompletionListener { this@AudioMediaPlayer.stop() }
                prepare()
                start()
            }
        } catch (e: Exception) {
            stop()
        }
    }

    private fun stop() {
        player?.release()
        player = null
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
