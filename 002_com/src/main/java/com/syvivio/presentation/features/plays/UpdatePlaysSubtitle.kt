/*
 * Sets the screen subtitle to the play count and team name, but only for loaded data while no
 * plays are selected.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.Strings

internal fun updatePlaysSubtitle(
    dataState: State<Answer<PlaysViewModel.PlaysListUIData>?>,
    selectedItems: MutableState<List<Play>>,
    appViewModel: AppViewModel
) {
    // A null answer or any Answer other than Success yields null, so the subtitle stays unchanged.
    val data = (dataState.value as? Answer.Success)?.data
    if (data != null && selectedItems.value.isEmpty()) {
        // With 12 plays, this joins playCount(12), " · " and the team's name.
        appViewModel.updateScreenSubtitle(Strings.playCount(data.allPlays.size) + " · " + data.team.name)
    }
}
