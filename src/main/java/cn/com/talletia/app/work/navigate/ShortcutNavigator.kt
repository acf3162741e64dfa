package cn.com.talletia.app.work.navigate

/**
 * Shortcut navigator.
 *
 * @constructor Create empty Shortcut navigator.
 */
class ShortcutNavigator
