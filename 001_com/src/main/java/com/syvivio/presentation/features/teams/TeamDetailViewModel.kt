/*
 * Holds the state of a team detail screen as read-only StateFlows, each backed by a private or
 * internal mutable flow that this class writes to. fetchTeamData is the entry point. It collects
 * the full fetch, and every answer that is not Loading starts four further loads: the team, its
 * schedule, its publications, and a catalog of plays, playbooks and routes. The user actions
 * (creating or removing a publication, updating, renaming or removing the team) patch the local
 * state when they succeed. When they fail, they write the message to _teamActionErrorState, which
 * the UI resets with clearTeamActionError. createTeamPublication and renameTeam read the loaded
 * team from _teamState, so both do nothing until getTeam has produced a Success.
 */
package com.syvivio.presentation.features.teams

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.FetchTeam
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.publications.TeamPublication
import com.syvivio.domain.publications.TeamPublicationCreate
import com.syvivio.domain.publications.TeamPublicationType
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetPlayBooksUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemoveTeamUseCase
import com.syvivio.usecases.RenameTeamUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import com.syvivio.usecases.UpdateTeamUseCase
import com.syvivio.usecases.publications.CreateTeamPublicationUseCase
import com.syvivio.usecases.publications.GetTeamPublicationsUseCase
import com.syvivio.usecases.publications.RemoveTeamPublicationUseCase
import com.syvivio.usecases.publications.UpdateTeamPublicationUseCase
import com.syvivio.usecases.publications.VoteTeamPublicationUseCase
import com.syvivio.usecases.schedule.GetScheduleEventsUseCase
import com.syvivio.usecases.schedule.RespondAndUpdateScheduleEventUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine

class TeamDetailViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val getScheduleEventsUseCase: GetScheduleEventsUseCase,
    private val respondAndUpdateScheduleEventUseCase: RespondAndUpdateScheduleEventUseCase,
    private val updateTeamUseCase: UpdateTeamUseCase,
    private val removeTeamUseCase: RemoveTeamUseCase,
    private val renameTeamUseCase: RenameTeamUseCase,
    private val setCurrentTeamUseCase: SetCurrentTeamUseCase,
    private val getTeamPublicationsUseCase: GetTeamPublicationsUseCase,
    private val createTeamPublicationUseCase: CreateTeamPublicationUseCase,
    private val updateTeamPublicationUseCase: UpdateTeamPublicationUseCase,
    private val removeTeamPublicationUseCase: RemoveTeamPublicationUseCase,
    private val voteTeamPublicationUseCase: VoteTeamPublicationUseCase,
    private val getPlaysUseCase: GetPlaysUseCase,
    private val getPlayBooksUseCase: GetPlayBooksUseCase,
    private val getRoutesUseCase: GetRoutesUseCase,
    private val userRepository: UserRepository,
) : ViewModel() {
    /**
     * Tracks only the getTeam collection, so each new getTeam cancels the previous one. The other
     * loads are not tracked and are never cancelled here.
     */
    private var currentJob: Job? = null

    /**
     * Read once when the ViewModel is built; being a val String, it keeps that value for the
     * ViewModel's lifetime.
     */
    val currentUserEmail: String = userRepository.getUserMail()

    /**
     * Each Answer state starts as Loading until its flow first emits.
     */
    private val _fetchTeamState = MutableStateFlow<Answer<FetchTeam>>(Answer.Loading)
    val fetchTeamState: StateFlow<Answer<FetchTeam>> = _fetchTeamState.asStateFlow()

    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    /**
     * Flows marked internal can be written from anywhere in the same module, not only from this
     * class.
     */
    internal val _scheduleEventsState = MutableStateFlow<Answer<TeamScheduleResponse>>(Answer.Loading)
    val scheduleEventsState: StateFlow<Answer<TeamScheduleResponse>> = _scheduleEventsState.asStateFlow()

    internal val _teamPublicationsState = MutableStateFlow<Answer<List<TeamPublication>>>(Answer.Loading)
    val teamPublicationsState: StateFlow<Answer<List<TeamPublication>>> = _teamPublicationsState.asStateFlow()

    /**
     * The catalog lists start empty and hold the offense items followed by the defense items.
     */
    internal val _plays = MutableStateFlow<List<Play>>(emptyList())
    val plays: StateFlow<List<Play>> = _plays.asStateFlow()

    private val _playbooks = MutableStateFlow<List<PlayBook>>(emptyList())
    val playbooks: StateFlow<List<PlayBook>> = _playbooks.asStateFlow()

    internal val _routes = MutableStateFlow<List<Route>>(emptyList())
    val routes: StateFlow<List<Route>> = _routes.asStateFlow()

    /**
     * Set to true only by a successful removeTeam; nothing in this class sets it back to false.
     */
    internal val _teamRemovedState = MutableStateFlow(false)
    val teamRemovedState: StateFlow<Boolean> = _teamRemovedState.asStateFlow()

    /**
     * Null means there is no error to show. Only the latest message is kept, so a second failure
     * overwrites the first.
     */
    internal val _teamActionErrorState = MutableStateFlow<String?>(null)
    val teamActionErrorState: StateFlow<String?> = _teamActionErrorState.asStateFlow()

    fun clearTeamActionError() {
        _teamActionErrorState.value = null
    }

    /**
     * The answer is published before anything else, so the UI sees Loading and Error from the full
     * fetch directly.
     */
    fun fetchTeamData(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(teamId).collect { answer ->
                _fetchTeamState.value = answer

                // The dependent loads wait until the fetch has settled. They start on every
                // non-Loading emission, Error included, and each start launches new collectors.
                // Only getTeam cancels its earlier collector.
                if (answer !is Answer.Loading) {
                    getTeam(teamId)
                    getScheduleEvents(teamId)
                    getTeamPublications(teamId)
                    loadSearchCatalog(teamId)
                }
            }
        }
    }

    /** Loads plays, playbooks and routes of both offense and defense. */
    private fun loadSearchCatalog(teamId: String) {
        // combine emits only after both the offense and defense flows have emitted once, then
        // again whenever either one changes. A side that is not a Success counts as empty. For
        // example, offense Success with 3 plays and defense Error gives a list of 3 plays.
        viewModelScope.launch(Dispatchers.Default) {
            combine(
                getPlaysUseCase(GetPlaysUseCase.Params(teamId, TeamUnit.Offense)),
                getPlaysUseCase(GetPlaysUseCase.Params(teamId, TeamUnit.Defense)),
            ) { off, def -> off.dataOrEmpty() + def.dataOrEmpty() }.collect { _plays.value = it }
        }

        viewModelScope.launch(Dispatchers.Default) {
            combine(
                getPlayBooksUseCase(GetPlayBooksUseCase.Params(teamId, TeamUnit.Offense)),
                getPlayBooksUseCase(GetPlayBooksUseCase.Params(teamId, TeamUnit.Defense)),
            ) { off, def -> off.dataOrEmpty() + def.dataOrEmpty() }.collect { _playbooks.value = it }
        }

        viewModelScope.launch(Dispatchers.Default) {
            combine(
                getRoutesUseCase(GetRoutesUseCase.Params(teamId, TeamUnit.Offense)),
                getRoutesUseCase(GetRoutesUseCase.Params(teamId, TeamUnit.Defense)),
            ) { off, def -> off.dataOrEmpty() + def.dataOrEmpty() }.collect { _routes.value = it }
        }
    }

    /**
     * Loading and Error both map to an empty list, and a Success returns its data unchanged.
     */
    internal fun <T> Answer<List<T>>.dataOrEmpty(): List<T> =
        (this as? Answer.Success)?.data ?: emptyList()

    private fun getTeam(teamId: String) {
        // Cancelling first keeps two team collectors from writing _teamState at the same time.
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect {
                _teamState.value = it
                // Every Success emission, not just the first, is passed on to setCurrentTeam.
                if (it is Answer.Success) {
                    setCurrentTeam(it.data)
                }
            }
        }
    }

    private fun getScheduleEvents(teamId: String) {
        // This launch has no dispatcher argument, so it runs on viewModelScope's default
        // dispatcher rather than Dispatchers.Default.
        viewModelScope.launch {
            getScheduleEventsUseCase(teamId).collect {
                _scheduleEventsState.value = it
            }
        }
    }

    /**
     * The empty collect only runs the flow. Its answers are dropped, and this method does not
     * touch _scheduleEventsState or the error state.
     */
    fun respondScheduleEvent(event: ScheduleEvent, response: EventResponse) {
        viewModelScope.launch {
            respondAndUpdateScheduleEventUseCase(
                RespondAndUpdateScheduleEventUseCase.Params(event, response)
            ).collect {}
        }
    }

    private fun getTeamPublications(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamPublicationsUseCase(teamId).collect { answer ->
                _teamPublicationsState.value = answer
            }
        }
    }

    fun createTeamPublication(
        title: String,
        description: String?,
        type: TeamPublicationType,
        options: List<String> = emptyList(),
        allowsMultipleSelection: Boolean? = null,
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            // If no team has loaded yet, the call ends here without sending anything or reporting
            // an error.
            val team = (_teamState.value as? Answer.Success)?.data ?: return@launch
            createTeamPublicationUseCase(
                TeamPublicationCreate(
                    team.id,
                    type,
                    title,
                    description,
                    allowsMultipleSelection,
                    options,
                ),
            ).collect { answer ->
                when (answer) {
                    is Answer.Success -> {
                        // The new publication is appended at the end. If the list was Loading or
                        // Error, it is replaced by a Success holding only the created publication,
                        // so an Error list becomes Success of that one item.
                        val current = (_teamPublicationsState.value as? Answer.Success)?.data ?: emptyList()
                        _teamPublicationsState.value = Answer.Success(current + answer.data)
                    }
                    is Answer.Error -> _teamActionErrorState.value = answer.message
                    else -> {}
                }
            }
        }
    }

    /**
     * The answers are dropped, so neither the publication list nor the error state changes after
     * an update.
     */
    fun updateTeamPublication(publication: TeamPublication) {
        viewModelScope.launch {
            updateTeamPublicationUseCase(publication).collect {}
        }
    }

    fun removeTeamPublication(publication: TeamPublication) {
        viewModelScope.launch {
            removeTeamPublicationUseCase(publication).collect {
                // A removal the server confirmed is applied locally by filtering on id, without
                // refetching. If the list is not currently a Success, the state is left unchanged.
                if (it is Answer.Error) _teamActionErrorState.value = it.message
                // The list is read when the confirmation arrives, so the filter applies to the
                // list as it is then, including any items added since the removal was requested.
                val current = (_teamPublicationsState.value as? Answer.Success)?.data
                if (it is Answer.Success && current != null) {
                    _teamPublicationsState.value = Answer.Success(
                        current.filterNot { it.id == publication.id },
                    )
                }
            }
        }
    }

    /**
     * The team id comes from the publication itself, and optionIds is sent as given, even when
     * empty. The answers are dropped.
     */
    fun voteSurvey(publication: TeamPublication, optionIds: List<Int>) {
        viewModelScope.launch(Dispatchers.Default) {
            voteTeamPublicationUseCase(
                VoteTeamPublicationUseCase.Params(publication.teamId, publication.id, optionIds)
            ).collect {}
        }
    }

    /**
     * A successful update replaces _teamState but, unlike getTeam, does not call setCurrentTeam.
     */
    fun updateTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            updateTeamUseCase(team).collect {
                // Only a successful update replaces the team state; an error is reported instead.
                when (it) {
                    is Answer.Success -> _teamState.value = it
                    is Answer.Error -> _teamActionErrorState.value = it.message
                    else -> {}
                }
            }
        }
    }

    fun renameTeam(name: String) {
        // This check runs on the caller's thread before the launch, so it uses the team that is
        // loaded at the moment of the call.
        val team = (_teamState.value as? Answer.Success)?.data ?: return
        val trimmed = name.trim()
        // Blank names and unchanged names are ignored without an error. For example, "  Eagles "
        // trims to "Eagles", and if the team is already called "Eagles", nothing is sent.
        if (trimmed.isBlank() || trimmed == team.name) return

        viewModelScope.launch(Dispatchers.Default) {
            // The trimmed name is what gets sent. Only the renamed team replaces the team state; an
            // error is reported instead.
            renameTeamUseCase(RenameTeamUseCase.Params(team.id, trimmed)).collect {
                // As in updateTeam, a successful rename replaces _teamState but does not call
                // setCurrentTeam.
                when (it) {
                    is Answer.Success -> _teamState.value = it
                    is Answer.Error -> _teamActionErrorState.value = it.message
                    else -> {}
                }
            }
        }
    }

    /**
     * The id is taken as given and is not checked against the loaded team.
     */
    fun removeTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            removeTeamUseCase(teamId).collect {
                // Only a confirmed removal marks the team as removed; an error is reported instead.
                when (it) {
                    is Answer.Success -> _teamRemovedState.value = true
                    is Answer.Error -> _teamActionErrorState.value = it.message
                    else -> {}
                }
            }
        }
    }

    /**
     * Launched directly on viewModelScope, so it is not a child of currentJob. Cancelling getTeam
     * therefore does not stop a setCurrentTeam call already in progress. Its answers are dropped.
     */
    private fun setCurrentTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            setCurrentTeamUseCase(team).collect {}
        }
    }
}
