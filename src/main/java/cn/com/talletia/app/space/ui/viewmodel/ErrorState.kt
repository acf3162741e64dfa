/*
 * Wraps a caught exception so it can be passed around as a UI state.
 */
package cn.com.talletia.app.space.ui.viewmodel

class ErrorState(
    val exception: Exception,
) : UiState()
