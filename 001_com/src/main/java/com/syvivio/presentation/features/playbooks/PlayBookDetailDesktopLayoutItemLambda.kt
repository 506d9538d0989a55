/*
 * Renders one playbook play as a grid card, flagging whether it fits the active category filter
 * and whether it is the dragged cell; removing it writes a new list into the shared itemsState and
 * reports a playbook copy holding that list.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team

internal class PlayBookDetailDesktopLayoutItemLambda(
    private val items: List<Play>,
    private val team: Team,
    private val canEdit: Boolean,
    private val onPlayClicked: (Play) -> Unit,
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val itemsState: MutableState<List<Play>>,
    private val activeCategoryState: MutableState<String?>,
    private val draggedIndexState: MutableState<Int?>
) {
    @Composable fun invoke(scope: LazyGridItemScope, index: Int) {
        // Index must be within items, the list given at construction, not the current itemsState
        // value.
        val play = items[index]
        // With no active category filter every play matches.
        val matches = activeCategoryState.value?.let { cat -> play.categories.any { it.name == cat } } ?: true
        val isDrag = draggedIndexState.value == index
        val onClick = remember(onPlayClicked, play) { { onPlayClicked(play) } }
        // The lambda reads itemsState.value when invoked, so removal works on the latest list.
        val onRemove = remember(onPlayBookUpdated, playBook, itemsState, play) {
            {
                val newItems = itemsState.value.toMutableList()
                // Removes only the first element equal to play.
                newItems.remove(play)
                itemsState.value = newItems
                onPlayBookUpdated(playBook.copy(plays = newItems))
            }
        }
        // Passes a one-based number, so index 0 gives 1.
        BuilderPlayCard(play, index + 1, team, canEdit, isDrag, matches,
            onClick,
            onRemove)
    }
}
