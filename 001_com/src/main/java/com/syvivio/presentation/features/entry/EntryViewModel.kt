/*
 * Picks the first screen to show on entry, publishing it through a single state flow that starts
 * at Loading. load() first drains the current-team flow and auto-navigates to that team unless its
 * entitlement is denied. Otherwise it clears the team and fetches the team list once, emitting
 * either a picker or the no-team state. setCurrentTeam stores a chosen team in the background, and
 * team access is read straight from Entitlements.
 */
package com.syvivio.presentation.features.entry

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.TeamAccess
import com.syvivio.usecases.GetCurrentTeamUseCase
import com.syvivio.usecases.GetTeamsUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EntryViewModel(
    private val getTeamsUseCase: GetTeamsUseCase,
    private val getCurrentTeamUseCase: GetCurrentTeamUseCase,
    private val setCurrentTeamUseCase: SetCurrentTeamUseCase,
    private val entitlements: Entitlements,
) : ViewModel() {
    private val _entryState = MutableStateFlow<EntryState>(EntryState.Loading)
    val entryState: StateFlow<EntryState> = _entryState.asStateFlow()

    val teamAccess: StateFlow<Map<String, TeamAccess>> = entitlements.teamAccess

    fun accessFor(teamId: String): TeamAccess? = entitlements.accessFor(teamId)

    fun load() {
        viewModelScope.launch(Dispatchers.Default) {
            var currentTeamResult: Answer<Team>? = null
            // collect runs until the flow completes, so only the last non-Loading answer is kept,
            // while each Loading answer resets the state to Loading.
            getCurrentTeamUseCase().collect { answer ->
                when (answer) {
                    is Answer.Loading -> _entryState.value = EntryState.Loading
                    else -> currentTeamResult = answer
                }
            }
            var teamFromCurrent: Team? = (currentTeamResult as? Answer.Success)?.data
            if (teamFromCurrent != null) {
                val access = entitlements.accessFor(teamFromCurrent.id)
                // A null access, meaning the team has no entry, counts as not denied, so that team
                // is still auto-navigated.
                if (access?.isDenied() == true) {
                    // A denied team is cleared and the user picks another one
                    setCurrentTeamUseCase(null).collect { }
                } else {
                    _entryState.value = EntryState.AutoNavigate(teamFromCurrent)
                    // Returning here skips the team-list fetch entirely.
                    return@launch
                }
            }
            // The banner shows only when the lookup failed with exactly this message; a denied
            // team that was cleared came from a Success, so it gets no banner.
            val showErrorBanner =
                (currentTeamResult as? Answer.Error)?.message == "Team not found"
            getTeamsUseCase(GetTeamsUseCase.Params(singleFetch = true)).collect { teamsAnswer ->
                when (teamsAnswer) {
                    is Answer.Loading -> { }
                    is Answer.Success -> {
                        val teams = teamsAnswer.data
                        _entryState.value =
                            if (teams.isEmpty()) {
                                EntryState.ShowNoTeam
                            } else {
                                EntryState.ShowPicker(teams, showErrorBanner = showErrorBanner)
                            }
                    }
                    else -> { _entryState.value = EntryState.ShowNoTeam }
                }
            }
        }
    }

    fun setCurrentTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            // The empty collect only drives the flow to completion, and its answers are ignored.
            setCurrentTeamUseCase(team).collect { }
        }
    }
}
