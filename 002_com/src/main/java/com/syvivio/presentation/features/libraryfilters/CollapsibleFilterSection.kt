/*
 * Draws a filter section made of a clickable header row and a body that can be hidden. The caller
 * owns the active count and the clearing. The section only reads the count to label the header and
 * passes the Clear tap through to onClear.
 */
package com.syvivio.presentation.features.libraryfilters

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
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A filter section whose header shows [title], the number of active filters and, while any is
 * active, a Clear action; tapping the header shows or hides [content].
 */
@Composable
fun CollapsibleFilterSection(
    title: String,
    activeCount: Int,
    onClear: () -> Unit,
    initiallyExpanded: Boolean = false,
    content: @Composable () -> Unit,
) {
    // The flag is remembered without a key, so initiallyExpanded is read only on first
    // composition. Later changes to that argument are ignored, and the flag resets if the section
    // leaves composition.
    var expanded by remember { mutableStateOf(initiallyExpanded) }
    Column(Modifier.fillMaxWidth()) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded }.padding(vertical = 4.dp),
        ) {
            // The count is appended only when it is positive. For example, title Formations with 2
            // active reads "Formations (2)", while zero shows the bare title. The weight pushes
            // the Clear button and the icon to the row's end.
            Text(
                text = if (activeCount > 0) "$title ($activeCount)" else title,
                fontWeight = FontWeight.SemiBold,
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.weight(1f),
            )
            // Clear appears only while at least one filter is active.
            if (activeCount > 0) {
                TextButton(onClick = onClear) { Text("Clear", fontSize = 12.sp) }
            }
            Icon(
                imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = if (expanded) "Collapse" else "Expand",
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The body is composed only while expanded, so any state inside it is dropped on collapse.
        if (expanded) content()
    }
}
