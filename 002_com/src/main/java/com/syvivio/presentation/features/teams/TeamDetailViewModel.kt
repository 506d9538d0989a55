/*
 * Backs a team detail screen. fetchTeamData starts separate coroutines that load the team, its
 * schedule, its publications, three search catalogs and a combined team fetch, and each writes its
 * own StateFlow of Answer. Loaders for the combined fetch, the schedule and the publications keep
 * their last Success when a later Error arrives. Several paths write _teamState: getTeam,
 * fetchTeamData, updateTeam and renameTeam. Both renameTeam and createTeamPublication read it, so
 * they do nothing until a team has loaded. A 403 or 404 answer clears the persisted current team,
 * and only getTeam's 404 check can raise teamRemovedState.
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

import io.ktor.http.HttpStatusCode

import kotlin.collections.emptyList
import kotlin.collections.setOf
import kotlin.text.isBlank

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Each use case is called as a function that returns a flow, and each one is collected inside
 * viewModelScope, so all loading stops when the ViewModel is cleared.
 */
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
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Read once when the ViewModel is built, so a later change in userRepository.userMail does not
     * show up here.
     */
    val currentUserEmail: String? = userRepository.userMail

    /**
     * Holds only the latest getTeam collector. getTeam cancels it before starting a new one, and
     * stopKeepingAsCurrent cancels and joins it, so at most one getTeam collector keeps writing
     * teamState.
     */
    private var currentJob: Job? = null

    /**
     * Starts as Loading. After the first Success, later non-Loading errors leave the last loaded
     * data in place, though a new Loading still replaces it.
     */
    private val _fetchTeamState = MutableStateFlow<Answer<FetchTeam>>(Answer.Loading)
    val fetchTeamState: StateFlow<Answer<FetchTeam>> = _fetchTeamState.asStateFlow()

    /**
     * Written by getTeam, by fetchTeamData on success, by updateTeam and by renameTeam, so its
     * value comes from whichever of these wrote last.
     */
    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    private val _scheduleEventsState = MutableStateFlow<Answer<TeamScheduleResponse>>(Answer.Loading)
    val scheduleEventsState: StateFlow<Answer<TeamScheduleResponse>> = _scheduleEventsState.asStateFlow()

    private val _teamPublicationsState = MutableStateFlow<Answer<List<TeamPublication>>>(Answer.Loading)
    val teamPublicationsState: StateFlow<Answer<List<TeamPublication>>> = _teamPublicationsState.asStateFlow()

    // Catálogos que alimentam a busca da página (Jogadas, PENs e Rotas) deste time.
    private val _plays = MutableStateFlow<List<Play>>(emptyList())
    val plays: StateFlow<List<Play>> = _plays.asStateFlow()

    private val _playbooks = MutableStateFlow<List<PlayBook>>(emptyList())
    val playbooks: StateFlow<List<PlayBook>> = _playbooks.asStateFlow()

    private val _routes = MutableStateFlow<List<Route>>(emptyList())
    val routes: StateFlow<List<Route>> = _routes.asStateFlow()

    /**
     * Turns true only in getTeam's 404 check and is never reset here, so once set, later getTeam
     * answers skip that check.
     */
    private val _teamRemovedState = MutableStateFlow(false)
    val teamRemovedState: StateFlow<Boolean> = _teamRemovedState.asStateFlow()

    /**
     * Holds the message of the last failed create, update, remove, rename or team update. It stays
     * until clearTeamActionError is called.
     */
    private val _teamActionErrorState = MutableStateFlow<String?>(null)
    val teamActionErrorState: StateFlow<String?> = _teamActionErrorState.asStateFlow()

    fun clearTeamActionError() {
        _teamActionErrorState.value = null
    }

    /**
     * No call here waits for another. force reaches the schedule, publications and combined fetch,
     * but getTeam and the catalogs always reload the same way. onSettled is called only from the
     * combined fetch.
     */
    fun fetchTeamData(teamId: String, force: Boolean = false, onSettled: () -> Unit = {}) {
        getTeam(teamId)
        getScheduleEvents(teamId, force = force)
        getTeamPublications(teamId, force = force)
        loadSearchCatalog(teamId)

        viewModelScope.launch(Dispatchers.Default) {
            // A Success here also writes teamState, so it can overwrite or be overwritten by the
            // getTeam collector started just above, depending on which answer lands last.
            fetchTeamAllUseCase(FetchTeamAllUseCase.Params(teamId = teamId, force = force))
                .collect { answer ->
                    when (answer) {
                        is Answer.Loading -> {
                            _fetchTeamState.value = Answer.Loading
                        }
                        is Answer.Success -> {
                            _fetchTeamState.value = answer
                            _teamState.value = Answer.Success(answer.data.team)
                            // onSettled runs again on every answer but Loading that the flow
                            // emits, so callers must accept more than one call.
                            onSettled()
                        }
                        else -> {
                            // Keep last known details if data was previously loaded
                            if (_fetchTeamState.value !is Answer.Success) {
                                // Example: the first fetch succeeds and a forced refresh then
                                // returns an Error, so fetchTeamState stays on the earlier
                                // Success. With no earlier Success, the Error is shown.
                                _fetchTeamState.value = answer
                            }
                            // Acesso recusado (403/404): deixa de manter este time como atual.
                            if (isRefusal(answer)) stopKeepingAsCurrent(teamId)
                            // stopKeepingAsCurrent is a suspend call, so on a refusal onSettled
                            // runs only after the current team has been cleared and getTeam
                            // restarted.
                            onSettled()
                        }
                    }
                }
        }
    }

    /**
     * Deixa de manter o time como atual quando o refresh é recusado (403/404): cancela os
     * coletores de [getTeam] (para o sucesso não regravar o time logo em seguida), limpa o
     * time atual persistido e recarrega o time sem gravá-lo como atual.
     */
    private suspend fun stopKeepingAsCurrent(teamId: String) {
        // Joining, not just cancelling, waits for the old getTeam collector to stop, so a
        // setCurrentTeamUseCase it started cannot save the team again after forgetCurrentTeam
        // clears it.
        currentJob?.cancelAndJoin()
        forgetCurrentTeam()
        // Restarts the team collector so teamState still shows the answer. keepAsCurrent = false
        // skips saving it as current, and this call becomes the new currentJob.
        getTeam(teamId, keepAsCurrent = false)
    }

    /**
     * Recusa da API para o time: o acesso foi removido (403 Forbidden) ou o time
     * já não existe (404 NotFound).
     */
    private fun isRefusal(answer: Answer<*>): Boolean =
        answer is Answer.Error && answer.code in REFUSAL_CODES

    /**
     * Carrega os três catálogos da página do time (jogadas, catálogo de jogadas e rotas)
     * para alimentar a busca. Erros viram lista vazia.
     */
    private fun loadSearchCatalog(teamId: String) {
        // combine emits only after both the offense and defense flows have emitted once, then
        // again on each later emission from either one. Example: offense succeeds with 3 plays
        // while defense is Loading, which gives 3. When defense succeeds with 2, the result is 5,
        // offense first.
        viewModelScope.launch(Dispatchers.Default) {
            combine(
                getPlaysUseCase(
                    GetPlaysUseCase.Params(
                        teamId = teamId,
                        teamUnit = TeamUnit.Offense
                    )
                ),
                getPlaysUseCase(
                    GetPlaysUseCase.Params(
                        teamId = teamId,
                        teamUnit = TeamUnit.Defense
                    )
                )
            ) { offense, defense ->
                dataOrEmpty(offense) + dataOrEmpty(defense)
            }.collect { allPlays -> _plays.value = allPlays }
        }

        viewModelScope.launch(Dispatchers.Default) {
            // One request with teamUnit = null instead of one request per unit as for plays and
            // routes. Each answer replaces the list.
            getPlayBooksUseCase(
                GetPlayBooksUseCase.Params(teamId = teamId, teamUnit = null)
            ).collect { answer -> _playbooks.value = dataOrEmpty(answer) }
        }

        // Same combine rule as for plays: offense routes come first, and a side that has not
        // succeeded counts as empty.
        viewModelScope.launch(Dispatchers.Default) {
            combine(
                getRoutesUseCase(
                    GetRoutesUseCase.Params(
                        teamId = teamId,
                        teamUnit = TeamUnit.Offense
                    )
                ),
                getRoutesUseCase(
                    GetRoutesUseCase.Params(
                        teamId = teamId,
                        teamUnit = TeamUnit.Defense
                    )
                )
            ) { offense, defense ->
                dataOrEmpty(offense) + dataOrEmpty(defense)
            }.collect { allRoutes -> _routes.value = allRoutes }
        }
    }

    /**
     * Loading and Error both become an empty list, so a catalog that emits Loading before Success
     * is briefly emptied before it fills again.
     */
    private fun <T> dataOrEmpty(answer: Answer<List<T>>): List<T> =
        (answer as? Answer.Success)?.data ?: emptyList()

    /**
     * cancel() does not wait here, unlike in stopKeepingAsCurrent. keepAsCurrent defaults to true,
     * so each normal load saves the team as the current one.
     */
    private fun getTeam(teamId: String, keepAsCurrent: Boolean = true) {
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect { answer ->
                val previousTeam = (_teamState.value as? Answer.Success<Team?>)?.data
                // Every answer, Loading and Error included, replaces teamState. Unlike the other
                // loaders, this one does not keep the last Success.
                _teamState.value = answer
                if (keepAsCurrent && answer is Answer.Success && answer.data != null) {
                    // Collecting to completion makes this collector wait until the team is saved
                    // before it handles the next answer.
                    setCurrentTeamUseCase(answer.data!!).collect {}
                }
                // Um 404 "não encontrado" citando o time aberto indica que o acesso foi perdido:
                // limpa o time atual salvo e sinaliza a remoção para a tela.
                if (_teamRemovedState.value) return@collect
                if (answer !is Answer.Error || answer.code != HttpStatusCode.NotFound.value) return@collect
                if (!answer.message.contains("não encontrado")) return@collect
                if (previousTeam == null) return@collect
                // Example: the previous team has id 42 and the 404 message contains "42" and "não
                // encontrado", so the current team is cleared and removal is flagged. The match is
                // a substring test on the message text.
                if (answer.message.contains("${previousTeam.id}")) {
                    forgetCurrentTeam()
                    _teamRemovedState.value = true
                }
            }
        }
    }

    /**
     * Runs on the viewModelScope default dispatcher and is not tracked in a Job, so a retry starts
     * another collector beside any that is still running.
     */
    private fun getScheduleEvents(teamId: String, force: Boolean = false) {
        viewModelScope.launch {
            getScheduleEventsUseCase(GetScheduleEventsUseCase.Params(teamId, force))
                .collect { answer ->
                    when (answer) {
                        is Answer.Loading -> {
                            _scheduleEventsState.value = Answer.Loading
                        }
                        is Answer.Success -> {
                            _scheduleEventsState.value = answer
                        }
                        else -> {
                            if (_scheduleEventsState.value !is Answer.Success) {
                                _scheduleEventsState.value = answer
                            }
                        }
                    }
                }
        }
    }

    /**
     * force = true is passed to the use case, and the keep-last-Success rule still applies to the
     * result.
     */
    fun retryScheduleEvents(teamId: String) {
        getScheduleEvents(teamId, force = true)
    }

    /**
     * Only a Success changes state. Loading and Error answers are dropped and are not reported to
     * teamActionErrorState.
     */
    fun respondScheduleEvent(event: ScheduleEvent, response: EventResponse) {
        viewModelScope.launch {
            respondAndUpdateScheduleEventUseCase(
                RespondAndUpdateScheduleEventUseCase.Params(event, response)
            ).collect { answer ->
                if (answer is Answer.Success) {
                    // If the schedule is not loaded as a Success, the returned event is dropped.
                    val current = (_scheduleEventsState.value as? Answer.Success)?.data ?: return@collect
                    // Swaps in the returned event by id and keeps the list order. If no id
                    // matches, the list is copied unchanged.
                    val updated = current.events.map { if (it.id == answer.data.id) answer.data else it }
                    _scheduleEventsState.value = Answer.Success(current.copy(events = updated))
                }
            }
        }
    }

    /**
     * Same keep-last-Success rule as getScheduleEvents: a later Error does not hide publications
     * that are already loaded.
     */
    private fun getTeamPublications(teamId: String, force: Boolean = false) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamPublicationsUseCase(
                GetTeamPublicationsUseCase.Params(teamId = teamId, force = force)
            ).collect { answer ->
                when (answer) {
                    is Answer.Loading -> _teamPublicationsState.value = Answer.Loading
                    is Answer.Success -> _teamPublicationsState.value = Answer.Success(answer.data)
                    else -> {
                        if (_teamPublicationsState.value !is Answer.Success) {
                            _teamPublicationsState.value = answer
                        }
                    }
                }
            }
        }
    }

    fun retryTeamPublications(teamId: String) {
        getTeamPublications(teamId, force = true)
    }

    fun createTeamPublication(
        title: String,
        description: String?,
        type: TeamPublicationType,
        options: List<String> = emptyList(),
        allowsMultipleSelection: Boolean? = null,
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            // Needs a loaded team for its id. Without a Success in teamState, the call returns
            // without contacting the use case.
            val team = (_teamState.value as? Answer.Success<Team?>)?.data ?: return@launch
            createTeamPublicationUseCase(
                TeamPublicationCreate(
                    teamId = team.id,
                    type = type,
                    title = title,
                    description = description,
                    allowsMultipleSelection = allowsMultipleSelection,
                    options = options
                )
            ).collect { answer ->
                when (answer) {
                    is Answer.Success -> {
                        // If publications are not a Success, the list starts empty. Example: state
                        // is Error, so it becomes Success of just the new item. Otherwise the new
                        // item is added at the end.
                        val current = (_teamPublicationsState.value as? Answer.Success)?.data ?: emptyList()
                        _teamPublicationsState.value = Answer.Success(current + answer.data)
                    }
                    is Answer.Error -> _teamActionErrorState.value = answer.message
                    else -> {}
                }
            }
        }
    }

    fun updateTeamPublication(publication: TeamPublication) {
        viewModelScope.launch {
            updateTeamPublicationUseCase(publication).collect { answer ->
                when (answer) {
                    is Answer.Success -> {
                        // Replaces the item by id. If the list was not loaded, mapping the empty
                        // fallback turns the state into Success of an empty list.
                        val current = (_teamPublicationsState.value as? Answer.Success)?.data ?: emptyList()
                        _teamPublicationsState.value =
                            Answer.Success(current.map { if (it.id == answer.data.id) answer.data else it })
                    }
                    is Answer.Error -> _teamActionErrorState.value = answer.message
                    else -> {}
                }
            }
        }
    }

    fun removeTeamPublication(publication: TeamPublication) {
        viewModelScope.launch {
            removeTeamPublicationUseCase(publication).collect { answer ->
                when (answer) {
                    is Answer.Success -> {
                        val current = (_teamPublicationsState.value as? Answer.Success)?.data ?: emptyList()
                        // Filters by the id of the publication passed in, not by the answer's
                        // data, so the answer's content is not used.
                        _teamPublicationsState.value = Answer.Success(current.filter { it.id != publication.id })
                    }
                    is Answer.Error -> _teamActionErrorState.value = answer.message
                    else -> {}
                }
            }
        }
    }

    /**
     * optionIds go to the use case as given. Only a Success replaces the publication by id, and
     * errors are not reported.
     */
    fun voteSurvey(publication: TeamPublication, optionIds: List<Int>) {
        viewModelScope.launch(Dispatchers.Default) {
            voteTeamPublicationUseCase(
                VoteTeamPublicationUseCase.Params(
                    teamId = publication.teamId,
                    publicationId = publication.id,
                    optionIds = optionIds
                )
            ).collect { answer ->
                if (answer is Answer.Success) {
                    val current = (_teamPublicationsState.value as? Answer.Success)?.data ?: emptyList()
                    _teamPublicationsState.value =
                        Answer.Success(current.map { if (it.id == answer.data.id) answer.data else it })
                }
            }
        }
    }

    /**
     * Loading answers are ignored. fetchTeamState still holds the team from the last combined
     * fetch.
     */
    fun updateTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            // Only a successful update replaces teamState; an error goes to teamActionErrorState.
            updateTeamUseCase(team).collect { answer ->
                when (answer) {
                    is Answer.Success -> _teamState.value = answer
                    is Answer.Error -> _teamActionErrorState.value = answer.message
                    else -> {}
                }
            }
        }
    }

    /**
     * Renomeia o time carregado e atualiza o [teamState] a partir da resposta.
     * Nome em branco ou inalterado é ignorado.
     */
    fun renameTeam(name: String) {
        // Runs before launching, on the caller's thread. Example: a team named "Eagles" and input
        // " Eagles " trims to "Eagles", which equals the name, so nothing is sent.
        val team = (_teamState.value as? Answer.Success<Team?>)?.data ?: return
        val newName = name.trim()
        if (newName.isBlank() || newName == team.name) return
        viewModelScope.launch(Dispatchers.Default) {
            renameTeamUseCase(RenameTeamUseCase.Params(team.id, newName)).collect { answer ->
                when (answer) {
                    is Answer.Success -> _teamState.value = answer
                    is Answer.Error -> _teamActionErrorState.value = answer.message
                    else -> {}
                }
            }
        }
    }

    /**
     * A Success changes no state here. teamRemovedState is set only by getTeam's 404 check, so the
     * screen must react to removal by other means.
     */
    fun removeTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            removeTeamUseCase(teamId).collect { answer ->
                when (answer) {
                    is Answer.Success -> Unit
                    is Answer.Error -> _teamActionErrorState.value = answer.message
                    else -> Unit
                }
            }
        }
    }

    /**
     * Passing null clears the persisted current team. Collecting makes the caller suspend until
     * that is done.
     */
    private suspend fun forgetCurrentTeam() {
        setCurrentTeamUseCase(null).collect {}
    }

    /**
     * isRefusal uses this set for errors from the combined fetch. getTeam checks 404 on its own
     * and adds message checks.
     */
    private companion object {
        // Códigos que significam que o acesso a este time foi perdido ou nunca existiu.
        val REFUSAL_CODES = setOf(HttpStatusCode.Forbidden.value, HttpStatusCode.NotFound.value)
    }

}
