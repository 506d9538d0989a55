/*
 * Handles drag-to-reorder on the playbook grid, moving the dragged play each time the pointer
 * reaches another cell. Drag start records the cell under the pointer. Each move updates the
 * edge-scroll flags and may reorder the list. Drag end and cancel reset the dragged index and both
 * scroll flags, so other code reading these states sees the drag has stopped.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

internal suspend fun PointerInputScope.detectPlayBookDragGestures(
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
            draggedIndex.value = lazyGridState.getIndexForPosition(offset.x, offset.y)
                ?.takeIf { it < items.value.size }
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
        onDrag = { change, dragAmount ->
            val panY = change.position.y
            val panX = change.position.x
            // Flag edge scrolling when the pointer is within 60px of the grid's top or bottom.
            scrollingUp.value = panY < 60f
            scrollingDown.value = panY > gridSize.value.height - 60
            change.consume()
            
            draggedIndex.value?.let { currentIndex ->
                val targetIndex = lazyGridState.getIndexForPosition(panX, panY)
                // Reorders only onto a different, existing cell; when the drag started outside any
                // item, the dragged index is null and no move happens.
                if (targetIndex != null && targetIndex != currentIndex && targetIndex < items.value.size) {
                    val mutableItems = items.value.toMutableList()
                    // Removing then inserting shifts the plays in between; for example, dragging
                    // index 1 to 3 turns [a,b,c,d] into [a,c,d,b].
                    val item = mutableItems.removeAt(currentIndex)
                    mutableItems.add(targetIndex, item)
                    items.value = mutableItems
                    // Tracking the new index makes the next move start from where the play now
                    // sits.
                    draggedIndex.value = targetIndex
                    onPlayBookUpdated(playBook.copy(plays = items.value))
                }
            }
        }
    )
}
