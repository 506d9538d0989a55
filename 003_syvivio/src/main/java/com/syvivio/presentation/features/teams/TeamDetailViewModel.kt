/*
 * Backs a team detail screen by loading one team's data and exposing each part as a read-only
 * StateFlow, most of them wrapped in Answer. fetchTeamData is the entry point: each Success or
 * Error emission of the bundled fetch starts separate loaders for the team, its schedule, its
 * publications and the search catalog. Publication create, update, remove and vote requests patch
 * the already loaded publication list in place instead of reloading it, and their failures go to a
 * nullable error message flow. Creating publications and renaming the team need a successful team
 * in _teamState first, so fetchTeamData must run before them.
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
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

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
     * Read once when the view model is built and never refreshed afterwards.
     */
    val currentUserEmail: String = userRepository.getUserMail()

    /**
     * Job of the latest getTeam collection; each getTeam call cancels it first, so only one team
     * stream writes to _teamState at a time.
     */
    private var currentJob: Job? = null

    /**
     * Mirrors every emission of the bundled fetch, Loading included, and starts as Loading until
     * fetchTeamData runs.
     */
    private val _fetchTeamState = MutableStateFlow<Answer<FetchTeam>>(Answer.Loading)
    val fetchTeamState = _fetchTeamState.asStateFlow()

    /**
     * Written by getTeam and updateTeam; createTeamPublication and renameTeam do nothing unless
     * this holds a Success.
     */
    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState = _teamState.asStateFlow()

    private val _scheduleEventsState =
        MutableStateFlow<Answer<TeamScheduleResponse>>(Answer.Loading)
    val scheduleEventsState = _scheduleEventsState.asStateFlow()

    /**
     * Kept as a Success list that the publication actions patch locally, so each action's result
     * has to carry the full publication object.
     */
    private val _teamPublicationsState =
        MutableStateFlow<Answer<List<TeamPublication>>>(Answer.Loading)
    val teamPublicationsState = _teamPublicationsState.asStateFlow()

    // Catálogos da equipe usados na busca (jogadas, playbooks, rotas)
    private val _plays = MutableStateFlow<List<Play>>(emptyList())
    val plays = _plays.asStateFlow()
    private val _playbooks = MutableStateFlow<List<PlayBook>>(emptyList())
    val playbooks = _playbooks.asStateFlow()
    private val _routes = MutableStateFlow<List<Route>>(emptyList())
    val routes = _routes.asStateFlow()

    /**
     * One-way flag: set to true after a successful removal and never reset in this class.
     */
    private val _teamRemovedState = MutableStateFlow(false)
    val teamRemovedState = _teamRemovedState.asStateFlow()

    /**
     * Last error message from the publication actions and renameTeam; updateTeam and removeTeam do
     * not write it, and the screen clears it with clearTeamActionError.
     */
    private val _teamActionErrorState = MutableStateFlow<String?>(null)
    val teamActionErrorState = _teamActionErrorState.asStateFlow()

    fun clearTeamActionError() {
        _teamActionErrorState.value = null
    }

    /**
     * Each Success or Error emission launches fresh loaders, but only getTeam cancels its previous
     * job, so a flow that emits several times also starts the other loaders several times.
     */
    fun fetchTeamData(teamId: String, force: Boolean = false) {
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(FetchTeamAllUseCase.Params(id = teamId, force = force))
                .collect {
                    _fetchTeamState.value = it

                    when (it) {
                        Answer.Loading -> {}
                        is Answer.Error -> {
                            // forgetCurrentTeam suspends inside collect, so the current team is
                            // cleared before any loader starts, and the team is then loaded
                            // without being marked current again.
                            forgetCurrentTeam()
                            getTeam(id = teamId, keepAsCurrent = false)
                            getScheduleEvents(id = teamId, force = force)
                            getTeamPublications(id = teamId, force = force)
                            loadSearchCatalog(teamId)
                        }

                        is Answer.Success -> {
                            // On Success the team is loaded with keepAsCurrent left at true, so
                            // every successful team emission also becomes the current team.
                            getTeam(id = teamId)
                            getScheduleEvents(id = teamId, force = force)
                            getTeamPublications(id = teamId, force = force)
                            loadSearchCatalog(teamId)
                        }
                    }
                }
        }
    }

    /**
     * Carrega jogadas (ataque/defesa), playbooks e rotas (ataque/defesa) da equipe
     * para o catálogo de busca.
     */
    private fun loadSearchCatalog(teamId: String) {
        // combine waits until both unit flows have emitted at least once, then re-emits whenever
        // either changes, always with offense items first; for example, offense Success with 3
        // plays and defense Error gives a list of 3.
        viewModelScope.launch(Dispatchers.Default) {
            combine(
                getPlaysUseCase(
                    GetPlaysUseCase.Params(
                        teamId = teamId,
                        playType = TeamUnit.Offense,
                    ),
                ),
                getPlaysUseCase(
                    GetPlaysUseCase.Params(
                        teamId = teamId,
                        playType = TeamUnit.Defense,
                    ),
                ),
            ) { offense, defense -> offense.dataOrEmpty<Play>() + defense.dataOrEmpty<Play>() }
                .collect { _plays.value = it }
        }
        viewModelScope.launch(Dispatchers.Default) {
            // Playbooks come from a single request with a null playBookType rather than one
            // request per unit, so no combine is needed here.
            getPlayBooksUseCase(
                GetPlayBooksUseCase.Params(
                    teamId = teamId,
                    playBookType = null,
                ),
            ).collect { _playbooks.value = it.dataOrEmpty() }
        }
        // Same pattern as plays: offense routes followed by defense routes, with a failed or
        // loading side counted as empty.
        viewModelScope.launch(Dispatchers.Default) {
            combine(
                getRoutesUseCase(
                    GetRoutesUseCase.Params(
                        teamId = teamId,
                        type = TeamUnit.Offense,
                    ),
                ),
                getRoutesUseCase(
                    GetRoutesUseCase.Params(
                        teamId = teamId,
                        type = TeamUnit.Defense,
                    ),
                ),
            ) { offense, defense -> offense.dataOrEmpty<Route>() + defense.dataOrEmpty<Route>() }
                .collect { _routes.value = it }
        }
    }

    /**
     * Loading and Error both collapse to an empty list, so a catalog that later reports an error
     * replaces the shown items with nothing.
     */
    private fun <T> Answer<List<T>>.dataOrEmpty(): List<T> =
        (this as? Answer.Success<List<T>>)?.data ?: emptyList()

    private fun getTeam(id: String, keepAsCurrent: Boolean = true) {
        currentJob?.cancel()

        // Every team emission overwrites _teamState, including Loading and Error.
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(id).collect { answer ->
                _teamState.value = answer

                // keepAsCurrent is false only on the error path of fetchTeamData, so a team loaded
                // there is shown but never stored as current.
                if (answer is Answer.Success && keepAsCurrent) {
                    setCurrentTeam(answer.data)
                }
            }
        }
    }

    /**
     * Runs on viewModelScope's own dispatcher, unlike most loaders here, and each call adds
     * another collector because no job is kept.
     */
    private fun getScheduleEvents(id: String, force: Boolean = false) {
        viewModelScope.launch {
            getScheduleEventsUseCase(GetScheduleEventsUseCase.Params(id, force))
                .collect { _scheduleEventsState.value = it }
        }
    }

    fun respondScheduleEvent(
        event: ScheduleEvent,
        response: EventResponse,
    ) {
        // Loading is ignored so the previous schedule stays visible during the request, while an
        // Error result replaces the whole schedule state and not just the answered event.
        viewModelScope.launch {
            respondAndUpdateScheduleEventUseCase(
                RespondAndUpdateScheduleEventUseCase.Params(
                    event,
                    response
                )
            )
                .collect {
                    when (it) {
                        Answer.Loading -> {}
                        is Answer.Error -> _scheduleEventsState.value = it
                        is Answer.Success -> _scheduleEventsState.value = it
                    }
                }
        }
    }

    private fun getTeamPublications(id: String, force: Boolean = false) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamPublicationsUseCase(GetTeamPublicationsUseCase.Params(id, force))
                .collect { _teamPublicationsState.value = it }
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
            // Returns quietly when the team is not loaded, because the new publication needs
            // team.id.
            val team = (_teamState.value as? Answer.Success)?.data ?: return@launch
            createTeamPublicationUseCase(
                TeamPublicationCreate(
                    teamId = team.id,
                    type = type,
                    title = title,
                    description = description,
                    allowsMultipleSelection = allowsMultipleSelection,
                    options = options,
                ),
            ).collect {
                when (it) {
                    is Answer.Success -> {
                        _teamPublicationsState.update { state ->
                            if (state is Answer.Success) {
                                // New items go to the front: with [A, B] loaded and C returned,
                                // the list becomes [C, A, B]; a Loading or Error list is replaced
                                // by [C] alone.
                                Answer.Success(listOf(it.data) + state.data)
                            } else {
                                Answer.Success(listOf(it.data))
                            }
                        }
                    }

                    is Answer.Error -> _teamActionErrorState.value = it.message
                    Answer.Loading -> Unit
                }
            }
        }
    }

    /**
     * Swaps in the returned publication by id; if the list is not a Success yet, it becomes a
     * one-item list of the updated publication.
     */
    fun updateTeamPublication(publication: TeamPublication) {
        viewModelScope.launch {
            updateTeamPublicationUseCase(publication).collect {
                when (it) {
                    is Answer.Success -> {
                        _teamPublicationsState.update { state ->
                            if (state is Answer.Success) {
                                Answer.Success(
                                    state.data.map { item ->
                                        if (item.id == it.data.id) it.data else item
                                    },
                                )
                            } else {
                                Answer.Success(listOf(it.data))
                            }
                        }
                    }

                    is Answer.Error -> _teamActionErrorState.value = it.message
                    Answer.Loading -> Unit
                }
            }
        }
    }

    fun removeTeamPublication(publication: TeamPublication) {
        viewModelScope.launch {
            removeTeamPublicationUseCase(publication).collect {
                when (it) {
                    is Answer.Success -> {
                        _teamPublicationsState.update { state ->
                            if (state is Answer.Success) {
                                // Filters by the id of the publication passed in, not by anything
                                // the use case returns; a list that is not a Success is left as it
                                // was.
                                Answer.Success(state.data.filterNot { item -> item.id == publication.id })
                            } else {
                                state
                            }
                        }
                    }

                    is Answer.Error -> _teamActionErrorState.value = it.message
                    Answer.Loading -> Unit
                }
            }
        }
    }

    /**
     * Uses the publication's own teamId rather than _teamState, so a vote does not depend on the
     * team being loaded.
     */
    fun voteSurvey(publication: TeamPublication, optionIds: List<Int>) {
        viewModelScope.launch(Dispatchers.Default) {
            voteTeamPublicationUseCase(
                VoteTeamPublicationUseCase.Params(
                    teamId = publication.teamId,
                    publicationId = publication.id,
                    optionIds = optionIds,
                ),
            ).collect {
                when (it) {
                    is Answer.Success -> {
                        _teamPublicationsState.update { state ->
                            if (state is Answer.Success) {
                                // The returned publication, with updated vote data, replaces the
                                // entry with the same id; unlike updateTeamPublication, a list
                                // that is not loaded stays unchanged.
                                Answer.Success(
                                    state.data.map { item ->
                                        if (item.id == it.data.id) it.data else item
                                    },
                                )
                            } else {
                                state
                            }
                        }
                    }

                    is Answer.Error -> _teamActionErrorState.value = it.message
                    Answer.Loading -> Unit
                }
            }
        }
    }

    /**
     * Only Success changes anything; Loading and Error emissions are dropped without touching
     * _teamState or the error message flow.
     */
    fun updateTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            updateTeamUseCase(team).collect {
                if (it is Answer.Success) {
                    // setCurrentTeam launches its own coroutine, so the _teamState write below
                    // does not wait for it to finish.
                    setCurrentTeam(it.data)
                    _teamState.value = it
                }
            }
        }
    }

    /** Renomeia a equipe atual, ignorando nomes vazios ou iguais ao atual. */
    fun renameTeam(name: String) {
        // Validation runs synchronously against the team in _teamState: "  Hawks " trims to
        // "Hawks" and is skipped if the team is already named Hawks, and a blank input never
        // reaches the use case.
        val team = (_teamState.value as? Answer.Success)?.data ?: return
        val newName = name.trim()
        if (newName.isBlank() || newName == team.name) return
        viewModelScope.launch(Dispatchers.Default) {
            // A successful rename does not touch _teamState in this method; only errors are
            // surfaced.
            renameTeamUseCase(RenameTeamUseCase.Params(team.id, newName)).collect {
                when (it) {
                    is Answer.Error -> _teamActionErrorState.value = it.message
                    else -> Unit
                }
            }
        }
    }

    fun removeTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // Failures are dropped silently; on success the removal flag is raised before the
            // current team is cleared.
            removeTeamUseCase(teamId).collect {
                if (it is Answer.Success) {
                    _teamRemovedState.value = true
                    forgetCurrentTeam()
                }
            }
        }
    }

    /**
     * Fire-and-forget: emissions are collected only to run the flow and then discarded.
     */
    private fun setCurrentTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            setCurrentTeamUseCase(team).collect {}
        }
    }

    /**
     * Suspends until the clearing flow completes, which is why fetchTeamData can call it in order
     * before loading the team; null means no current team.
     */
    private suspend fun forgetCurrentTeam() {
        setCurrentTeamUseCase(null).collect {}
    }
}
