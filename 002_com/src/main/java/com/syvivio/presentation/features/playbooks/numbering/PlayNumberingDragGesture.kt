/*
 * Lets a user long-press a page row and drag it to reorder the list, reporting each new position
 * through a move callback. dragYState holds the drag position in the list's item-offset
 * coordinates, and draggingIdState marks the dragged page until the drag ends or is cancelled.
 * Pages and the move callback are read through State objects, so each drag event sees their
 * current values.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.syvivio.domain.numbering.NumberingPage
import com.syvivio.domain.numbering.ResolvedPage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlayNumberingDragGesture(
    private val state: PlayNumberingState,
    private val page: NumberingPage,
    private val listState: LazyListState,
    private val draggingIdState: MutableState<String?>,
    private val dragYState: MutableState<Float>,
    private val scope: CoroutineScope,
    private val latestPagesState: State<List<ResolvedPage>>,
    private val latestMoveState: State<(String, Int) -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // While saving is true, no gesture detection is set up, so no reorder can start.
        if (!state.saving) {
            // On start, dragY is set to the row's centre: offset 200 and size 100 give 250. A row
            // that is not visible gives 0.
            detectDragGesturesAfterLongPress(
                onDragStart = {
                    draggingIdState.value = page.id
                    val item = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == page.id }
                    dragYState.value = (item?.offset ?: 0) + (item?.size ?: 0) / 2f
                },
                onDragEnd = { draggingIdState.value = null },
                onDragCancel = { draggingIdState.value = null },
                onDrag = { change, offset ->
                    change.consume()
                    dragYState.value += offset.y
                    val layout = listState.layoutInfo
                    // Auto-scroll while the drag is near either edge of the viewport
                    if (dragYState.value > layout.viewportEndOffset - 48 ||
                        dragYState.value < layout.viewportStartOffset + 48
                    ) {
                        // Scrolling by the same delta moves the content under a pointer that stays
                        // near the edge, so the row found beneath it changes.
                        scope.launch { listState.scrollBy(offset.y) }
                    }
                    val target = listState.layoutInfo.visibleItemsInfo.firstOrNull { item ->
                        val key = item.key
                        // A row counts as the drop target only if its key is a current page id and
                        // its span contains dragY.
                        key is String &&
                            latestPagesState.value.any { it.page.id == key } &&
                            dragYState.value >= item.offset &&
                            dragYState.value < item.offset + item.size
                    }
                    val targetIndex = latestPagesState.value.indexOfFirst { it.page.id == target?.key }
                    val from = latestPagesState.value.indexOfFirst { it.page.id == page.id }
                    if (targetIndex >= 0 && targetIndex != from) {
                        // After a move the dragged page sits at targetIndex, so no further call
                        // happens until dragY enters another row.
                        latestMoveState.value.invoke(page.id, targetIndex)
                    }
                },
            )
        }
    }
}
