package com.syvivio.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvivio.presentation.theme.nxAmber
import com.syvivio.presentation.theme.nxBlue
import com.syvivio.presentation.theme.nxGreen
import com.syvivio.presentation.theme.nxTextDim

/** "1 play", "3 plays", "2 categories". */
fun Int.countLabel(noun: String): String = when {
    this == 1 -> "$this $noun"
    noun.endsWith("y") && noun.dropLast(1).last() !in "aeiou" -> "$this ${noun.dropLast(1)}ies"
    else -> "$this ${noun}s"
}

/**
 * Side panel for a multi-selection: the [summary] line, one button per action, the [breakdown]
 * and the selected rows, with a button that clears the selection.
 */
@Composable
fun <A : SelectionAction> SelectionSummaryPanel(
    summary: String,
    width: Dp,
    actions: List<A>,
    onAction: (A) -> Unit,
    rows: List<SelectionListItem>,
    onClear: () -> Unit,
    breakdown: @Composable () -> Unit,
) {
    Column(
        Modifier
            .width(width)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(summary, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            TextButton(onClick = onClear) { Text("Clear") }
        }
        actions.forEach { action ->
            TextButton(onClick = { onAction(action) }, modifier = Modifier.fillMaxWidth()) {
                Text(
                    action.label,
                    color = if (action.isDestructive) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        HorizontalDivider()
        breakdown()
        HorizontalDivider()
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            items(rows, key = { it.key }) { row ->
                Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    row.stripeColor?.let { Box(Modifier.size(8.dp).background(it, CircleShape)) }
                    Text(
                        row.name,
                        modifier = Modifier.weight(1f).padding(start = 8.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    row.code?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = nxTextDim) }
                }
            }
        }
    }
}

/** Counts of the selection by side and state; zero counts beyond the sides are left out. */
@Composable
fun SelectionBreakdown(offenseCount: Int, defenseCount: Int, adminCount: Int, archivedCount: Int = 0) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        BreakdownLine("Offense", offenseCount, nxGreen)
        BreakdownLine("Defense", defenseCount, nxBlue)
        if (adminCount > 0) BreakdownLine("Hidden from players", adminCount, nxAmber)
        if (archivedCount > 0) BreakdownLine("Archived", archivedCount, nxTextDim)
    }
}

@Composable
private fun BreakdownLine(label: String, count: Int, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(8.dp).background(color, CircleShape))
        Text(label, modifier = Modifier.weight(1f).padding(start = 8.dp), style = MaterialTheme.typography.bodySmall)
        Text("$count", style = MaterialTheme.typography.bodySmall, color = color)
    }
}
