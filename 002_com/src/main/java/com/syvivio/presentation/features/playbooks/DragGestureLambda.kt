/*
 * Lets the user reorder a playbook's plays by dragging over a lazy grid. invoke runs a drag
 * detector on the given pointer scope. Drag start records the grid index under the finger. Each
 * move shifts the held play into the index now under the finger and reports a copied PlayBook. End
 * or cancel clears the held index. All progress lives in the shared MutableState fields, which any
 * reader of them sees as they change.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

internal class DragGestureLambda(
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
        pointerInputScope.detectDragGestures(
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
                    // dragOffset adds up the vertical movement since the held play last changed
                    // index, and is reset to zero when a drag starts, ends or is cancelled.
                    dragOffset.value = dragOffset.value + dragAmount.y
                    val newIndex = lazyGridState.getIndexForPosition(change.position.x, y)

                    // Nothing moves while the finger stays over the held play's own cell or over a
                    // point that yields no index.
                    if (newIndex != null && currentIndex != newIndex) {
                        if (newIndex < items.value.size) {
                            val newItems = items.value.toMutableList()
                            val item = newItems.removeAt(currentIndex)
                            newItems.add(newIndex, item)
                            items.value = newItems
                            draggedItemIndex.value = newIndex
                            // The distance the play just moved is taken back out: with itemSize
                            // 100, an offset of 230 and a move from index 2 to 4, the offset
                            // becomes 230 - 2 * 100 = 30.
                            dragOffset.value = dragOffset.value - (newIndex - currentIndex) * itemSize
                            // The copy carries the whole reordered list, so each step reports the
                            // full new order, while the playBook field itself stays as it was
                            // passed in.
                            onPlayBookUpdated(playBook.copy(plays = items.value))
                        }
                    }
                }
            }
        )
    }
}
