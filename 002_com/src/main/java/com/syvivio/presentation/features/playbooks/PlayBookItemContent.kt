/*
 * Renders the play card for one lazy-grid index, flagging whether it matches the active category
 * and letting the card drop its play from the roster order.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team

/**
 * Used directly as the grid's per-index content lambda.
 */
internal class PlayBookItemContent(
    private val items: List<Play>,
    private val team: Team,
    private val canEdit: Boolean,
    private val onPlayClicked: (Play) -> Unit,
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val itemsState: MutableState<List<Play>>,
    private val activeCategoryState: MutableState<String?>,
    private val draggedIndexState: MutableState<Int?>
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val play = items[index]
        // A null active category means no filter, so every play passes; otherwise any category
        // with that exact name matches.
        val isFiltered = activeCategoryState.value == null || 
            play.categories.any { it.name == activeCategoryState.value }

        BuilderPlayCard(
            play = play,
            index = index + 1,
            team = team,
            canEdit = canEdit,
            isDragging = draggedIndexState.value == index,
            isFiltered = isFiltered,
            onClick = { onPlayClicked(play) },
            onPlayBookUpdated = {
                val updatedPlays = itemsState.value - play
                val updatedBook = playBook.copy(
                    rosterOrder = updatedPlays.map { it.id }
                )
                itemsState.value = updatedPlays
                onPlayBookUpdated(updatedBook)
            }
        )
    }
}
