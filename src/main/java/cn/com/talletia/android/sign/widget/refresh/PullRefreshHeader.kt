package cn.com.talletia.android.sign.widget.refresh

/**
 * 旋转动画时长
 */
private val ROTATE_ANIM_DURATION = 50
