/*
 * Renders one play card of a lazy grid per index. It reads the shared category filter and dragged
 * index states, wraps both callbacks in remembered actions, and passes the play with its display
 * position and flags to BuilderPlayCard.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team

private class ItemContent(
    private val items: List<Any?>,
    private val team: Team,
    private val canEdit: Boolean,
    private val onPlayClicked: (Play) -> Unit,
    private val onPlayBookUpdated: (PlayBook) -> Unit,
    private val playBook: PlayBook,
    private val itemsDelegate: MutableState<List<Any?>>,
    private val activeCategoryDelegate: MutableState<String?>,
    private val draggedIndexDelegate: MutableState<Int?>,
): @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every entry at this index must be a Play; any other value throws ClassCastException.
        val play = items[index] as Play
        val activeCat = activeCategoryDelegate.value
        // A null active category shows every play; otherwise a play is visible only if one of its
        // categories has exactly that name.
        val isVisible = activeCat == null || play.categories.any {
            it.name == activeCat
        }
        val isDragging = draggedIndexDelegate.value == index
        val onClicked = remember(onPlayClicked, play) {
            PlayClickAction(onPlayClicked, play)
        }
        // Rebuilt only when one of these four keys changes; otherwise the same action is reused
        // across recompositions.
        val onUpdated = remember(onPlayBookUpdated, playBook, itemsDelegate, play) {
            PlayUpdateAction(
                onPlayBookUpdated,
                playBook,
                itemsDelegate,
                play,
            )
        }
        // Shifted by one, so the first grid item is shown as 1.
        BuilderPlayCard(
            play = play,
            index = index + 1,
            team = team,
            canEdit = canEdit,
            isDragging = isDragging,
            isVisible = isVisible,
            onPlayClick = onClicked,
            onPlayUpdated = onUpdated,
        )
    }
}
