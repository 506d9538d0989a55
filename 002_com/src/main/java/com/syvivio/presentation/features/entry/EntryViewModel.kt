package com.syvivio.presentation.features.entry

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.TeamAccess
import com.syvivio.usecases.GetCurrentTeamUseCase
import com.syvivio.usecases.GetTeamsSyncStateUseCase
import com.syvivio.usecases.GetTeamsUseCase
import com.syvivio.usecases.RefreshTeamsUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class EntryViewModel(
    private val getTeamsUseCase: GetTeamsUseCase,
    private val getCurrentTeamUseCase: GetCurrentTeamUseCase,
    private val setCurrentTeamUseCase: SetCurrentTeamUseCase,
    private val getTeamsSyncStateUseCase: GetTeamsSyncStateUseCase,
    private val refreshTeamsUseCase: com.syvivio.usecases.RefreshTeamsUseCase,
    private val entitlements: com.syvivio.domain.base.Entitlements,
) : ViewModel() {

    private val _entryState = MutableStateFlow<EntryState>(EntryState.Loading)

    private var loadJob: Job? = null

    /** UI state for the entry screen. See [EntryState]. */
    val entryState: StateFlow<EntryState> = _entryState.asStateFlow()

    /** Per-team access map, forwarded from [Entitlements]. */
    val teamAccess: StateFlow<Map<String, TeamAccess>> = entitlements.teamAccess

    /** The current access for one team, or null if unknown. */
    fun accessFor(teamId: String): TeamAccess? = entitlements.accessFor(teamId)

    /**
     * Seed the screen. Checks the last-used team first:
     * 1. last-used resolves and isn't denied → AutoNavigate, skip the picker;
     * 2. last-used is denied → clear it as current and show the picker;
     * 3. otherwise show the picker, backed by the local teams list ([GetTeamsUseCase]) combined
     *    with the team sync state ([GetTeamsSyncStateUseCase]).
     * With [openLastTeam] false (coming back to pick another team) step 1 shows the picker too.
     */
    fun load(openLastTeam: Boolean = true) {
        // Both the collection and the later state writes run off the main thread, which
        // MutableStateFlow allows.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            // Resolve the last-used team first.
            var resolved: Answer<Team>? = null
            // Collecting to completion keeps only the last emission, so the decision waits until
            // the current-team flow finishes and ignores any intermediate Loading.
            getCurrentTeamUseCase().collect { resolved = it }
            val resolvedTeam = (resolved as? Answer.Success)?.data
            if (resolvedTeam != null) {
                // A denied team is cleared as current, then the picker is shown.
                if (entitlements.accessFor(resolvedTeam.id)?.isDenied == true) {
                    // Collected with an empty body only to run the clear; the picker combine below
                    // starts after the clear completes.
                    setCurrentTeamUseCase(null).collect { }
                } else if (openLastTeam) {
                    _entryState.value = EntryState.AutoNavigate(resolvedTeam)
                    // Returning skips the picker combine entirely, so entryState stays
                    // AutoNavigate and never changes to ShowPicker.
                    return@launch
                }
            }
            // Only a missing team shows the error banner.
            val showErrorBanner = (resolved as? Answer.Error)?.message == "Team not found"

            // Picker backed by the local teams list and the sync state; transient (null) states are skipped.
            combine(
                getTeamsUseCase(GetTeamsUseCase.Params(onlyVisible = true)),
                getTeamsSyncStateUseCase.state,
            ) { teamsAnswer, syncState -> stateFor(teamsAnswer, syncState, showErrorBanner) }
                .collect { it?.let { state -> _entryState.value = state } }
        }
    }

    /**
     * Builds the picker state from one local-teams emission and the team sync state. Returns
     * null for transient states.
     */
    internal fun stateFor(
        teamsAnswer: Answer<List<Team>>,
        syncState: Answer<Int>?,
        showErrorBanner: Boolean,
    ): EntryState? =
        when (teamsAnswer) {
            is Answer.Loading -> null
            is Answer.Success -> {
                // Any team already present in the local list is pickable, whatever the sync state.
                if (teamsAnswer.data.isNotEmpty()) {
                    // The banner flag only marks this picker state; the empty-list states ignore
                    // it and take their error from the sync state.
                    EntryState.ShowPicker(teams = teamsAnswer.data, showErrorBanner = showErrorBanner)
                } else {
                    // No local teams: keep loading while the sync is in flight or reports a
                    // positive count; otherwise show the no-team card.
                    when (syncState) {
                        is Answer.Loading -> EntryState.Loading
                        is Answer.Success -> {
                            // A positive count with an empty local list means teams exist but have
                            // not reached local storage yet, so the screen keeps loading instead
                            // of flashing the no-team card.
                            if (syncState.data > 0) {
                                EntryState.Loading
                            } else {
                                // A successful sync that reports zero teams is not a failure, so
                                // no error is shown.
                                EntryState.ShowNoTeam(showErrorBanner = false)
                            }
                        }
                        else -> EntryState.ShowNoTeam(showErrorBanner = syncState.isFailedSync())
                    }
                }
            }
            else -> EntryState.ShowNoTeam(showErrorBanner = syncState.isFailedSync())
        }

    /**
     * Loading and Success both count as not failed.
     */
    private fun Answer<Int>?.isFailedSync(): Boolean =
        this is Answer.Error || this is Answer.NetworkError || this is Answer.UnknownError

    /** Re-runs the team sync. */
    fun retryTeamSync() {
        viewModelScope.launch(Dispatchers.Default) {
            // The result is discarded; new teams and sync progress reach the screen through the
            // flows combined in load.
            refreshTeamsUseCase().collect { }
        }
    }

    /** Persists [team] as the user's current one. */
    fun setCurrentTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            // The outcome is not reflected in entryState.
            setCurrentTeamUseCase(team).collect { }
        }
    }
}
