/*
 * Lets the user reorder a playbook's plays by dragging them inside a lazy grid. When a drag
 * starts, it records the index that lazyGridState.getIndexForPosition returns for the pointer.
 * Each move puts the dragged play at the index now under the pointer, writes the reordered list to
 * the shared items state and reports a copied playbook. A pointer within 60 px of the grid's top
 * or bottom sets scrollingUp or scrollingDown, and autoScroll keeps scrolling while scrollingDown
 * holds. Ending or cancelling the drag clears both flags and the dragged index.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

internal suspend fun PointerInputScope.detectPlayBookDrag(
    lazyGridState: LazyGridState,
    draggedIndex: MutableState<Int?>,
    scrollingUp: MutableState<Boolean>,
    scrollingDown: MutableState<Boolean>,
    gridSize: MutableState<IntSize>,
    onPlayBookUpdated: (PlayBook) -> Unit,
    playBook: PlayBook,
    items: MutableState<List<Play>>,
) {
    detectDragGestures(
        onDragStart = { offset ->
            draggedIndex.value = lazyGridState.getIndexForPosition(offset.x, offset.y)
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
        onDrag = { change, _ ->
            scrollingUp.value = change.position.y < 60f
            scrollingDown.value = change.position.y > gridSize.value.height - 60

            change.consume()
            draggedIndex.value?.let { fromIndex ->
                val toIndex = lazyGridState.getIndexForPosition(change.position.x, change.position.y)
                // toIndex is null when no item lies under the pointer, and the size check keeps
                // add from throwing past the list end.
                if (toIndex != null && toIndex != fromIndex && toIndex < items.value.size) {
                    items.value = items.value.toMutableList().apply {
                        // removeAt runs first, so moving index 1 to index 3 in [A, B, C, D] gives
                        // [A, C, D, B].
                        add(toIndex, removeAt(fromIndex))
                    }
                    // The next move then starts from the play's new slot, not from where the drag
                    // began.
                    draggedIndex.value = toIndex
                    // Only the items of the captured playBook are replaced; its other fields stay
                    // as they were when the gesture began.
                    onPlayBookUpdated(playBook.copy(items = items.value))
                }
            }
        }
    )
}
