/*
 * Renders one editable page row of the play numbering editor: an optional touch drag handle, a
 * color swatch button, a name field, a play count and range summary, and move and delete buttons.
 * The row never edits pages itself. Rename and move go out through the callbacks. Color, delete
 * and drag are reported by writing this page's id, or the drag offset, into MutableState holders
 * that the caller shares across rows. Every button is disabled while state.saving is true.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.syvivio.domain.numbering.NumberingPage
import com.syvivio.domain.numbering.ResolvedPage
import com.syvivio.presentation.Strings
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.theme.LocalNxFontMono

import kotlinx.coroutines.CoroutineScope

/**
 * latestPages and latestMove arrive as State holders so the drag gesture, which is remembered and
 * not rebuilt on every recomposition, can read their current values when a drag happens.
 */
@Composable
internal fun PlayNumberingRowContent(
    touchReorder: Boolean,
    page: NumberingPage,
    state: PlayNumberingState,
    listState: LazyListState,
    scope: CoroutineScope,
    latestPages: State<List<ResolvedPage>>,
    latestMove: State<(String, Int) -> Unit>,
    resolved: ResolvedPage,
    requester: FocusRequester,
    index: Int,
    onRename: (pageId: String, name: String) -> Unit,
    draggingId: MutableState<String?>,
    dragY: MutableState<Float>,
    coloringId: MutableState<String?>,
    onMove: (pageId: String, toIndex: Int) -> Unit,
    pages: List<ResolvedPage>,
    deletingId: MutableState<String?>,
) {
    Column(Modifier.padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Drag handle for reordering pages by touch.
            if (touchReorder) {
                // pointerInput is keyed on page.id and state.saving, so the gesture restarts when
                // either changes. The handler object is remembered against state, page, listState,
                // scope and the two latest holders.
                Icon(
                    imageVector = Icons.Default.DragHandle,
                    contentDescription = "Drag to reorder ${page.name}",
                    modifier = Modifier
                        .size(40.dp)
                        .padding(8.dp)
                        .pointerInput(
                            page.id,
                            state.saving,
                            remember(state, page, listState, scope, latestPages, latestMove) {
                                PlayNumberingDragGesture(
                                    state = state,
                                    page = page,
                                    listState = listState,
                                    draggingIdState = draggingId,
                                    dragYState = dragY,
                                    scope = scope,
                                    latestPagesState = latestPages,
                                    latestMoveState = latestMove,
                                )
                            },
                        ),
                )
            }
            // Tapping only stores this page's id in coloringId, and whatever reads that shared
            // state acts on it.
            IconButton(
                onClick = remember(page) {
                    { coloringId.value = page.id }
                },
                enabled = !state.saving,
            ) {
                // The swatch is a 20dp circle filled with the page's own color.
                Box(Modifier.size(20.dp).background(page.color, CircleShape))
            }
            // The field shows the buffered name from state.names when one exists, so typed text
            // appears before it is saved; otherwise it falls back to page.name. A name error from
            // state takes priority over the play-limit message. Without one, a page resolving to
            // 100 plays shows the limit message, while 99 shows no error.
            NxTextField(
                value = state.names[page.id] ?: page.name,
                onValueChange = remember(onRename, page) {
                    { name: String -> onRename(page.id, name) }
                },
                label = "Page name",
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(requester)
                    .semantics { contentDescription = "Page ${index + 1} name" },
                error = state.nameErrors[page.id]
                    ?: if (resolved.plays.size > 99) {
                        "A page can hold up to 99 plays"
                    } else {
                        null
                    },
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f).padding(start = 8.dp)) {
                // The count comes from the resolved page, not the raw NumberingPage.
                Text(
                    Strings.playCount(resolved.plays.size),
                    style = MaterialTheme.typography.bodySmall,
                )
                // The range is computed from state.withBufferedNames, so unsaved renames are
                // reflected. It is kept to one monospaced line and truncated with an ellipsis.
                Text(
                    pageRange(state.withBufferedNames, page.id),
                    style = MaterialTheme.typography.bodySmall,
                    fontFamily = LocalNxFontMono.current,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Moving up targets index - 1. Because the button is disabled at index 0, onMove never
            // receives -1 from here.
            IconButton(
                onClick = remember(onMove, page, index) {
                    { onMove(page.id, index - 1) }
                },
                enabled = !state.saving && index > 0,
            ) {
                Icon(Icons.Default.ArrowUpward, contentDescription = "Move ${page.name} up")
            }
            // Moving down targets index + 1 and is disabled on the last row. With 3 pages, row 2
            // cannot ask for index 3.
            IconButton(
                onClick = remember(onMove, page, index) {
                    { onMove(page.id, index + 1) }
                },
                enabled = !state.saving && index < pages.lastIndex,
            ) {
                Icon(Icons.Default.ArrowDownward, contentDescription = "Move ${page.name} down")
            }
            // Delete is disabled with a single page and while a save is in flight.
            IconButton(
                onClick = remember(page) {
                    { deletingId.value = page.id }
                },
                enabled = !state.saving && pages.size > 1,
            ) {
                // The tap only records this page in deletingId; the row performs no removal
                // itself.
                Icon(Icons.Default.Delete, contentDescription = "Delete ${page.name}")
            }
        }
    }
}
