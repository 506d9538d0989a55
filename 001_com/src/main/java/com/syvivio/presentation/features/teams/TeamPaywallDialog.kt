/*
 * Builds the paywall dialog from a PaywallRefusal, feeding the view model's rescue state
 * (candidates, working flag, error) into it and routing rescue actions back to the view model.
 * Rescue exits appear only when the refusal carries a team id. Without one, exits are NONE and the
 * team-id callbacks do nothing. Subscribing and dismissing reset rescue state first, as does
 * completion below.
 */
package com.syvivio.presentation.features.teams

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.syvivio.domain.base.PaywallExits
import com.syvivio.presentation.components.PaywallDialog
import com.syvivio.presentation.components.PaywallDialogData

/**
 * Dialog-вариантът на paywall-а: показва отказа през същото [PaywallDialog],
 * като изходите за спасяване се свързват към [TeamsViewModel].
 */
@Composable
fun TeamPaywallDialog(
    refusal: PaywallRefusal,
    viewModel: TeamsViewModel,
    onSubscribe: () -> Unit,
    onDismiss: () -> Unit,
    onResolved: () -> Unit = {},
) {
    // Each rescueState emission recomposes this dialog, and its done flag keys the effect below.
    val rescue by viewModel.rescueState.collectAsState()
    val waiveTeamId = refusal.wayOut.teamId
    // Когато спасяването приключи, състоянието се нулира и диалогът се затваря.
    LaunchedEffect(rescue.done) {
        // Checking for true means the effect does nothing when done returns to false after
        // resetRescue.
        if (rescue.done) {
            viewModel.resetRescue(); onResolved(); onDismiss()
        }
    }
    // onHandOver passes the dialog's argument straight to rescueHandOver, with no team-id check.
    PaywallDialog(
        PaywallDialogData(
            message = refusal.message,
            canSubscribe = refusal.canSubscribe,
            title = refusal.title,
            exits = if (waiveTeamId != null) refusal.wayOut.exits else PaywallExits.NONE,
            candidates = rescue.members,
            working = rescue.working,
            error = rescue.error,
            onSubscribe = { viewModel.resetRescue(); onSubscribe() },
            onLoadCandidates = {
                if (waiveTeamId != null) viewModel.loadHeirCandidates(waiveTeamId)
            },
            onHandOver = { viewModel.rescueHandOver(it) },
            onDelete = { if (waiveTeamId != null) viewModel.rescueDelete(waiveTeamId) },
            onClearSquad = { if (waiveTeamId != null) viewModel.rescueClearSquad(waiveTeamId) },
            onLeave = { if (waiveTeamId != null) viewModel.rescueLeave(waiveTeamId) },
            onDismiss = { viewModel.resetRescue(); onDismiss() },
        )
    )
}
