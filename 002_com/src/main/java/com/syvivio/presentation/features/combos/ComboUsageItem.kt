/*
 * Draws one cell of a grid of plays. It shows a one-line name that ends in an ellipsis when too
 * long, a filled or empty circle for whether the play is in `selectedPlays`, and a read-only field
 * preview below. The whole cell is one click target that reports the play to `onClickAction`,
 * leaving the selection itself to the caller.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Play
import com.syvivio.domain.Team
import com.syvivio.presentation.features.components.playground.PlaygroundComponent

/**
 * One play in the combo usage grid: its name, its selection mark and a preview of the play. A tap
 * toggles the play through [onClickAction].
 */
@Composable
fun ComboUsageItem(
    play: Play,
    itemSize: Dp,
    selectedPlays: List<Play>,
    onClickAction: (Play) -> Unit,
    team: Team,
    arrowSize: Dp,
) {
    Column(Modifier.height(itemSize).padding(4.dp).clickable { onClickAction(play) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                play.name,
                modifier = Modifier.weight(1f).padding(start = 8.dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Membership is checked with `in`, so a play counts as selected when an equal one is
            // in the list; the icon and its content description use the same test.
            Icon(
                imageVector = if (play in selectedPlays) Icons.Default.CheckCircle else Icons.Outlined.Circle,
                contentDescription = if (play in selectedPlays) "Selected" else "Not selected",
                tint = MaterialTheme.colorScheme.secondary,
            )
        }
        // Weighted to take the height left under the name row, and inset by `arrowSize` on both
        // sides.
        Box(Modifier.weight(1f).padding(horizontal = arrowSize)) {
            // The state is keyed on the play, so a new play gives a new state. With no mode or
            // save callback the component stays in preview and only draws.
            PlaygroundComponent(remember(play) { mutableStateOf(play) }, team, emptyList())
        }
    }
}
