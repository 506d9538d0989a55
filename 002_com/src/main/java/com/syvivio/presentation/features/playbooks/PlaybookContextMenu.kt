package com.syvivio.presentation.features.playbooks

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.sp
import com.syvivio.domain.PlayBook
import com.syvivio.domain.extensions.isArchived

/**
 * The actions of one playbook: open, call sheet, wristband, rename, duplicate, archive or restore,
 * delete; labels and icons are the desktop layout's shared singletons.
 */
@Composable
internal fun PlaybookContextMenu(
    pb: PlayBook,
    expanded: Boolean,
    offset: DpOffset,
    onDismiss: () -> Unit,
    onOpen: () -> Unit,
    onCallSheet: () -> Unit,
    onWristband: () -> Unit,
    onUpdatePlaybook: (PlayBook) -> Unit,
    onDuplicatePlaybook: (PlayBook) -> Unit,
    onDeletePlaybook: (PlayBook) -> Unit,
    onArchivePlaybook: (PlayBook, Boolean) -> Unit,
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, offset = offset) {
        MenuItem(openLabel, editIcon, onDismiss, onOpen)
        MenuItem(playCallSheetLabel, descriptionIcon, onDismiss, onCallSheet)
        MenuItem(wristbandLabel, gridViewIcon, onDismiss, onWristband)
        MenuItem(renameLabel, renameIcon, onDismiss) { onUpdatePlaybook(pb) }
        MenuItem(duplicateLabel, duplicateIcon, onDismiss) { onDuplicatePlaybook(pb) }
        if (pb.isArchived()) {
            MenuItem({ Text("Restore", fontSize = 13.sp) }, null, onDismiss) { onArchivePlaybook(pb, false) }
        } else {
            MenuItem({ Text("Archive", fontSize = 13.sp) }, null, onDismiss) { onArchivePlaybook(pb, true) }
        }
        MenuItem(deleteLabel, deleteIcon, onDismiss) { onDeletePlaybook(pb) }
    }
}

/** Closes the menu before it acts. */
@Composable
private fun MenuItem(
    label: @Composable () -> Unit,
    icon: (@Composable () -> Unit)?,
    onDismiss: () -> Unit,
    action: () -> Unit,
) {
    DropdownMenuItem(text = label, leadingIcon = icon, onClick = { onDismiss(); action() })
}
