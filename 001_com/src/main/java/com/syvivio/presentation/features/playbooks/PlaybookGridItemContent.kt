/*
 * Renders the play card at a given index of a lazy playbook grid. It compares that index with the
 * shared drag index to flag the card being dragged. It checks the play against the active category
 * filter. It also remembers click and update callbacks so they are rebuilt only when their inputs
 * change.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team

internal class PlaybookGridItemContent(
    private val items: List<Play>,
    private val activeCategory: String?,
    private val canEdit: Boolean,
    private val team: Team,
    private val onPlayClicked: (Play) -> Unit,
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val draggedItemIndex: MutableState<Int?>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val play = items[index]
        val isBeingDragged = draggedItemIndex.value == index
        // A null category means no filter, so every play matches; otherwise one category with an
        // equal name is enough.
        val isMatchingFilter = activeCategory == null || play.categories.any { category ->
            category.name == activeCategory
        }
        val onClick = remember(onPlayClicked, play) { playCardClickAction(onPlayClicked, play) }
        // The index is a key, so a play that moves gets an update callback bound to its new
        // position.
        val onUpdated = remember(onPlayBookUpdated, playBook, index) {
            playBookUpdateAction(onPlayBookUpdated, playBook, index)
        }
        // The card gets a 1-based position, so index 0 is passed as 1.
        PlaybookGridPlayCard(play, index + 1, canEdit, isBeingDragged, isMatchingFilter, team, onClick, onUpdated)
    }
}
