/*
 * Renders one play as a card holding its number, its name and an optional remove button. A second
 * entry point takes the grid's parameter names and forwards every argument unchanged to the same
 * card. Callers decide the number, the filter match and the drag state, and the card keeps no
 * state of its own.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Play
import com.syvivio.domain.Team

/**
 * A play of the playbook grid: its number and name, dimmed when it does not match the active
 * category filter and raised while dragged; editors get a remove button.
 */
@Composable
internal fun BuilderPlayCard(
    play: Play,
    index: Int,
    team: Team?,
    canEdit: Boolean,
    isDragging: Boolean,
    isFiltered: Boolean,
    onClick: () -> Unit,
    onRemove: () -> Unit,
) {
    // isFiltered true means the play matches, so it stays fully opaque. A non-match is drawn at
    // 0.4 alpha but can still be tapped. Dragging raises the elevation from 1 to 8 dp.
    Card(
        modifier = Modifier.fillMaxWidth().alpha(if (isFiltered) 1f else 0.4f).clickable(onClick = onClick),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isDragging) 8.dp else 1.dp),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The index is shown as given. The detail screen passes either a list position or a
            // numbering code here.
            Text("$index", style = MaterialTheme.typography.labelLarge)
            // The name takes the remaining width and wraps to two lines before it is cut with an
            // ellipsis.
            Text(
                play.name,
                modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The detail screen passes its editing flag here, so the remove button appears only
            // while a draft is open.
            if (canEdit) {
                IconButton(onClick = onRemove) {
                    Icon(Icons.Default.Delete, contentDescription = "Remove ${play.name}")
                }
            }
        }
    }
}

/** The playbook grid's play card; the same card as [BuilderPlayCard]. */
@Composable
internal fun PlaybookGridPlayCard(
    play: Play,
    playNumber: Int,
    isDragging: Boolean,
    matchesFilter: Boolean,
    canEdit: Boolean,
    team: Team?,
    onClick: () -> Unit,
    onRemove: () -> Unit,
) = BuilderPlayCard(play, playNumber, team, canEdit, isDragging, matchesFilter, onClick, onRemove)
