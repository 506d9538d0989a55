/*
 * Renders PlaybookContextMenu for one playbook, taking the menu's expanded state, offset and
 * dismiss callback on each call. The playbook and its action callbacks are fixed when the object
 * is built.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.DpOffset
import com.syvivio.domain.PlayBook

private class PlaybookContextMenuContent(
    private val pb: PlayBook,
    private val onOpen: (PlayBook) -> Unit,
    private val onWristband: (PlayBook) -> Unit,
    private val onUpdatePlaybook: (PlayBook) -> Unit,
    private val onDuplicatePlaybook: (PlayBook) -> Unit,
    private val onDeletePlaybook: (PlayBook) -> Unit,
) : Function5<Boolean, DpOffset, () -> Unit, Composer, Int, Unit> {
    @Composable
    override fun invoke(expanded: Boolean, offset: DpOffset, onDismiss: () -> Unit, composer: Composer, changed: Int) {
        // Open and wristband are wrapped in no-argument lambdas bound to pb. Update, duplicate and
        // delete are passed on unchanged and still take the playbook as an argument.
        PlaybookContextMenu(
            pb = pb,
            expanded = expanded,
            offset = offset,
            onDismiss = onDismiss,
            onOpen = { onOpen(pb) },
            onWristband = { onWristband(pb) },
            onUpdate = onUpdatePlaybook,
            onDuplicate = onDuplicatePlaybook,
            onDelete = onDeletePlaybook,
        )
    }
}
