/*
 * Draws one call-sheet option group as an outlined card with a clickable header and a body shown
 * while the group is open. The open state is read from and written to the shared
 * GameplanConfigurationUiState, so the card itself remembers nothing.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A collapsible group of the call-sheet options. Its open state lives in [groupsState], which
 * keeps one group open at a time; [trailingContent] sits in the header next to the toggle.
 */
@Composable
internal fun GameplanOptionGroup(
    key: GameplanOptionGroupKey,
    groupsState: GameplanConfigurationUiState,
    modifier: Modifier = Modifier,
    title: String = key.title,
    trailingContent: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The open state is read at composition, and the header asks setOpen for the opposite value.
    val open = groupsState.isOpen(key)
    OutlinedCard(modifier.fillMaxWidth()) {
        // The whole header row toggles the group.
        Row(
            Modifier.fillMaxWidth().clickable { groupsState.setOpen(key, !open) }.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            // The trailing content sits inside the clickable row, just before the expand icon.
            trailingContent?.invoke()
            Icon(
                if (open) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = if (open) "Collapse $title" else "Expand $title",
            )
        }
        // The body is composed only while the group is open, padded on every side except the top.
        if (open) {
            Column(Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, bottom = 12.dp)) {
                content()
            }
        }
    }
}
