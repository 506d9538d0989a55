/*
 * Relays token, deep-link and push callbacks into flows the app observes, and hands team-content
 * pushes to one registered receiver. Foreground team-content pushes never reach pushReceived;
 * every other payload is emitted there. With no receiver registered, a foreground team-content
 * push is dropped and a background one completes as Ignored.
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
    val deeplinkNavigationAvailableFlow: StateFlow<Boolean> = _deeplinkNavigationAvailableFlow

    private val _tokenFlow = MutableStateFlow<String?>(null)
    val tokenFlow: StateFlow<String?> = _tokenFlow

    private val _deeplinkNavigation = MutableStateFlow<List<NavigationData>?>(null)
    val deeplinkNavigation: StateFlow<List<NavigationData>?> = _deeplinkNavigation

    // Payloads that are not team-content pushes are relayed here; the extra buffer
    // lets tryEmit succeed without a suspended collector.
    private val _pushReceived = MutableSharedFlow<Map<String, String>?>(
        replay = 0,
        extraBufferCapacity = 1,
    )
    val pushReceived: SharedFlow<Map<String, String>?> = _pushReceived.asSharedFlow()

    /**
     * Volatile so a receiver set or cleared on one thread is seen by push callbacks running on
     * another.
     */
    @Volatile
    private var teamContentReceiver: TeamContentPushReceiver? = null

    fun onNewToken(token: String?) {
        _tokenFlow.value = token
    }

    fun onDeepLink(link: List<NavigationData>?) {
        _deeplinkNavigation.value = link
    }

    fun onPushReceived(payload: Map<String, String>?) {
        TeamContentPush.from(payload)?.let {
            teamContentReceiver?.onTeamContentChanged(it.teamId, false) {}
            return
        }
        // The tryEmit result is ignored, so a payload that meets a full buffer or has no collector
        // is lost.
        _pushReceived.tryEmit(payload)
    }

    fun onBackgroundPushReceived(
        payload: Map<String, String>?,
        onComplete: (TeamContentSyncResult) -> Unit,
    ) {
        val push = TeamContentPush.from(payload)
        // Reads the field once so the null check and the call use the same receiver even if it
        // changes meanwhile.
        val receiver = teamContentReceiver
        if (push != null && receiver != null) {
            receiver.onTeamContentChanged(push.teamId, true, onComplete)
        } else {
            onComplete(TeamContentSyncResult.Ignored)
        }
    }

    fun setTeamContentReceiver(receiver: TeamContentPushReceiver?) {
        teamContentReceiver = receiver
    }

    fun clearTeamContentReceiver(receiver: TeamContentPushReceiver) {
        // The identity check keeps a newer receiver registered when an older one clears itself
        // late.
        if (teamContentReceiver === receiver) teamContentReceiver = null
    }

    fun setDeeplinkNavigationAvailable(available: Boolean) {
        _deeplinkNavigationAvailableFlow.value = available
    }
}
