/*
 * Draws a nested collapsible block whose expanded flag is owned by the caller. The header only
 * asks for the opposite value through onExpandedChange. Nothing changes on screen until the caller
 * passes the new flag back.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A collapsible block inside an option group; [trailing] stays visible while collapsed. */
@Composable
fun GameplanSubGroup(
    heading: String,
    modifier: Modifier = Modifier,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    trailing: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit,
) {
    Column(modifier.fillMaxWidth()) {
        // The heading, the trailing slot and the icon are spaced 8 dp apart, and the heading's
        // weight pushes the other two to the end.
        Row(
            Modifier.fillMaxWidth().clickable { onExpandedChange(!expanded) }.padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(heading, style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
            // The trailing slot runs in RowScope, so it can use row modifiers such as weight or
            // align.
            trailing()
            Icon(
                if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = if (expanded) "Collapse $heading" else "Expand $heading",
            )
        }
        // The content is composed only while expanded, with its children spaced 8 dp apart.
        if (expanded) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { content() }
        }
    }
}
