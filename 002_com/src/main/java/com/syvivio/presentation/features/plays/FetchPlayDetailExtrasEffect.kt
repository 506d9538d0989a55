package com.syvivio.presentation.features.plays

import com.syvivio.domain.TeamUnit

// FetchPlayDetailExtras inicial (depende da unidade da jogada).
internal fun fetchPlayDetailExtrasEffect(teamId: String?, playTeamUnit: TeamUnit?, viewModel: PlaysViewModel) {
    // Skipped until both the team and the play's unit are known, since the extras depend on the
    // unit.
    if (teamId != null && playTeamUnit != null) {
        viewModel.fetchPlayDetailExtras(teamId, playTeamUnit)
    }
}
