package cn.com.talletia.app.space.utils.callback

/**
 * A micro module of the space part: SpaceAppLifecycle finds each class of the part that
 * implements this, makes it with its no-argument constructor and calls init() once at start.
 */
interface SpaceCallback {
    fun init()
}
