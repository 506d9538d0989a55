/*
 * Runs the same reordering as the plain drag handler, but only after a long press. The finger
 * position chooses which play is held. Moves over another grid index shift that play there in the
 * shared items state and report a PlayBook copy with the new order. End or cancel clears the held
 * index and offset. Flags for nearing the top or bottom edge are updated on every move.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

internal class LongPressDragGestureLambda(
    private val lazyGridState: LazyGridState,
    private val draggedItemIndex: MutableState<Int?>,
    private val dragOffset: MutableState<Float>,
    private val scrollingUp: MutableState<Boolean>,
    private val gridSize: MutableState<IntSize>,
    private val scrollingDown: MutableState<Boolean>,
    private val itemSize: Int,
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val items: MutableState<List<Play>>
) {
    suspend operator fun invoke(pointerInputScope: PointerInputScope) {
        // Tracking begins only once the finger has been held down long enough to count as a long
        // press, so short swipes never start a reorder.
        pointerInputScope.detectDragGesturesAfterLongPress(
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
            onDrag = { change, dragAmount ->
                val y = change.position.y
                scrollingUp.value = y < 200f
                scrollingDown.value = y > gridSize.value.height - 200

                change.consume()
                val currentIndex = draggedItemIndex.value
                if (currentIndex != null) {
                    // The offset grows with each vertical step and is only reduced when the held
                    // play jumps to a new slot.
                    dragOffset.value = dragOffset.value + dragAmount.y
                    val newIndex = lazyGridState.getIndexForPosition(change.position.x, y)

                    // A null index or the play's own slot leaves the list untouched for this move.
                    if (newIndex != null && currentIndex != newIndex) {
                        // Prevent index out of bounds if newIndex is beyond the list size
                        if (newIndex < items.value.size) {
                            val newItems = items.value.toMutableList()
                            val item = newItems.removeAt(currentIndex)
                            newItems.add(newIndex, item)
                            // Assigning a new list rather than changing the old one in place is
                            // what makes the state change visible to readers of items.
                            items.value = newItems
                            draggedItemIndex.value = newIndex
                            dragOffset.value = dragOffset.value - (newIndex - currentIndex) * itemSize
                            // Each accepted move reports at once, so one long drag across several
                            // cells sends several updates.
                            onPlayBookUpdated(playBook.copy(plays = items.value))
                        }
                    }
                }
            }
        )
    }
}
