/*
 * Reads the team answer and, once it is a success, shows the team name as the screen subtitle
 * unless playbooks are selected.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel

/**
 * Updates screen subtitle with the team name when no item is selected.
 */
private class TeamSubtitleUpdater(
    private val teamState: State<Answer<Team>>,
    private val selectedItems: MutableState<List<PlayBook>>,
    private val appViewModel: AppViewModel,
) {
    fun updateSubtitle() {
        // Any non-success answer returns early, leaving the subtitle untouched.
        val team = (teamState.value as? Answer.Success)?.data ?: return
        // While a selection is active, the subtitle stays as it is.
        if (selectedItems.value.isEmpty()) {
            appViewModel.updateScreenSubtitle(team.name)
        }
    }
}
