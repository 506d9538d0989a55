/*
 * Sets the held Boolean state to true each time the collected Unit flow emits, and never sets it
 * back to false.
 */
package com.syvivio.presentation.features.players

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class InvitePlayerDialogCollector(
    private val invitePlayerDialog: MutableState<Boolean>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        invitePlayerDialog.value = true
    }
}
