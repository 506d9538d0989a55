/*
 * Models the entry screen's outcomes: loading, no team, a picker over several teams, or direct
 * navigation to one team.
 */
package com.syvivio.presentation.features.entry

import com.syvivio.domain.Team

sealed class EntryState {
    object Loading : EntryState()
    data class ShowNoTeam(val showErrorBanner: Boolean = false) : EntryState()
    data class ShowPicker(val teams: List<Team>, val showErrorBanner: Boolean) : EntryState()
    data class AutoNavigate(val team: Team) : EntryState()
}
