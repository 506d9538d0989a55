/*
 * Renders the play-numbering dialog driven by PlaybooksViewModel's numbering state. It returns
 * without drawing anything while that state is null. The mode is picked with segmented buttons,
 * and modes other than sequential also list pages with per-row controls and an add button.
 * Row-level drag, colour and delete state is held here and shared by all rows. The palette and the
 * delete prompt are drawn below the list for whichever page they target. A separate effect shows a
 * saved numbering's notice as a snackbar and then clears it.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.syvivio.domain.numbering.NumberingPalette
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.getPlatform
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.features.playbooks.PlaybooksViewModel

/**
 * The play-numbering sheet of [PlaybooksViewModel.numberingState]: numbering mode, then one row
 * per page with rename, colour, move and delete. Nothing is shown while the sheet is closed. A
 * saved numbering's reprint notice is shown through [appViewModel].
 */
@Composable
fun PlayNumberingDialog(
    playbooksViewModel: PlaybooksViewModel,
    appViewModel: AppViewModel,
) {
    // This is collected before the early return below, so the saved notice is still handled after
    // the dialog state closes.
    val saved by playbooksViewModel.numberingSaved.collectAsState()
    LaunchedEffect(saved) {
        // A null report means nothing to announce. Clearing it also re-runs this effect, which
        // then stops here.
        val report = saved ?: return@LaunchedEffect
        report.notice?.let { appViewModel.showSnackbar(it) }
        playbooksViewModel.clearNumberingSaved()
    }

    // Returning here also drops the state remembered below, so reopening starts fresh: for
    // example, deletingId is taken again from pendingDeletePageId.
    val state = playbooksViewModel.numberingState.collectAsState().value ?: return
    val pages = state.resolved.pages
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The rows get the current page list and move callback through State holders, so a lambda
    // captured in an earlier composition still reads the latest values.
    val latestPages = rememberUpdatedState(pages)
    val latestMove = rememberUpdatedState<(String, Int) -> Unit>(playbooksViewModel::moveNumberingPage)
    // Only one id is held for all rows, so at most one page is being dragged; null means no drag.
    val draggingId = remember { mutableStateOf<String?>(null) }
    // The vertical drag offset of the page being dragged, shared with every row.
    val dragY = remember { mutableStateOf(0f) }
    // The id of the page whose palette is open, or null. Rows receive this holder, and picking a
    // colour below clears it.
    val coloringId = remember { mutableStateOf<String?>(null) }
    // A sheet opened to delete a page starts with that page's delete prompt.
    val deletingId = remember { mutableStateOf(state.pendingDeletePageId) }
    // One focus requester per page id, created on first use and reused across recompositions.
    val requesters = remember { mutableMapOf<String, FocusRequester>() }
    // Pages are reordered by dragging their handle only on touch screens.
    val touchReorder = getPlatform().deviceOs == "Android" || getPlatform().deviceOs == "iOS"

    // Dismissing the dialog and pressing Cancel both call cancelNumberingDialog. Save follows
    // canSave, and Cancel is disabled while saving.
    NxAlertDialog(
        onDismissRequest = playbooksViewModel::cancelNumberingDialog,
        title = "Play numbering",
        confirmButton = {
            PrimaryButton(text = "Save", onClick = playbooksViewModel::saveNumbering, enabled = state.canSave)
        },
        dismissButton = {
            SecondaryButton(text = "Cancel", onClick = playbooksViewModel::cancelNumberingDialog, enabled = !state.saving)
        },
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // One segment per Mode entry, in declaration order. The index and count give the
                // first and last segments their end shapes.
                val modes = PlayNumbering.Mode.entries
                SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                    modes.forEachIndexed { index, mode ->
                        SegmentedButton(
                            selected = state.mode == mode,
                            onClick = { playbooksViewModel.setNumberingMode(mode) },
                            shape = SegmentedButtonDefaults.itemShape(index = index, count = modes.size),
                            enabled = !state.saving,
                        ) { Text(mode.label()) }
                    }
                }
                // An optional message from the view model, shown in the error colour.
                state.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }

                // Sequential mode shows no page list and no add button; every other mode shows
                // both.
                if (state.mode != PlayNumbering.Mode.SEQUENTIAL) {
                    LazyColumn(Modifier.heightIn(max = 420.dp), state = listState) {
                        // Keyed by page id, so moving a page keeps its row, focus requester and
                        // effect with it.
                        items(pages, key = { it.page.id }) { resolved ->
                            val page = resolved.page
                            val requester = requesters.getOrPut(page.id) { FocusRequester() }
                            // Runs once when a page's row enters the list. RequestPageFocus gets
                            // the state from that moment and returns a function, which is called
                            // with this effect's scope.
                            LaunchedEffect(page.id) { RequestPageFocus(state, page, requester)(this) }
                            PlayNumberingRowContent(
                                touchReorder = touchReorder,
                                page = page,
                                state = state,
                                listState = listState,
                                scope = scope,
                                latestPages = latestPages,
                                latestMove = latestMove,
                                resolved = resolved,
                                requester = requester,
                                index = resolved.index,
                                onRename = playbooksViewModel::renameNumberingPage,
                                draggingId = draggingId,
                                dragY = dragY,
                                coloringId = coloringId,
                                onMove = playbooksViewModel::moveNumberingPage,
                                pages = pages,
                                deletingId = deletingId,
                            )
                        }
                    }
                    // Adds a page through the view model; the new page arrives with the next
                    // state.
                    SecondaryButton(
                        text = "Page",
                        onClick = playbooksViewModel::addNumberingPage,
                        enabled = !state.saving,
                        icon = Icons.Default.Add,
                    )
                }

                // The colour choices of the page whose swatch was clicked.
                pages.firstOrNull { it.page.id == coloringId.value }?.let { resolved ->
                    Text("Colour of ${resolved.page.name}", style = MaterialTheme.typography.labelLarge)
                    // The palette is drawn only while coloringId matches an existing page, so a
                    // deleted page's palette disappears.
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One round swatch per NumberingPalette entry, in entry order.
                        NumberingPalette.entries.forEach { entry ->
                            Box(
                                Modifier.size(28.dp).background(entry.color, CircleShape).clickable {
                                    // The colour is applied and then the palette closes.
                                    playbooksViewModel.recolorNumberingPage(resolved.page.id, entry.color)
                                    coloringId.value = null
                                },
                            )
                        }
                    }
                }

                // A deleted page's plays move to the page picked here.
                pages.firstOrNull { it.page.id == deletingId.value }?.let { resolved ->
                    Text("Delete ${resolved.page.name}? Move its plays to:", style = MaterialTheme.typography.labelLarge)
                    // Any other page can take the deleted page's plays. With a single page, only
                    // "Keep page" is offered.
                    FlowRow {
                        // Deleting hands the view model both the removed page and the destination
                        // page, then closes the prompt.
                        pages.filter { it.page.id != resolved.page.id }.forEach { destination ->
                            TextButton(onClick = {
                                playbooksViewModel.deleteNumberingPage(resolved.page.id, destination.page.id)
                                deletingId.value = null
                            }) { Text(destination.page.name) }
                        }
                        // Closes the prompt and leaves the page as it is.
                        TextButton(onClick = { deletingId.value = null }) { Text("Keep page") }
                    }
                }
            }
        },
    )
}

/**
 * The when covers every Mode, so a new mode will not compile until it gets a label here.
 */
private fun PlayNumbering.Mode.label(): String = when (this) {
    PlayNumbering.Mode.SEQUENTIAL -> "Sequential"
    PlayNumbering.Mode.BY_PAGE -> "By page"
    PlayNumbering.Mode.HUNDREDS -> "Hundreds"
}
