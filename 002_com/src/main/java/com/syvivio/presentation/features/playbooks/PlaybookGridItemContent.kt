/*
 * Renders one grid cell as a PlaybookGridPlayCard, deriving its drag and filter flags from the
 * shared drag state and the active category.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.syvivio.domain.Play
import com.syvivio.domain.Team

private class PlaybookGridItemContent(
    private val items: List<Any?>,
    private val activeCategory: String?,
    private val canEdit: Boolean,
    private val team: Team?,
    private val onPlayClicked: (Play) -> Unit,
    private val onRemovePlay: (Play) -> Unit,
    private val draggedItemIndexState: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        itemIndex: Int,
    ) {
        // Assumes the item at this index is a Play; any other item throws ClassCastException.
        val play = items[itemIndex] as Play
        val isDragging = draggedItemIndexState.value == itemIndex
        // A null category turns filtering off; otherwise a play matches when any category name
        // equals it.
        val matchesFilter =
            activeCategory == null || play.categories.any { it.name == activeCategory }
        // Numbers are one-based, so index 0 shows as play 1; the click and remove lambdas are
        // remembered per callback and play.
        PlaybookGridPlayCard(
            play = play,
            playNumber = itemIndex + 1,
            isDragging = isDragging,
            matchesFilter = matchesFilter,
            canEdit = canEdit,
            team = team,
            onClick =
                remember(onPlayClicked, play) { { onPlayClicked(play) } },
            onRemove =
                remember(onRemovePlay, play) { { onRemovePlay(play) } },
        )
    }
}
