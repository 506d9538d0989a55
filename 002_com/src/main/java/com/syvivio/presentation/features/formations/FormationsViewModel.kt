/*
 * Backs the team formations list and the formation editor. Offense and defense formations stream
 * into two separate flows that are merged, filtered by side and search text, and sorted by the
 * persisted sort mode into sortedFormations. fetchTeamData must run first, because it starts those
 * collectors and cancels the ones from its previous call. In the editor, getFormation loads the
 * stored formation, checkFormationUsage or formationHasChanges records the edited copy, and save()
 * combines both with the selected plays. Every write that meets a version conflict hands it to
 * saveConflicts, where keepMine retries with the server versions and loadTheirs adopts them.
 */
package com.syvivio.presentation.features.formations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.DefaultFormations
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.SortMode
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.hasDeletions
import com.syvivio.domain.base.overwriteClaim
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.presentation.base.SaveConflictMode
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.usecases.CreateFormationUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetFormationUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemoveFormationUseCase
import com.syvivio.usecases.UpdateFormationUseCase
import com.syvivio.usecases.formations.CheckFormationUsageUseCase
import com.syvivio.usecases.formations.FormationUsageData
import com.syvivio.usecases.formations.GetFormationsSortModeUseCase
import com.syvivio.usecases.formations.SetFormationsSortModeUseCase
import com.syvivio.usecases.formations.UpdateFormationAndPlaysUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class FormationsViewModel(
  private val fetchTeamAllUseCase: FetchTeamAllUseCase,
  private val getTeamUseCase: GetTeamUseCase,
  private val getFormationsUseCase: GetFormationsUseCase,
  private val getFormationUseCase: GetFormationUseCase,
  private val createFormationUseCase: CreateFormationUseCase,
  private val updateFormationUseCase: UpdateFormationUseCase,
  private val removeFormationUseCase: RemoveFormationUseCase,
  private val checkFormationUsageUseCase: CheckFormationUsageUseCase,
  private val updateFormationAndPlaysUseCase: UpdateFormationAndPlaysUseCase,
  private val getSortModeUseCase: GetFormationsSortModeUseCase,
  private val setSortModeUseCase: SetFormationsSortModeUseCase,
) : ViewModel() {
  /**
   * Bound to viewModelScope; updateFormations, removeFormations and the private save all report
   * their conflicts here, and updateFormations also reports successful saves.
   */
  val saveConflicts = SaveConflicts(viewModelScope)

  /**
   * Read synchronously from the sort-mode use case at construction; setSortMode writes the new
   * mode back through its own use case.
   */
  private val _sortedMode = MutableStateFlow(getSortModeUseCase.run())
  val sortedMode = _sortedMode.asStateFlow()

  private val _searchQuery = MutableStateFlow("")
  val searchQuery = _searchQuery.asStateFlow()

  /**
   * Each side has its own flow so that the two collectors started in getFormations can update
   * independently.
   */
  private val _formationsOffenseState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)
  private val _formationsDefenseState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)

  private val formationsState: StateFlow<Answer<List<Formation>>> =
    combine(_formationsOffenseState, _formationsDefenseState) { offense, defense ->
      when {
        // Loading outranks Error, so if one side is still loading and the other has failed, the
        // merged answer stays Loading.
        offense is Answer.Loading || defense is Answer.Loading -> Answer.Loading
        offense is Answer.Error || defense is Answer.Error -> {
          // When both sides failed, the offense message and code are the ones reported.
          val message = (offense as? Answer.Error)?.message
            ?: (defense as? Answer.Error)?.message
            ?: "Unknown error"
          Answer.Error(((offense as? Answer.Error) ?: (defense as? Answer.Error))?.code ?: 0, message)
        }
        // Offense formations come first in the merged list; that order only survives when the sort
        // mode falls through to the unsorted branch.
        offense is Answer.Success && defense is Answer.Success ->
          Answer.Success(offense.data.plus(defense.data))
        else -> Answer.Loading
      }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300L), Answer.Loading)

  private val _formationState = MutableStateFlow<Answer<Formation>>(Answer.Loading)
  val formationState = _formationState.asStateFlow()

  private val _createdFormationState = MutableStateFlow<Formation?>(null)
  val createdFormationState = _createdFormationState.asStateFlow()

  private val _editedFormationState = MutableStateFlow<Formation?>(null)
  val editedFormationState = _editedFormationState.asStateFlow()

  private val _selectedPlaysState = MutableStateFlow<List<Play>>(emptyList())
  val selectedPlaysState = _selectedPlaysState.asStateFlow()

  private val _formationUsageState = MutableStateFlow<Answer<FormationUsageData>>(Answer.Loading)
  val formationUsageState = _formationUsageState.asStateFlow()

  private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
  val teamState = _teamState.asStateFlow()

  private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
  val sideFilter = _sideFilter.asStateFlow()

  /**
   * Counts only entries whose teamUnit matches their own side, and a side that is not yet Success
   * counts as 0; for example, offense still loading and three defense formations gives (0, 3).
   */
  val sideCounts: StateFlow<Pair<Int, Int>> =
    combine(_formationsOffenseState, _formationsDefenseState) { offense, defense ->
      val offenseCount = (offense as? Answer.Success)?.data?.count { it.teamUnit == TeamUnit.Offense } ?: 0
      val defenseCount = (defense as? Answer.Success)?.data?.count { it.teamUnit == TeamUnit.Defense } ?: 0
      offenseCount to defenseCount
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300L), 0 to 0)

  /**
   * Recomputed whenever the sort mode, merged list, query or side filter changes; any non-success
   * answer passes through unchanged.
   */
  val sortedFormations: StateFlow<Answer<List<Formation>>> =
    combine(sortedMode, formationsState, _searchQuery, _sideFilter) { sortMode, formations, query, side ->
      when (formations) {
        is Answer.Loading, is Answer.Error, is Answer.Conflict, is Answer.NetworkError, is Answer.UnknownError, Answer.Handled -> formations
        is Answer.Success -> {
          var list = formations.data
          if (side != null) {
            list = list.filter { it.teamUnit == side }
          }
          // An empty or whitespace-only query skips text filtering; otherwise the match is a
          // case-insensitive substring, so "tr" keeps "Trips Right".
          val filtered = if (query.isBlank()) list else list.filter {
            it.name.contains(query, ignoreCase = true)
          }
          val sorted = when (sortMode) {
            SortMode.CREATED_DESC -> filtered.sortedByDescending { it.createdAt }
            SortMode.CREATED_ASC -> filtered.sortedBy { it.createdAt }
            SortMode.UPDATED_DESC -> filtered.sortedByDescending { it.updatedAt }
            SortMode.UPDATED_ASC -> filtered.sortedBy { it.updatedAt }
            // Comparing lowercased names orders "alpha" before "Beta" regardless of case.
            SortMode.NAME_ASC -> filtered.sortedBy { it.name.lowercase() }
            SortMode.NAME_DESC -> filtered.sortedByDescending { it.name.lowercase() }
            else -> filtered
          }
          Answer.Success(sorted)
        }
      }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300L), Answer.Loading)

  /** The collectors the last [fetchTeamData] started; the next call cancels them first. */
  private val teamDataJobs = mutableListOf<Job>()

  private fun getTeam(teamId: String) {
    // Recorded in teamDataJobs so that the next fetchTeamData call can cancel it.
    teamDataJobs += viewModelScope.launch(Dispatchers.Default) {
      getTeamUseCase(teamId).collect { answer ->
        _teamState.value = answer
      }
    }
  }

  private fun getFormations(teamId: String, teamUnit: TeamUnit) {
    teamDataJobs += viewModelScope.launch(Dispatchers.Default) {
      getFormationsUseCase(GetFormationsUseCase.Params(teamId, teamUnit)).collect { answer ->
        when (teamUnit) {
          TeamUnit.Offense -> _formationsOffenseState.value = answer
          TeamUnit.Defense -> _formationsDefenseState.value = answer
        }
      }
    }
  }

  /**
   * Cancelling before restarting keeps collectors from an earlier team writing into the shared
   * flows. The fetchTeamAll job is not tracked, so a later call does not cancel it, and onSettled
   * runs for every non-Loading answer it emits.
   */
  fun fetchTeamData(
    teamId: String,
    teamUnit: TeamUnit? = null,
    force: Boolean = false,
    onSettled: () -> Unit = {},
  ) {
    teamDataJobs.forEach { it.cancel() }
    teamDataJobs.clear()
    getFormations(teamId, TeamUnit.Offense)
    getFormations(teamId, TeamUnit.Defense)
    getTeam(teamId)
    viewModelScope.launch(Dispatchers.Default) {
      fetchTeamAllUseCase(FetchTeamAllUseCase.Params(teamId, force)).collect { answer ->
        if (answer !is Answer.Loading) onSettled()
      }
    }
  }

  /**
   * Resetting to Loading first keeps the editor from showing the previously loaded formation while
   * the new one arrives.
   */
  fun getFormation(id: String) {
    _formationState.value = Answer.Loading
    viewModelScope.launch(Dispatchers.Default) {
      getFormationUseCase(id).collect { answer ->
        _formationState.value = answer
      }
    }
  }

  /**
   * Builds the formation in memory only; nothing is stored until addFormation. The name is checked
   * against the currently visible list, after the side filter and search, so with "New Formation"
   * and "New Formation 1" present the result is "New Formation 2".
   */
  fun createFormation(team: Team, teamUnit: TeamUnit): Formation {
    val baseName = "New Formation"
    val existingNames = sortedFormations.value
      .let { (it as? Answer.Success)?.data?.map { f -> f.name } ?: emptyList() }
    // Append the first free number when the base name is already taken
    val name = if (existingNames.contains(baseName)) {
      var counter = 1
      while (existingNames.contains("$baseName $counter")) counter++
      "$baseName $counter"
    } else baseName
    return DefaultFormations.create(team, teamUnit, name, true)
  }

  /**
   * On any failure the created state is cleared; on success the first returned formation is
   * published only when navigateAfterCreate is set, and clearCreatedFormationId resets it
   * afterwards.
   */
  fun addFormation(formation: Formation, navigateAfterCreate: Boolean = true) {
    viewModelScope.launch(Dispatchers.Default) {
      createFormationUseCase(CreateFormationUseCase.Params(formation.teamId, listOf(formation)))
        .collect { answer ->
          when (answer) {
            Answer.Loading -> {}
            is Answer.Error, is Answer.Conflict, is Answer.NetworkError, is Answer.UnknownError, Answer.Handled -> {
              _createdFormationState.value = null
            }
            is Answer.Success -> {
              if (navigateAfterCreate) {
                _createdFormationState.value = answer.data.first()
              }
            }
          }
        }
    }
  }

  /**
   * The flow is collected only so the use case runs; every answer, failures and conflicts
   * included, is ignored.
   */
  fun addFormations(teamId: String, formations: List<Formation>) {
    viewModelScope.launch(Dispatchers.Default) {
      createFormationUseCase(CreateFormationUseCase.Params(teamId, formations))
        .collect { }
    }
  }

  fun clearCreatedFormationId() {
    _createdFormationState.value = null
  }

  /**
   * On Conflict, keepMine calls this method again with the server's versions, the undelete flag if
   * any conflict was a deletion, and the overwrite claim. loadTheirs loads the server versions and
   * puts the first conflicting Formation, or null, into editedFormationState.
   */
  fun updateFormations(
    teamId: String,
    formations: List<Formation>,
    undelete: Boolean = false,
    overwriteClaim: OverwriteClaim? = null,
  ) {
    viewModelScope.launch {
      updateFormationUseCase(UpdateFormationUseCase.Params(teamId, formations, undelete, overwriteClaim)).collect { answer ->
        if (answer is Answer.Success) saveConflicts.saved(answer.data)
        if (answer is Answer.Conflict) {
          saveConflicts.offer(
            answer = answer,
            batchSize = formations.size,
            keepMine = {
              updateFormations(
                teamId,
                formations.withConflictVersions(answer.conflicts),
                answer.conflicts.hasDeletions,
                answer.conflicts.overwriteClaim,
              )
            },
            loadTheirs = {
              updateFormationUseCase.loadServerVersions(answer.conflicts.map { it.current }.filterIsInstance<Formation>())
              _editedFormationState.value = answer.conflicts.map { it.current }
                .filterIsInstance<Formation>()
                .firstOrNull()
            },
            mine = formations,
          )
        }
      }
    }
  }

  /**
   * Only conflicts get handled here, in delete mode; keepMine repeats the removal with the
   * server's versions.
   */
  fun removeFormations(teamId: String, formations: List<Formation>) {
    viewModelScope.launch(Dispatchers.Default) {
      removeFormationUseCase(RemoveFormationUseCase.Params(teamId, formations)).collect { answer ->
        if (answer is Answer.Conflict) {
          saveConflicts.offer(
            answer = answer,
            batchSize = formations.size,
            keepMine = { removeFormations(teamId, formations.withConflictVersions(answer.conflicts)) },
            loadTheirs = { updateFormationUseCase.loadServerVersions(answer.conflicts.map { it.current }.filterIsInstance<Formation>()) },
            mode = SaveConflictMode.Delete,
          )
        }
      }
    }
  }

  /**
   * Persists the mode before updating the flow that feeds sortedFormations.
   */
  fun setSortMode(sortMode: SortMode) {
    setSortModeUseCase.run(sortMode)
    _sortedMode.value = sortMode
  }

  fun setSearchQuery(query: String) {
    _searchQuery.value = query
  }

  fun setSideFilter(teamUnit: TeamUnit?) {
    _sideFilter.value = teamUnit
  }

  /**
   * Records the edited copy, then checks the usage of the stored formation, and only if it has
   * loaded. Only Success answers are published, so errors leave the previous usage value in place.
   */
  fun checkFormationUsage(editedFormation: Formation) {
    _editedFormationState.value = editedFormation
    (formationState.value as? Answer.Success)?.data?.let { current ->
      viewModelScope.launch(Dispatchers.Default) {
        checkFormationUsageUseCase(current).collect { usageAnswer ->
          when (usageAnswer) {
            is Answer.Error, Answer.Loading, is Answer.Conflict, is Answer.NetworkError, is Answer.UnknownError, Answer.Handled -> {}
            is Answer.Success -> {
              _formationUsageState.value = usageAnswer
            }
          }
        }
      }
    }
  }

  /**
   * Also records the edited copy as a side effect. Returns true if isSameAs fails or the names
   * differ, and false while the stored formation has not loaded.
   */
  fun formationHasChanges(editedFormation: Formation): Boolean {
    _editedFormationState.value = editedFormation
    return (formationState.value as? Answer.Success)?.data?.let { current ->
      !current.isSameAs(editedFormation) || current.name != editedFormation.name
    } ?: false
  }

  /**
   * True only when the name changed and isSameAs still holds; unlike formationHasChanges, this
   * does not record the edit.
   */
  fun isFormationRenameOnly(editedFormation: Formation): Boolean {
    return (formationState.value as? Answer.Success)?.data?.let { current ->
      current.name != editedFormation.name && current.isSameAs(editedFormation)
    } ?: false
  }

  /**
   * Loading serves as the empty state for usage.
   */
  fun clearFormationUsage() {
    _formationUsageState.value = Answer.Loading
  }

  /**
   * Plays are appended one at a time and skipped if already present by equality, so duplicates
   * within the same input also land once: an empty list plus [a, a, b] becomes [a, b].
   */
  fun addSelectedPlays(plays: List<Play>) {
    plays.forEach { play ->
      if (!_selectedPlaysState.value.contains(play)) {
        _selectedPlaysState.value = _selectedPlaysState.value + play
      }
    }
  }

  fun removeSelectedPlays(plays: List<Play>) {
    // List minus removes every occurrence of each given play.
    _selectedPlaysState.value = _selectedPlaysState.value - plays
  }

  fun clearSelectedPlays() {
    _selectedPlaysState.value = emptyList()
  }

  /**
   * Null means there is no save result; Loading also acts as the guard against a second save while
   * one is in flight.
   */
  private val mutableSaveState = MutableStateFlow<Answer<List<Formation>>?>(null)
  val editorSaveState = mutableSaveState.asStateFlow()

  fun clearEditorSaveState() {
    mutableSaveState.value = null
  }

  /**
   * Returns silently if the stored formation has not loaded, no edited copy was recorded, or a
   * save is already running.
   */
  fun save() {
    val current = (formationState.value as? Answer.Success)?.data ?: return
    val edited = _editedFormationState.value ?: return
    if (mutableSaveState.value is Answer.Loading) return
    clearFormationUsage()
    save(UpdateFormationAndPlaysUseCase.Params(current, edited, _selectedPlaysState.value))
  }

  fun discardEditedFormation() {
    _editedFormationState.value = null
  }

  /**
   * The guard is repeated here because keepMine retries call this overload directly.
   */
  private fun save(params: UpdateFormationAndPlaysUseCase.Params) {
    if (mutableSaveState.value is Answer.Loading) return
    mutableSaveState.value = Answer.Loading
    viewModelScope.launch {
      updateFormationAndPlaysUseCase(params).collect { answer ->
        mutableSaveState.value = answer
        // Usage data is cleared after a save succeeds.
        if (answer is Answer.Success) {
          clearFormationUsage()
        }
        if (answer is Answer.Conflict) {
          // If any conflicting item is a Play, the batch size is the number of plays, the notice
          // says only the formation was saved, and the retry sets librarySaved; otherwise the
          // batch is the single formation.
          val playConflict = answer.conflicts.any { it.current is Play }
          saveConflicts.offer(
            answer = answer,
            batchSize = if (playConflict) params.plays.size else 1,
            keepMine = {
              save(params.copy(
                updatedFormation = listOf(params.updatedFormation).withConflictVersions(answer.conflicts).single(),
                plays = params.plays.withConflictVersions(answer.conflicts),
                librarySaved = playConflict,
                undelete = answer.conflicts.hasDeletions,
                overwriteClaim = answer.conflicts.overwriteClaim,
              ))
            },
            loadTheirs = {
              updateFormationAndPlaysUseCase.loadConflicts(answer.conflicts)
              _editedFormationState.value = answer.conflicts.map { it.current }
                .filterIsInstance<Formation>()
                .firstOrNull()
              clearFormationUsage()
              clearSelectedPlays()
              mutableSaveState.value = null
            },
            notice = if (playConflict) {
              "The formation was saved, but the selected plays were not."
            } else {
              null
            },
            mine = listOf(params.updatedFormation) + params.plays,
          )
        }
      }
    }
  }
}
