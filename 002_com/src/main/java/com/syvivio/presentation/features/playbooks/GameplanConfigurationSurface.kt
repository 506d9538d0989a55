/*
 * Renders the gameplan settings panel as a column of collapsible option groups. Each group wraps a
 * controls composable that reads the current gameplan and sends edits back through the call-sheet
 * view model. Collecting the three state flows makes any gameplan, playbook or category change
 * recompose the panel. One groups state, shared by every group and the sections editor, tracks
 * which groups are open.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvivio.ScreenSizeInfo
import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.numbering.PlayCodes
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.presentation.components.SecondaryButton

@Composable
fun GameplanConfigurationSurface(
    callSheetViewModel: PlayCallSheetViewModel,
    @Suppress("UNUSED_PARAMETER") screenSizeInfo: ScreenSizeInfo,
    modifier: Modifier = Modifier
) {
    val gameplan by callSheetViewModel.gameplanState.collectAsState()
    val playbookAnswer by callSheetViewModel.playBookState.collectAsState()
    val categoriesAnswer by callSheetViewModel.categoriesState.collectAsState()
    // Any non-Success playbook answer makes the composable emit nothing at all. It recomposes and
    // draws the panel once the flow delivers a Success.
    val playbook = (playbookAnswer as? Answer.Success<PlayBook>)?.data ?: return
    // A missing category list only yields an empty list, so the panel still renders without
    // categories.
    val categories = (categoriesAnswer as? Answer.Success<List<Category>>)?.data.orEmpty()
    // The same instance goes to every group and to the sections editor, so open and closed state
    // is kept in one place.
    val groupsState = rememberGameplanConfigurationUiState()
    val sections = gameplan.orderedSections

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        GameplanOptionGroup(key = GameplanOptionGroupKey.Sheet, groupsState = groupsState) {
            GameplanSheetControls(gameplan, callSheetViewModel)
        }
        GameplanOptionGroup(key = GameplanOptionGroupKey.HeaderFooter, groupsState = groupsState) {
            GameplanHeaderFooterControls(gameplan, playbook.name, callSheetViewModel)
        }
        GameplanOptionGroup(key = GameplanOptionGroupKey.PlayCell, groupsState = groupsState) {
            GameplanPlayCellControls(gameplan, callSheetViewModel)
        }

        // The mode is resolved from the playbook on every recomposition. The same value is passed
        // to the Play Codes controls, so they always match the numbering the group was shown for.
        val playCodeMode = PlayCodes.resolve(playbook).mode
        // Play Codes controls appear only for non-sequential numbering.
        if (playCodeMode != PlayNumbering.Mode.SEQUENTIAL) {
            GameplanOptionGroup(key = GameplanOptionGroupKey.PlayCodes, groupsState = groupsState) {
                GameplanPlayCodesControls(
                    content = gameplan.content,
                    mode = playCodeMode,
                    onFormatChange = callSheetViewModel::setGameplanPlayCodeFormat,
                    onLegendChange = callSheetViewModel::setGameplanIncludePageLegend,
                    onSortChange = callSheetViewModel::setGameplanSortByPage
                )
            }
        }

        GameplanOptionGroup(key = GameplanOptionGroupKey.FineTuning, groupsState = groupsState) {
            GameplanFineTuningControls(gameplan, callSheetViewModel)
        }
        GameplanOptionGroup(key = GameplanOptionGroupKey.SectionDefaults, groupsState = groupsState) {
            GameplanSectionDefaultControls(gameplan, callSheetViewModel)
        }
        GameplanOptionGroup(
            key = GameplanOptionGroupKey.Sections,
            groupsState = groupsState,
            title = "Sections (${sections.size})",
            trailingContent = {
                SecondaryButton(
                    text = "Section",
                    onClick = {
                        groupsState.setOpen(GameplanOptionGroupKey.Sections, true)
                        callSheetViewModel.addGameplanSection()
                    },
                    icon = Icons.Default.Add
                )
            }
        ) {
            GameplanSectionsEditor(
                gameplan = gameplan,
                playbook = playbook,
                categories = categories,
                callSheetViewModel = callSheetViewModel,
                groupsState = groupsState
            )
        }

        // The column's 10dp spacing plus this 8dp spacer leaves an 18dp gap below the last group.
        Spacer(Modifier.height(8.dp))
    }
}
