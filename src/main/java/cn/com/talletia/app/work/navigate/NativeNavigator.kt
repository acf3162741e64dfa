package cn.com.talletia.app.work.navigate

/**
 * Native navigator.
 *
 * @constructor Create empty Native navigator.
 */
class NativeNavigator
