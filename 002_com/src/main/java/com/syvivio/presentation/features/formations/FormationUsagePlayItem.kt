/*
 * Draws one tile of a grid that compares a play before and after a formation change. The after
 * version comes from UpdateFormationAndPlaysUseCase, injected through Koin. Both versions are
 * drawn with the same playground component, side by side, with an arrow between them. Selection
 * belongs to the caller: the tile only reads selectedItems for its mark and reports taps.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Team
import com.syvivio.presentation.features.components.playground.PlaygroundComponent
import com.syvivio.usecases.formations.UpdateFormationAndPlaysUseCase
import org.koin.compose.koinInject

/**
 * One play in the formation usage grid: its name and selection mark, then the play as it is and
 * as it reads with the updated formation. A tap toggles the play through [onClickAction].
 */
@Composable
internal fun FormationUsagePlayItem(
    play: Play,
    itemSizeDp: Dp,
    selectedItems: List<Play>,
    onClickAction: (Play) -> Unit,
    team: Team,
    arrowSize: Dp,
    currentFormation: Formation,
    updatedFormation: Formation,
) {
    // The play as the save will write it.
    val updateFormationAndPlays = koinInject<UpdateFormationAndPlaysUseCase>()
    // This is recomputed only when the play or one of the formations changes. Recompositions
    // caused by selection taps don't rerun the use case.
    val updatedPlay = remember(play, currentFormation, updatedFormation) {
        updateFormationAndPlays.updatedPlay(play, UpdateFormationAndPlaysUseCase.Params(currentFormation, updatedFormation))
    }
    // The whole tile, both previews included, is one click target. Its height is fixed by
    // itemSizeDp, and the previews get whatever the title row leaves.
    Column(Modifier.height(itemSizeDp).padding(4.dp).clickable { onClickAction(play) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The name takes the free width and ends in an ellipsis after one line, so the mark
            // always stays visible at the end.
            Text(
                play.name,
                modifier = Modifier.weight(1f).padding(start = 8.dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            PlayUsageIcon(selectedItems, play)
        }
        // weight(1f) gives this row all the height left under the title row. The two previews then
        // split the width equally around the fixed-size arrow.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                // The state is remembered with the play as key, so a different play replaces it.
                // Without the key the preview would keep showing the first play it got.
                PlaygroundComponent(remember(play) { mutableStateOf(play) }, team, emptyList())
            }
            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, modifier = Modifier.size(arrowSize))
            Box(Modifier.weight(1f)) {
                // The key is the computed play, so the preview follows each new result of the use
                // case.
                PlaygroundComponent(remember(updatedPlay) { mutableStateOf(updatedPlay) }, team, emptyList())
            }
        }
    }
}
