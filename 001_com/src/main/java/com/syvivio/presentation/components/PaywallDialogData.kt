package com.syvivio.presentation.components

import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.PaywallExits
import com.syvivio.domain.members.TeamMember

/**
 * Display-ready state for the paywall/exit dialog. [candidates]/[working]/[error] drive the hand-over member picker.
 */
data class PaywallDialogData(
    val message: String,
    val canSubscribe: Boolean,
    val title: String? = null,
    val exits: PaywallExits = PaywallExits.NONE,
    val candidates: Answer<List<TeamMember>>? = null,
    val working: Boolean = false,
    val error: String? = null,
    val onSubscribe: () -> Unit = {},
    val onLoadCandidates: () -> Unit = {},
    val onHandOver: (TeamMember) -> Unit = {},
    val onDelete: () -> Unit = {},
    val onClearSquad: () -> Unit = {},
    val onLeave: () -> Unit = {},
    val onDismiss: () -> Unit = {},
)
