/*
 * Handles long-press drag reordering of a playbook's plays inside a lazy grid. A long press
 * records the index under the pointer as the dragged item. Each drag event then sets the edge
 * flags that the autoScroll loops read, and when the pointer reaches a different index the item is
 * moved within the shared items list. Ending or cancelling clears the dragged index and the
 * offset. Each move reports a copied PlayBook carrying the new order.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

suspend fun PointerInputScope.detectDragGestures(
    lazyGridState: LazyGridState,
    draggedItemIndex: MutableState<Int?>,
    dragOffset: MutableState<Float>,
    scrollingUp: MutableState<Boolean>,
    gridSize: MutableState<IntSize>,
    scrollingDown: MutableState<Boolean>,
    itemSize: Int,
    onPlayBookUpdated: (PlayBook) -> Unit,
    playBook: PlayBook,
    items: MutableState<List<Play>>
) {
    detectDragGesturesAfterLongPress(
        onDragStart = { offset ->
            val index = getIndexForPosition(lazyGridState, offset.x, offset.y)
            draggedItemIndex.value = index
            dragOffset.value = 0f
        },
        onDragEnd = {
            draggedItemIndex.value = null
            dragOffset.value = 0f
        },
        onDragCancel = {
            draggedItemIndex.value = null
            dragOffset.value = 0f
        },
        onDrag = { change, dragAmount ->
            // Auto-scroll while the pointer is within 200px of the top or bottom edge
            scrollingUp.value = change.position.y < 200
            scrollingDown.value = change.position.y > gridSize.value.height - 200
            change.consume()

            val currentDraggedIndex = draggedItemIndex.value
            if (currentDraggedIndex != null) {
                // Accumulates vertical drag distance since the last reorder.
                dragOffset.value = dragOffset.value + dragAmount.y

                val targetIndex = getIndexForPosition(
                    lazyGridState,
                    change.position.x,
                    change.position.y
                )

                // Skips null hits, the item's own slot and indices past the list end.
                if (targetIndex != null && currentDraggedIndex != targetIndex && targetIndex < items.value.size) {
                    val newList = items.value.toMutableList()
                    val item = newList.removeAt(currentDraggedIndex)
                    newList.add(targetIndex, item)
                    items.value = newList
                    draggedItemIndex.value = targetIndex

                    // Rebases the offset onto the new slot: moving from index 2 to 4 with itemSize
                    // 100 subtracts 200.
                    dragOffset.value -= (targetIndex - currentDraggedIndex) * itemSize

                    // Reports after every move, not only when the drag ends.
                    onPlayBookUpdated(playBook.copy(plays = items.value))
                }
            }
        }
    )
}
