/*
 * The splash screen's possible states, including a failure that may allow retry.
 */
package com.syvivio.presentation.features.splash

sealed interface SplashViewState {
    data object Loading : SplashViewState

    data object UpgradeRequired : SplashViewState

    data class Failure(val message: String, val canRetry: Boolean) : SplashViewState
}
