/*
 * Lays out a column of controls whose values are read from the gameplan argument and whose changes
 * are forwarded to view-model setters through method references. The composable keeps no state of
 * its own, so what it shows depends on the gameplan the caller passes in.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.presentation.components.NxCheckRow

/**
 * The gameplan's default section-presentation controls — the band-strength slider and the two
 * global toggles. Each change is passed to the call sheet view-model.
 */
@Composable
fun GameplanSectionDefaultControls(
    gameplan: Gameplan,
    callSheetViewModel: PlayCallSheetViewModel,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first and then widened to full width, with an 8dp gap
    // between controls.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        GameplanBandAlphaSlider(
            label = "Section band colour strength",
            alpha = gameplan.sectionBandAlpha,
            onAlphaChange = callSheetViewModel::setGameplanSectionBandAlpha,
            supportingText = "How much of a section's first category colour its band carries. Each section can override this on its own card.",
        )
        NxCheckRow(
            checked = gameplan.includeBlankNoteRow,
            onCheckedChange = callSheetViewModel::setGameplanIncludeBlankNoteRow,
            label = "Blank note row",
        )
        // Only this final row turns its divider off; the row above keeps the default.
        NxCheckRow(
            checked = gameplan.includeOthersSection,
            onCheckedChange = callSheetViewModel::setGameplanIncludeOthers,
            label = "Include unassigned plays section (Others)",
            showDivider = false,
        )
    }
}
