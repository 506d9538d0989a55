/*
 * Edits the call sheet's header texts, footer note and page-number toggle. Every change goes
 * straight to the call-sheet view model. The fields show the current gameplan values and keep no
 * text of their own, so each keystroke makes a round trip through the view model and returns as a
 * new gameplan.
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
import com.syvivio.presentation.components.NxTextField

/**
 * Header and footer texts of the call sheet. An empty field stores null, so the title falls back
 * to [playbookName].
 */
@Composable
fun GameplanHeaderFooterControls(
    gameplan: Gameplan,
    playbookName: String,
    callSheetViewModel: PlayCallSheetViewModel,
    modifier: Modifier = Modifier,
) {
    // Title, subtitle, version, note and the page-number flag come from the header object, while
    // the footer note is read from the gameplan itself.
    val header = gameplan.header
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null value shows as an empty field, and clearing the field sends null, so empty and
        // unset are treated the same. The playbook name is only a hint and is never stored as the
        // title.
        NxTextField(
            value = header.title.orEmpty(),
            onValueChange = { callSheetViewModel.setGameplanHeaderTitle(it.ifEmpty { null }) },
            label = "Title",
            hint = playbookName,
            modifier = Modifier.fillMaxWidth(),
        )
        NxTextField(
            value = header.subtitle.orEmpty(),
            onValueChange = { callSheetViewModel.setGameplanHeaderSubtitle(it.ifEmpty { null }) },
            label = "Subtitle",
            modifier = Modifier.fillMaxWidth(),
        )
        NxTextField(
            value = header.version.orEmpty(),
            onValueChange = { callSheetViewModel.setGameplanHeaderVersion(it.ifEmpty { null }) },
            label = "Version",
            modifier = Modifier.fillMaxWidth(),
        )
        NxTextField(
            value = header.note.orEmpty(),
            onValueChange = { callSheetViewModel.setGameplanHeaderNote(it.ifEmpty { null }) },
            label = "Header note",
            modifier = Modifier.fillMaxWidth(),
        )
        // The footer note follows the same null-for-empty rule as the header fields.
        NxTextField(
            value = gameplan.footerNote.orEmpty(),
            onValueChange = { callSheetViewModel.setGameplanFooterNote(it.ifEmpty { null }) },
            label = "Footer note",
            modifier = Modifier.fillMaxWidth(),
        )
        // The checkbox passes its new value straight to the view model setter.
        NxCheckRow(
            label = "Page number",
            checked = header.includePageNumber,
            onCheckedChange = callSheetViewModel::setGameplanHeaderIncludePageNumber,
            showDivider = false,
        )
    }
}
