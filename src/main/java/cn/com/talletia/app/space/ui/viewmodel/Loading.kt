/*
 * Singleton UiState with no fields, so every reference shares one instance.
 */
package cn.com.talletia.app.space.ui.viewmodel

object Loading : UiState()
