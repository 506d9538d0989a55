/*
 * A closed set of states: still loading, go straight to one team, offer a list of teams with an
 * optional error banner, or no team.
 */
package com.syvivio.presentation.features.entry

import com.syvivio.domain.Team

sealed class EntryState {
    object Loading : EntryState()
    data class AutoNavigate(val team: Team) : EntryState()
    data class ShowPicker(
        val teams: List<Team>,
        val showErrorBanner: Boolean
    ) : EntryState()
    object ShowNoTeam : EntryState()
}
