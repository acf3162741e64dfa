/*
 * Holds an API error code and an optional message as a UI state.
 */
package cn.com.talletia.app.space.ui.viewmodel

class ApiErrorState(val code: String, val message: String?) : UiState()
