package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * This label takes a RowScope receiver, so it can only be placed as content inside a Row-based
 * slot.
 */
private val blankNoteRowLabel: @Composable RowScope.() -> Unit = {
    Text("Use blank note row default")
}

/**
 * The content description gives screen readers the action, since the icon has no visible text.
 */
private val moveUpIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowUpward,
        contentDescription = "Move up",
        modifier = Modifier.size(18.dp)
    )
}

private val moveDownIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowDownward,
        contentDescription = "Move down",
        modifier = Modifier.size(18.dp)
    )
}

/**
 * The error tint marks delete as destructive, unlike the move icons, which keep the default tint.
 */
private val deleteSectionIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Delete,
        contentDescription = "Delete section",
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.error
    )
}

/**
 * At 20.dp this icon is larger than the 18.dp move and delete icons, which all share one size.
 */
private val collapseSectionIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ExpandLess,
        contentDescription = "Collapse section",
        modifier = Modifier.size(20.dp)
    )
}
