/*
 * Process-wide hub through which push tokens, deep-link navigation lists and push payloads reach
 * UI collectors. Each arrives through a setter and is exposed read-only. The three state flows
 * hold their latest value for late collectors, while payloads pass through a shared flow that
 * keeps none.
 */
package com.syvivio.notifications

import com.syvivio.presentation.navigation.NavigationData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow

object NotificationManager {
    private val _deeplinkNavigationAvailableFlow = MutableStateFlow(false)
    val deeplinkNavigationAvailableFlow: StateFlow<Boolean> =
        _deeplinkNavigationAvailableFlow

    private val _tokenFlow = MutableStateFlow<String?>(null)
    val tokenFlow: StateFlow<String?> = _tokenFlow

    private val _deeplinkNavigation = MutableStateFlow<List<NavigationData>?>(null)
    val deeplinkNavigation: StateFlow<List<NavigationData>?> =
        _deeplinkNavigation

    // no replay; one buffered slot so tryEmit succeeds without a suspended collector
    private val _pushReceived = MutableSharedFlow<Map<String, String>>(
        replay = 0,
        extraBufferCapacity = 1
    )
    val pushReceived: SharedFlow<Map<String, String>> = _pushReceived.asSharedFlow()

    fun onNewToken(token: String) {
        _tokenFlow.value = token
    }

    /**
     * StateFlow conflates an equal list, so collectors are not notified a second time.
     */
    fun onDeepLink(link: List<NavigationData>) {
        _deeplinkNavigation.value = link
    }

    fun onPushReceived(payload: Map<String, String>) {
        // With no subscriber the payload is dropped, since nothing is replayed.
        _pushReceived.tryEmit(payload)
    }

    fun setDeeplinkNavigationAvailable(available: Boolean) {
        _deeplinkNavigationAvailableFlow.value = available
    }
}
