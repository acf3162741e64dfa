/*
 * Singleton UiState with no fields, so every reference is one shared instance.
 */
package cn.com.talletia.app.space.ui.viewmodel

object Idle : UiState()
