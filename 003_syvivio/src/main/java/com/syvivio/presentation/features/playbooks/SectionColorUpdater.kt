/*
 * Callback that applies a nullable band color to one section by passing an updated copy of the
 * captured section to the view model.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.gameplan.GameplanSection

private class SectionColorUpdater(
    private val callSheetViewModel: PlayCallSheetViewModel,
    private val sectionIndex: Int,
    private val section: GameplanSection,
) : (Color?) -> Unit {
    override fun invoke(color: Color?) {
        callSheetViewModel.updateGameplanSection(sectionIndex, section.copy(bandColor = color))
    }
}
