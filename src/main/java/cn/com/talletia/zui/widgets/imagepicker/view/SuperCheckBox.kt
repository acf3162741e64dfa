/*
 * A checkbox that plays the standard click sound on every click, including clicks that no click
 * listener handles.
 */
package cn.com.talletia.zui.widgets.imagepicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.SoundEffectConstants
import androidx.appcompat.widget.AppCompatCheckBox

class SuperCheckBox : AppCompatCheckBox {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun performClick(): Boolean {
        val handled = super.performClick()
        // The base performClick sounds only when a listener ran, so the unhandled case adds the
        // sound here.
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        return handled
    }

}
