/*
 * Wraps one playbook and its action callbacks into a composable that draws PlaybookContextMenu for
 * that playbook. The menu's expanded state, press offset and dismiss handler are taken as call
 * arguments on each composition rather than stored.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset
import com.syvivio.domain.PlayBook

private class PlaybookMenuContent(
    private val pb: PlayBook,
    private val onOpen: (PlayBook) -> Unit,
    private val onCallSheet: (PlayBook) -> Unit,
    private val onWristband: (PlayBook) -> Unit,
    private val onUpdatePlaybook: (PlayBook) -> Unit,
    private val onDuplicatePlaybook: (PlayBook) -> Unit,
    private val onDeletePlaybook: (PlayBook) -> Unit,
    private val onArchivePlaybook: (PlayBook, Boolean) -> Unit,
) : @Composable (Boolean, DpOffset, () -> Unit) -> Unit {
    @Composable
    override fun invoke(expanded: Boolean, pressOffset: DpOffset, onDismiss: () -> Unit) {
        PlaybookContextMenu(
            pb = pb,
            expanded = expanded,
            offset = pressOffset,
            onDismiss = onDismiss,
            onOpen = { onOpen(pb) },
            onCallSheet = { onCallSheet(pb) },
            onWristband = { onWristband(pb) },
            onUpdatePlaybook = onUpdatePlaybook,
            onDuplicatePlaybook = onDuplicatePlaybook,
            onDeletePlaybook = onDeletePlaybook,
            onArchivePlaybook = onArchivePlaybook,
        )
    }
}
