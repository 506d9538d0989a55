/*
 * Turns pointer drags over a lazy grid into live reordering of a playbook's plays. A drag start
 * records the grid index under the pointer in draggedIndex. Each move sets the scrollingUp and
 * scrollingDown flags from the pointer's distance to the grid edges. When the pointer reaches
 * another valid index, the move relocates the item, updates items and draggedIndex, and reports a
 * copied playbook. Ending or cancelling the drag clears the index and both flags, so every holder
 * is shared state the caller supplies.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

private suspend fun PointerInputScope.dragToReorder(
    lazyGridState: LazyGridState,
    draggedIndex: MutableState<Int?>,
    scrollingUp: MutableState<Boolean>,
    scrollingDown: MutableState<Boolean>,
    gridSize: MutableState<IntSize>,
    onPlayBookUpdated: (PlayBook) -> Unit,
    playBook: PlayBook,
    items: MutableState<List<Play>>
) {
    detectDragGestures(
        onDragStart = { offset ->
            updateDraggedIndex(lazyGridState, draggedIndex, offset)
        },
        onDragEnd = {
            draggedIndex.value = null
            scrollingUp.value = false
            scrollingDown.value = false
        },
        onDragCancel = {
            draggedIndex.value = null
            scrollingUp.value = false
            scrollingDown.value = false
        },
        onDrag = { change, offset ->
            onDragMove(
                scrollingUp,
                gridSize,
                scrollingDown,
                draggedIndex,
                lazyGridState,
                onPlayBookUpdated,
                playBook,
                items,
                change,
                offset
            )
        }
    )
}

private fun updateDraggedIndex(
    lazyGridState: LazyGridState,
    draggedIndex: MutableState<Int?>,
    offset: Offset
) {
    // A null result leaves nothing dragged, so later moves in this gesture reorder nothing.
    draggedIndex.value = lazyGridState.getIndexForPosition(offset.x, offset.y)
}

private fun onDragMove(
    scrollingUp: MutableState<Boolean>,
    gridSize: MutableState<IntSize>,
    scrollingDown: MutableState<Boolean>,
    draggedIndex: MutableState<Int?>,
    lazyGridState: LazyGridState,
    onPlayBookUpdated: (PlayBook) -> Unit,
    playBook: PlayBook,
    items: MutableState<List<Play>>,
    change: PointerInputChange,
    offset: Offset
) {
    // Auto-scroll while the pointer is within 60px of the grid's top or bottom edge
    scrollingUp.value = change.position.y < 60f
    // With a height of 1000, y = 950 sets scrollingDown and y = 30 sets scrollingUp. Both flags
    // can be true at once if the height is under 120.
    scrollingDown.value = change.position.y > gridSize.value.height - 60
    // Marks the move as consumed so other pointer handlers treat it as used.
    change.consume()
    draggedIndex.value?.let { fromIndex ->
        val targetIndex = lazyGridState.getIndexForPosition(change.position.x, change.position.y)
        if (targetIndex != null && targetIndex != fromIndex && targetIndex < items.value.size) {
            val mutableItems = items.value.toMutableList()
            // The removal shifts later items, so the moved item ends exactly at targetIndex. For
            // example, [A,B,C,D] moved from 1 to 3 gives [A,C,D,B].
            mutableItems.add(targetIndex, mutableItems.removeAt(fromIndex))
            items.value = mutableItems
            // Following the item's new position keeps the next move from swapping it back.
            draggedIndex.value = targetIndex
            // Reports on every crossing, not only on drop, copying the playbook captured when the
            // gesture began.
            onPlayBookUpdated(playBook.copy(plays = items.value))
        }
    }
}
