package com.syvivio.presentation.features.formations

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.components.AutoSizeText
import com.syvivio.presentation.components.FontSizeRange
import com.syvivio.presentation.features.components.playground.PlaygroundComponent

// Draws one formation card with its name, selection styling, an optional
// edit or multiselect button and a playground preview.
@Composable
fun FormationPreview(
    /** The team the formation belongs to. */
    team: Team,
    /** The formation shown in the preview. */
    formation: Formation,
    /** Whether this formation is the currently active selection. */
    isSelected: Boolean,
    /** Whether the preview should show an edit button. */
    isEditable: Boolean,
    /** Whether the preview is in multi-selection mode. */
    isMultiselect: Boolean,
    modifier: Modifier = Modifier,
    /** Invoked on a tap. */
    onClick: () -> Unit = {},
    /** Invoked on a long-press. */
    onLongClick: () -> Unit = {},
    /** Invoked when the edit button is pressed (only relevant when [isEditable]). */
    onEdit: () -> Unit = {},
) {

    // Rounded, clickable surface. The selected variant is framed by a 2dp
    // secondary-colored border around the surface.
    val borderModifier: Modifier = if (isSelected)
        // The selected variant clips twice: the outer clip rounds the secondary ring and the inner
        // one rounds the surface inside the 2dp padding. Because the click handler comes after the
        // padding, the 2dp ring itself does not respond to taps or long-presses.
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.secondary)
            .padding(2.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .fillMaxSize()
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = onClick
            ) else modifier
        .clip(RoundedCornerShape(12.dp))
        .background(MaterialTheme.colorScheme.surface)
        .fillMaxSize()
        .combinedClickable(
            onLongClick = onLongClick,
            onClick = onClick
        )

    Column(
        modifier = borderModifier
    ) {
        // The header is fixed at 50dp high, so the playground preview below gets the rest of the
        // card's height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the name take the width left beside the trailing button. The text
            // shrinks from 16sp down to 10sp before it is cut with an ellipsis on its single line.
            AutoSizeText(
                formation.name,
                fontSizeRange = FontSizeRange(10.sp, 16.sp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp),
            )

            // The trailing action area: an edit button when editable, or a
            // selection button in multi-selection mode. Only one is shown.
            if(isEditable && !isMultiselect) {
                IconButton(onClick = onEdit) {
                    Icon(Icons.Default.Edit, contentDescription = null)
                }
            } else if(isMultiselect) {
                // The checkbox has no change handler, so the surrounding button receives the tap.
                // The tap goes to onClick, the same action as tapping the card, and the checkmark
                // only reflects isSelected.
                IconButton(onClick = onClick) {
                    Checkbox(checked = isSelected, onCheckedChange = null)
                }
            }
        }


        // The formation is wrapped in a Play so the playground can render it. The Play reuses the
        // formation's id, team, unit, name, timestamps and state, leaves the other fields null or
        // empty, and takes its snap yard from the team's football type. yardsBehind is 6 for
        // defensive formations and null for all other units.
        PlaygroundComponent(
            playState = mutableStateOf(
                Play(
                    formation.id,
                    formation.teamId,
                    formation.teamUnit,
                    formation.name,
                    null,
                    null,
                    listOf(),
                    formation,
                    null,
                    listOf(),
                    listOf(),
                    listOf(),
                    team.footballType.snapYard,
                    formation.createdAt,
                    formation.updatedAt,
                    formation.state
                )
            ),
            team = team,
            routes = listOf(),
            yardsBehind = if (formation.teamUnit == TeamUnit.Defense) 6 else null
        )
    }
}
