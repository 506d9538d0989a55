/*
 * Binds one playbook and its action callbacks so a context menu can be composed by calling the
 * object with only expanded, offset and onDismiss. Each call renders PlaybookContextMenu for that
 * playbook.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset
import com.syvivio.domain.PlayBook

internal class PlaybookMenuContent(
    private val pb: PlayBook,
    private val onOpen: (PlayBook) -> Unit,
    private val onCallSheet: (PlayBook) -> Unit,
    private val onWristband: (PlayBook) -> Unit,
    private val onUpdatePlaybook: (PlayBook) -> Unit,
    private val onDuplicatePlaybook: (PlayBook) -> Unit,
    private val onDeletePlaybook: (PlayBook) -> Unit,
    private val onArchivePlaybook: (PlayBook, Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(expanded: Boolean, offset: DpOffset, onDismiss: () -> Unit) {
        // Open, call sheet and wristband are bound to pb here, but edit, duplicate, delete and
        // archive are passed on unbound, so the menu supplies their playbook and archive flag.
        PlaybookContextMenu(
            playbook = pb,
            expanded = expanded,
            offset = offset,
            onDismiss = onDismiss,
            onOpen = { onOpen(pb) },
            onCall = { onCallSheet(pb) },
            onWristband = { onWristband(pb) },
            onEdit = onUpdatePlaybook,
            onDuplicate = onDuplicatePlaybook,
            onDelete = onDeletePlaybook,
            onArchive = onArchivePlaybook,
        )
    }
}
