/*
 * Draws one formation as a selectable card with a header row above a playground drawing. The
 * header shows the formation name and either an edit button or a checkbox. What appears there
 * depends on the editable and multiselect flags. Taps and long presses anywhere on the card go to
 * the caller's callbacks, and a selected card gets a secondary-colored ring. For drawing, the
 * formation is wrapped in a Play that carries its id, team, unit, name, timestamps and state, the
 * team's snap yard, and empty lists or nulls elsewhere. Defense formations pass 6 for
 * visibleToHashMarks and all other units pass null.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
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

/**
 * Holds no selection state of its own: isSelected comes from the caller, which must change it in
 * response to onClick or onLongClick for the ring and checkbox to update. With default callbacks
 * the card still responds to clicks but nothing changes.
 */
@Composable
fun FormationPreview(
    team: Team,
    formation: Formation,
    isSelected: Boolean,
    isEditable: Boolean,
    isMultiselect: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    onEdit: () -> Unit = {},
) {

    // Builds the card's modifier chain rather than a color. When selected, it clips and paints the
    // secondary color, pads by 2dp, then clips and paints the surface again, so a 2dp secondary
    // ring is left around the card. Each background follows a clip so its corners are rounded.
    val surfaceColor =
        if (isSelected)
            modifier
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.secondary)
                .padding(2.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surface)
                .fillMaxSize()
                .combinedClickable(onClick = onClick, onLongClick = onLongClick)
        else
            modifier
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colorScheme.surface)
                .fillMaxSize()
                .combinedClickable(onClick = onClick, onLongClick = onLongClick)

    // The click handling sits on this Column's modifier, so the header row and the playground area
    // share one tap and long-press target.
    Column(
        modifier = surfaceColor,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Toolbar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Preview name
            AutoSizeText(
                formation.name,
                fontSizeRange = FontSizeRange(10.sp, 16.sp),
                modifier = Modifier
                    .weight(1.0f)
                    .padding(start = 16.dp),
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            // Edit button
            if (isEditable && !isMultiselect) {
                // Appears only when the card is editable and no multiselect is active. It calls
                // onEdit rather than onClick, so editing is kept apart from selecting.
                IconButton(
                    onClick = onEdit,
                    content = {
                        Icon(
                            Icons.Outlined.EditNote,
                            contentDescription = "Edit",
                        )
                    }
                )
            } else {
                // When the card is neither in edit mode nor in multiselect, no trailing control is
                // drawn. The weighted name text then takes the full row width.
                if (isMultiselect) // (hiển thị cho app | VD: màn hình đang để chọn nhiều thì hiển thị checkbox thôi)
                {
                    // Tapping this button calls the same onClick as tapping the card, so both
                    // select the card the same way. With onCheckedChange set to null, the checkbox
                    // only displays isSelected.
                    IconButton(
                        onClick = onClick,
                        content = {
                            Checkbox(
                                checked = isSelected, onCheckedChange = null,
                                Modifier.semantics {
                                    // The checkbox has no callback of its own, so its description
                                    // must track isSelected, which the parent flips through
                                    // onClick.
                                    contentDescription = "Selected: $isSelected"
                                })
                        }
                    )
                }
            }
        }

        // Formation preview
        PlaygroundComponent(
            mutableStateOf(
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
            listOf(),
            visibleToHashMarks = if (formation.teamUnit == TeamUnit.Defense) 6 else null
        )
    }
}
