/*
 * Chooses the entry screen and publishes it through entryState. load drains the current-team flow
 * and keeps its last result. A stored team that is not denied access becomes AutoNavigate, while a
 * denied one is cleared first. The team list flow then maps each Answer to Loading, TeamPicker or
 * Error. setCurrentTeam only persists a choice.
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EntryViewModel(
    private val getTeamsUseCase: GetTeamsUseCase,
    private val getCurrentTeamUseCase: GetCurrentTeamUseCase,
    private val setCurrentTeamUseCase: SetCurrentTeamUseCase,
    private val entitlements: Entitlements,
) : ViewModel() {

    /**
     * Stays Loading until load emits.
     */
    private val _entryState = MutableStateFlow<EntryState>(EntryState.Loading)
    val entryState: StateFlow<EntryState> = _entryState.asStateFlow()

    /**
     * Live per-team access map from Entitlements.
     */
    val teamAccess: StateFlow<Map<String, TeamAccess>> = entitlements.teamAccess

    /** Access for the given team, as reported by Entitlements. */
    fun accessFor(teamId: String): TeamAccess? = entitlements.accessFor(teamId)

    fun load() {
        viewModelScope.launch(Dispatchers.Default) {
            var getCurrentTeamResult: Answer<*>? = null
            // Only the last emission is kept, and load waits here until this flow completes before
            // doing anything else.
            getCurrentTeamUseCase().collect { result ->
                getCurrentTeamResult = result
            }
            // An Error, a Loading or a non-Team payload yields null, which skips auto-navigation
            // and goes on to the picker.
            val autoNavigateTeam = (getCurrentTeamResult as? Answer.Success<*>)?.data as Team?

            autoNavigateTeam?.let { team ->
                // A persisted team whose access is denied must not be opened automatically; clear
                // it and fall through to the picker instead.
                if (entitlements.accessFor(team.id)?.isDenied == true) {
                    // Awaited before teams are read; a denied team leaves the banner flag false
                    // because its result was a Success.
                    setCurrentTeamUseCase(null).collect { /* ignore result */ }
                } else {
                    _entryState.value = EntryState.AutoNavigate(team)
                    return@launch
                }
            }

            // Show a one-shot banner on the picker when the current team could not be found.
            val showTeamUnavailableError =
                (getCurrentTeamResult as? Answer.Error)?.message == "Team not found"

            // Every emission overwrites entryState, so a Loading that arrives after a TeamPicker
            // shows loading again.
            getTeamsUseCase(GetTeamsUseCase.Params(true)).collect { result ->
                _entryState.value = when (result) {
                    is Answer.Loading -> EntryState.Loading
                    is Answer.Success<*> -> {
                        // Non-list data becomes an empty list, which still gives a TeamPicker with
                        // no teams.
                        val teams = result.data as? List<Team> ?: emptyList()
                        if (teams.isEmpty()) EntryState.TeamPicker(
                            emptyList(),
                            showTeamUnavailableError,
                        ) else EntryState.TeamPicker(teams, showTeamUnavailableError)
                    }
                    is Answer.Error -> EntryState.Error(result.message ?: "Failed to load teams")
                }
            }
        }
    }

    fun setCurrentTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            // Runs on Dispatchers.Default and discards every emitted result, so failures are not
            // surfaced.
            setCurrentTeamUseCase(team).collect { }
        }
    }
}
