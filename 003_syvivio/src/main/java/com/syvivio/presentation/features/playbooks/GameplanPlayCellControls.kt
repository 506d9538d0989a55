/*
 * Shows six checkboxes in two equal-width columns for the include flags of a gameplan's content,
 * and sends each toggle to its own setter on the call sheet view model. The composable keeps no
 * state of its own. Each box reads its checked value from the gameplan passed in, so a toggle only
 * shows once the caller recomposes with a gameplan that carries the new flag.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.presentation.components.NxCheckRow

/** Includes & tags for play cells on gameplans */
@Composable
fun GameplanPlayCellControls(
    gameplan: Gameplan,
    callSheetViewModel: PlayCallSheetViewModel,
    modifier: Modifier = Modifier,
) {
    // Content is read once per composition, so all six rows show the same snapshot of the flags.
    val c = gameplan.content
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both columns use weight 1f, so they split the width left after the 16.dp gap evenly.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each callback passes the new boolean straight through and does no check or merge
            // here.
            NxCheckRow(
                label = "Include play number",
                checked = c.includePlayNumber,
                onCheckedChange = {
                    callSheetViewModel.setGameplanContentIncludePlayNumber(it)
                },
            )
            NxCheckRow(
                label = "Include names",
                checked = c.includeNames,
                onCheckedChange = { callSheetViewModel.setGameplanContentIncludeNames(it) },
            )
            // Last row in the column
            NxCheckRow(
                label = "Include codes",
                checked = c.includeCodes,
                onCheckedChange = { callSheetViewModel.setGameplanContentIncludeCodes(it) },
                showDivider = false,
            )
        }
        // This column holds the drawing, tag and mark box flags, matching the three-row layout of
        // the first column.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            NxCheckRow(
                label = "Include drawing",
                checked = c.includeDrawing,
                onCheckedChange = { callSheetViewModel.setGameplanContentIncludeDrawing(it) },
            )
            // The label says player tags, but the row reads and writes the general includeTags
            // flag.
            NxCheckRow(
                label = "Include player tags",
                checked = c.includeTags,
                onCheckedChange = { callSheetViewModel.setGameplanContentIncludeTags(it) },
            )
            // Last row in the column
            NxCheckRow(
                label = "Mark box",
                checked = c.includeMarkBox,
                onCheckedChange = { callSheetViewModel.setGameplanContentIncludeMarkBox(it) },
                showDivider = false,
            )
        }
    }
}
