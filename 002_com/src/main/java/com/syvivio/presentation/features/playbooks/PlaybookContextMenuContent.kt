/*
 * Builds the context menu for one PlayBook from the stored callbacks. The open, call-sheet and
 * wristband callbacks are wrapped into no-argument actions bound to pb. Update, duplicate, delete
 * and archive go through unchanged and take the PlayBook themselves.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpOffset
import com.syvivio.domain.PlayBook

internal class PlaybookContextMenuContent(
    private val pb: PlayBook,
    private val onOpen: (PlayBook) -> Unit,
    private val onCallSheet: (PlayBook) -> Unit,
    private val onWristband: (PlayBook) -> Unit,
    private val onUpdatePlaybook: (PlayBook) -> Unit,
    private val onDuplicatePlaybook: (PlayBook) -> Unit,
    private val onDeletePlaybook: (PlayBook) -> Unit,
    private val onArchivePlaybook: (PlayBook, Boolean) -> Unit
) {
    @Composable
    operator fun invoke(expanded: Boolean, offset: DpOffset, onDismiss: () -> Unit) {
        PlaybookContextMenu(
            pb = pb,
            expanded = expanded,
            offset = offset,
            onDismiss = onDismiss,
            onOpen = remember(onOpen, pb) { OpenPlaybookMenuAction(onOpen, pb) },
            onCallSheet = remember(onCallSheet, pb) { CallSheetPlaybookAction(onCallSheet, pb) },
            onWristband = remember(onWristband, pb) { WristbandPlaybookAction(onWristband, pb) },
            onUpdatePlaybook = onUpdatePlaybook,
            onDuplicatePlaybook = onDuplicatePlaybook,
            onDeletePlaybook = onDeletePlaybook,
            onArchivePlaybook = onArchivePlaybook
        )
    }
}
