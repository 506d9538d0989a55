/*
 * Turns drag gestures on a lazy grid into live reordering of plays. Drag start records the index
 * found under the pointer, and end or cancel clears it. Each move sets the caller's auto-scroll
 * flags. When the pointer is over a different valid index, each move also shifts the dragged play
 * there, stores the new list and index, and reports a copy of the given playbook. All state lives
 * in the caller's MutableState holders, which are read and written in place.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

internal suspend fun PointerInputScope.detectDraggableLazyGridGestures(
    lazyGridState: LazyGridState,
    draggedItemIndex: MutableState<Int?>,
    dragOffset: MutableState<Float>,
    scrollingUp: MutableState<Boolean>,
    gridSize: MutableState<IntSize>,
    scrollingDown: MutableState<Boolean>,
    itemSize: Int,
    onPlayBookUpdated: (PlayBook) -> Unit,
    playBook: PlayBook,
    items: MutableState<List<Play>>,
) {
    detectDragGestures(
        onDragStart = { offset ->
            draggedItemIndex.value = lazyGridState.getIndexForPosition(offset.x, offset.y)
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
        onDrag = { change, amount ->
            // Auto-scroll when the pointer is within 200 px of the top or bottom edge
            scrollingUp.value = change.position.y < 200f
            scrollingDown.value = change.position.y > gridSize.value.height - 200
            change.consume()

            draggedItemIndex.value?.let { fromIndex ->
                dragOffset.value += amount.y
                val toIndex = lazyGridState.getIndexForPosition(change.position.x, change.position.y)

                // A null index, the same slot or an index past the end leaves the order unchanged,
                // and only the offset keeps growing.
                if (toIndex != null && fromIndex != toIndex && toIndex < items.value.size) {
                    val reordered =
                        items.value.toMutableList().apply {
                            // removeAt runs first, so toIndex applies to the shortened list:
                            // moving 1 to 3 in [a,b,c,d] gives [a,c,d,b].
                            add(toIndex, removeAt(fromIndex))
                        }
                    items.value = reordered
                    // Later moves start from the new slot; with itemSize 100, moving 1 to 3
                    // subtracts 200 from the offset.
                    draggedItemIndex.value = toIndex
                    // Compensate the offset for the distance the item moved in the list
                    dragOffset.value -= (toIndex - fromIndex) * itemSize
                    onPlayBookUpdated(playBook.copy(plays = reordered))
                }
            }
        },
    )
}
