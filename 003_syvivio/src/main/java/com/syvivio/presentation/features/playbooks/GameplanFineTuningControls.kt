/*
 * Renders the gameplan's content settings as editable controls and sends every change straight to
 * a setter on the call sheet view model. Current values are read from the passed gameplan, not
 * held locally, so what is shown follows whatever gameplan the caller supplies. The sizing
 * controls come first, then a two-column grid of field-marking toggles.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.presentation.components.NxCheckRow

/**
 * Fine-tuning block for a gameplan: the shared content sizing controls,
 * followed by a two-column grid of field-marking toggles.
 */
@Composable
fun GameplanFineTuningControls(
    gameplan: Gameplan,
    callSheetViewModel: PlayCallSheetViewModel,
    modifier: Modifier = Modifier,
) {
    // Read once per composition; every control below shows this one content snapshot.
    val c = gameplan.content

    Column(modifier.fillMaxWidth()) {
        // The parameters come in pairs: each include flag goes with a size and a setter.
        // Identifier maps to the play number, name to play names, code to play codes and route to
        // the drawing.
        ContentSizingControls(
            includeIdentifier = c.includePlayNumber,
            identifierFontSize = c.playNumberSize,
            onSetIdentifierFontSize = callSheetViewModel::setGameplanContentPlayNumberSize,
            includeName = c.includeNames,
            nameFontSize = c.playNameSize,
            onSetNameFontSize = callSheetViewModel::setGameplanContentPlayNameSize,
            includeCode = c.includeCodes,
            codeFontSize = c.playCodeSize,
            onSetCodeFontSize = callSheetViewModel::setGameplanContentPlayCodeSize,
            includeRoute = c.includeDrawing,
            routeThickness = c.routeThickness,
            onSetRouteThickness = callSheetViewModel::setGameplanContentRouteThickness,
        )

        Spacer(Modifier.height(8.dp))
        // Alignment.Top keeps the single right-hand toggle level with the first left-hand one,
        // although the left column is taller.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both columns have weight 1f, so they split the width left after the 16 dp gap: a 336
            // dp row gives 160 dp each.
            Column(Modifier.weight(1f)) {
                NxCheckRow(
                    label = "Draw middle line",
                    checked = c.drawMiddleLine,
                    onCheckedChange = callSheetViewModel::setGameplanContentDrawMiddleLine,
                )
                // This row is bound to drawYardLines.
                NxCheckRow(
                    label = "Draw hash marks",
                    checked = c.drawYardLines,
                    onCheckedChange = callSheetViewModel::setGameplanContentDrawYardLines,
                    compact = false,
                )
            }
            Column(Modifier.weight(1f)) {
                NxCheckRow(
                    label = "Draw 5 yard lines",
                    checked = c.draw5YardLines,
                    onCheckedChange = callSheetViewModel::setGameplanContentDraw5YardLines,
                    compact = false,
                )
            }
        }
    }
}
