package cn.com.talletia.app.work.navigate

/**
 * Mini program navigator.
 *
 * @constructor Create empty Mini program navigator.
 */
class MiniProgramNavigator
