/*
 * Sealed root of the UI states, so its subclasses must be declared in this package and module.
 */
package cn.com.talletia.app.space.ui.viewmodel

sealed class UiState
