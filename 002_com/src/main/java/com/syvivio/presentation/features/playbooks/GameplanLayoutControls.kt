/*
 * Edits the call-sheet page layout: paper size, orientation and column count. Every control copies
 * the current layout with one field changed and hands the whole layout to setGameplanPageLayout.
 * The other fields are carried over as they were read at composition.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanOrientation
import com.syvivio.domain.gameplan.GameplanPageLayout
import com.syvivio.presentation.components.Choice
import com.syvivio.presentation.components.TwoOptionSelector

/** Paper size, orientation and column count of the call-sheet pages. */
@Composable
fun GameplanLayoutControls(
    gameplan: Gameplan,
    callSheetViewModel: PlayCallSheetViewModel,
    modifier: Modifier = Modifier,
) {
    // All three controls build their new layout from this snapshot.
    val layout = gameplan.pageLayout
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Paper")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // There is one chip per Paper constant, labelled with its enum name. The chip equal to
            // the current paper is selected.
            GameplanPageLayout.Paper.entries.forEach { paper ->
                FilterChip(
                    selected = layout.paper == paper,
                    onClick = { callSheetViewModel.setGameplanPageLayout(layout.copy(paper = paper)) },
                    label = { Text(paper.name) },
                )
            }
        }
        // Any orientation other than Portrait shows as Landscape. Each choice stores the matching
        // enum value.
        TwoOptionSelector(
            firstOption = "Portrait",
            secondOption = "Landscape",
            selected = if (layout.orientation == GameplanOrientation.Portrait) Choice.FIRST_OPTION else Choice.SECOND_OPTION,
            onSelectionChange = {
                val orientation = if (it == Choice.FIRST_OPTION) GameplanOrientation.Portrait else GameplanOrientation.Landscape
                callSheetViewModel.setGameplanPageLayout(layout.copy(orientation = orientation))
            },
        )
        // The column count is set through the layout's withColumns, not through a plain copy.
        WristbandNumberField(
            label = "Columns",
            value = layout.columns,
            onValueChange = { callSheetViewModel.setGameplanPageLayout(layout.withColumns(it)) },
        )
    }
}
