package com.syvivio.presentation.features.playbooks

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Category
import com.syvivio.domain.FootballType
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.MergedWith
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.nxPlayerNeutral
import com.syvivio.domain.numbering.NumberingEdit
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.domain.numbering.addPage
import com.syvivio.domain.numbering.addPlaysToPage
import com.syvivio.domain.numbering.deletePage
import com.syvivio.domain.numbering.enablePages
import com.syvivio.domain.numbering.movePage
import com.syvivio.domain.numbering.normalize
import com.syvivio.domain.numbering.recolorPage
import com.syvivio.domain.numbering.renamePage
import com.syvivio.domain.numbering.seedCounts
import com.syvivio.domain.numbering.setMode
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.presentation.base.keyedCollections
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.LibraryFilterCounts
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter
import com.syvivio.presentation.features.playbooks.numbering.PlayNumberingSaved
import com.syvivio.presentation.features.playbooks.numbering.PlayNumberingState
import com.syvivio.presentation.features.playbooks.numbering.message
import com.syvivio.presentation.features.playbooks.numbering.pageEditMessage
import com.syvivio.usecases.ArchivePlayBookUseCase
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetPlayBooksUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemovePlayBookUseCase
import com.syvivio.usecases.UpdatePlayBookUseCase
import com.syvivio.usecases.playbooks.GetPlaybooksSortModeUseCase
import com.syvivio.usecases.playbooks.SetPlaybooksSortModeUseCase
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase
import com.syvivio.usecases.wristband.GetWristbandPresetUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlaybooksViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val getPlayBooksUseCase: GetPlayBooksUseCase,
    private val getPlayBookUseCase: GetPlayBookUseCase,
    private val createPlayBookUseCase: CreatePlayBookUseCase,
    internal val updatePlayBookUseCase: UpdatePlayBookUseCase,
    private val removePlayBookUseCase: RemovePlayBookUseCase,
    private val archivePlayBookUseCase: ArchivePlayBookUseCase,
    private val getPlaysUseCase: GetPlaysUseCase,
    private val getSortModeUseCase: GetPlaybooksSortModeUseCase,
    private val setSortModeUseCase: SetPlaybooksSortModeUseCase,
    private val getPlaysSortModeUseCase: GetPlaysSortModeUseCase,
    private val setPlaysSortModeUseCase: SetPlaysSortModeUseCase,
    private val getFormationsUseCase: GetFormationsUseCase,
    private val getCategoriesUseCase: GetCategoriesUseCase,
    private val getWristbandPresetUseCase: GetWristbandPresetUseCase,
) : ViewModel() {

    /** Conflict handling for this view-model's saves. */
    val saveConflicts = SaveConflicts(viewModelScope)

    /**
     * Whether the open numbering sheet writes its result into [editingPlaybook] instead of
     * saving it — set by [openNumberingDialog].
     */
    private var numberingEditsDraft: Boolean = false

    /**
     * The playbook as it was when editing opened — the baseline for [hasUnsavedPlaybookEdits]
     * and the save report.
     */
    private var editingOriginal: PlayBook? = null

    /** Page the next [addPlaysToPlaybook] picks land on; null adds them unassigned. */
    private var addPlaysPageId: String? = null

    /** Whether [saveEditingPlaybook] is writing the draft; edits are refused meanwhile. */
    private var savingEdits: Boolean = false

    /** How many [updatePlayBooks] saves are in flight. */
    internal val _savesInFlight = MutableStateFlow(0)
    val savesInFlight: StateFlow<Int> = _savesInFlight.asStateFlow()

    /**
     * Playbook id whose detail screen should open straight into editing — consumed once by
     * [consumeStartEditing].
     */
    internal var startEditingOnOpen: String? = null

    /** The numbering sheet's draft and transient state (null when closed). */
    private val _numberingState = MutableStateFlow<PlayNumberingState?>(null)
    val numberingState: StateFlow<PlayNumberingState?> = _numberingState.asStateFlow()

    /** Pending "numbering was saved" report for the detail screen. */
    private val _numberingSaved = MutableStateFlow<PlayNumberingSaved?>(null)
    val numberingSaved: StateFlow<PlayNumberingSaved?> = _numberingSaved.asStateFlow()

    /** A numbering or page edit that was refused or failed to save; shown inline. */
    private val _numberingError = MutableStateFlow<String?>(null)
    val numberingError: StateFlow<String?> = _numberingError.asStateFlow()

    private var currentDetailJob: Job? = null
    private val collections = keyedCollections()

    internal val _playsState = MutableStateFlow<Answer<List<Play>>>(Answer.Loading)
    private val playsState: StateFlow<Answer<List<Play>>> = _playsState.asStateFlow()

    internal val _playBooksState = MutableStateFlow<Answer<List<PlayBook>>>(Answer.Loading)

    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter: StateFlow<TeamUnit?> = _sideFilter.asStateFlow()

    /** Free-text playbook search. */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /** Playbook archive scope; defaults to Active. */
    private val _archiveFilter = MutableStateFlow(ArchiveFilter.ACTIVE)
    val archiveFilter: StateFlow<ArchiveFilter> = _archiveFilter.asStateFlow()

    /** Playbook visibility filter; defaults to All. */
    private val _visibilityFilter = MutableStateFlow(VisibilityFilter.ALL)
    val visibilityFilter: StateFlow<VisibilityFilter> = _visibilityFilter.asStateFlow()

    // The playbooks narrowed to the archive filter.
    private val inventory = combine(
        _playBooksState,
        _archiveFilter,
        { all: Answer<List<PlayBook>>, filter: ArchiveFilter -> inventory(all, filter) },
    ).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(300),
        Answer.Loading
    )

    // The inventory narrowed to the side filter.
    private val playBooksState = combine(
        inventory,
        _sideFilter,
        { all: Answer<List<PlayBook>>, side: TeamUnit? -> playBooksState(all, side) },
    ).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(300),
        Answer.Loading
    )

    // Per-unit playbook counts over the inventory.
    val playbooksCountsByUnit: StateFlow<Pair<Int, Int>?> = inventory.specialMap()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), null)

    val filterCounts = combine(
        _playBooksState,
        _sideFilter,
        _searchQuery,
        _archiveFilter,
        _visibilityFilter,
        ::filterCounts,
    ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), LibraryFilterCounts())

    internal val _playBookState = MutableStateFlow<Answer<PlayBook>>(Answer.Loading)
    val playBookState: StateFlow<Answer<PlayBook>> = _playBookState.asStateFlow()

    internal val _createdPlayBookState = MutableStateFlow<PlayBook?>(null)
    val createdPlayBookState: StateFlow<PlayBook?> = _createdPlayBookState.asStateFlow()

    /** Outcome of the last [archivePlayBooks] call; cleared by [clearArchiveState]. */
    internal val _archiveState = MutableStateFlow<PlaybookArchiveOutcome?>(null)
    val archiveState: StateFlow<PlaybookArchiveOutcome?> = _archiveState.asStateFlow()

    internal val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    private val _sortedMode = MutableStateFlow(getSortModeUseCase.run())
    val sortedMode: StateFlow<SortMode> = _sortedMode.asStateFlow()

    /** The playbook open in the detail screen's editing mode; null while viewing. */
    internal val _editingPlaybook = MutableStateFlow<PlayBook?>(null)
    val editingPlaybook: StateFlow<PlayBook?> = _editingPlaybook.asStateFlow()

    /** Notice from a save that was merged — set by [adoptMerged], taken once via [consumeMergeNotice]. */
    private val _mergeNotice = MutableStateFlow<String?>(null)
    val mergeNotice: StateFlow<String?> = _mergeNotice.asStateFlow()

    /** The detail screen's resolved numbering, from [_playBookState] and [_editingPlaybook]. */
    val detailNumbering = combine(_playBookState, _editingPlaybook, ::detailNumbering)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), null)

    internal val _formationsState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)
    val formationsState: StateFlow<Answer<List<Formation>>> = _formationsState.asStateFlow()

    internal val _categoriesState = MutableStateFlow<Answer<HashMap<Category, Boolean>>>(Answer.Loading)
    val categoriesState: StateFlow<Answer<HashMap<Category, Boolean>>> = _categoriesState.asStateFlow()

    // Sort mode for the plays offered to the open playbook.
    private val _sortedPlaysMode = MutableStateFlow(getPlaysSortModeUseCase.run())
    val sortedPlaysMode: StateFlow<SortMode> = _sortedPlaysMode.asStateFlow()

    private val _formationFilter = MutableStateFlow<List<Formation>>(emptyList())
    val formationFilter: StateFlow<List<Formation>> = _formationFilter.asStateFlow()

    private val _showIncludedPlays = MutableStateFlow(false)
    val showIncludedPlays: StateFlow<Boolean> get() = _showIncludedPlays

    // Plays sorted and filtered for the play picker of the open playbook.
    val sortedAndFilterPlays = combineTransform<Any?, Answer<List<Play>>>(
        sortedPlaysMode, formationFilter, playsState, categoriesState, showIncludedPlays, editingPlaybook,
    ) { args -> PlaysCombineTransform(this@PlaybooksViewModel)(this, args) }.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading,
    )

    // The playbook list after sort, search, visibility and archive filters.
    val sortedPlaybooks = combine(
        sortedMode,
        playBooksState,
        _searchQuery,
        _visibilityFilter,
        _archiveFilter,
        ::sortPlaybooks,
    ).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(300),
        Answer.Loading
    )

    /**
     * Opens the numbering sheet over [editingPlaybook] when a draft is open, else over the loaded
     * playbook. Ignored while the sheet is open or a save is running.
     */
    fun openNumberingDialog(
        focusPageId: String? = null,
        deletePageId: String? = null,
    ) {
        // Captured before the fallback so a sheet opened over the loaded playbook saves it, while
        // one opened over a draft only writes back into that draft.
        val inEdit = _editingPlaybook.value != null
        val book = _editingPlaybook.value ?: (_playBookState.value as? Answer.Success)?.data
                ?: return
        showNumberingDialog(book, focusPageId, deletePageId, inEdit)
    }

    /**
     * Opens the numbering sheet over [playBook]; its result is saved. Ignored while the sheet is
     * open or a save is running.
     */
    fun openNumberingDialog(
        playBook: PlayBook,
        focusPageId: String? = null,
        deletePageId: String? = null,
    ) {
        showNumberingDialog(playBook, focusPageId, deletePageId, intoEditDraft = false)
    }

    /** Shared tail of the [openNumberingDialog] overloads: seeds the sheet over [playBook]. */
    private fun showNumberingDialog(
        playBook: PlayBook,
        focusPageId: String?,
        deletePageId: String?,
        intoEditDraft: Boolean,
    ) {
        // A second open while the sheet is showing would replace its draft and drop edits; during
        // a draft save the draft is about to be replaced by the saved copy.
        if (_numberingState.value != null || savingEdits) return
        // Recorded per open so saveNumbering knows whether to write into the draft or persist; the
        // sheet has one owner at a time.
        numberingEditsDraft = intoEditDraft
        _numberingState.value = PlayNumberingState(
            original = playBook,
            focusPageId = focusPageId,
            pendingDeletePageId = deletePageId,
        )
    }

    /**
     * Moves page [id] to [toIndex] and persists it at once — or, while a draft is open, only
     * updates the draft. A refused move or a failed save is shown inline.
     */
    fun moveNumberingPageAndSave(id: String, toIndex: Int) {
        // While the sheet is open its own draft is the source of truth; a direct move here would
        // be overwritten when the sheet saves.
        if (_numberingState.value != null) return
        if (savingEdits) return
        val book = _editingPlaybook.value
            ?: (_playBookState.value as? Answer.Success)?.data
            ?: return
        when (val result = book.movePage(id, toIndex)) {
            is NumberingEdit.Refused -> {
                _numberingError.value = result.reason.message()
                return
            }
            is NumberingEdit.Applied -> {
                // Normalized before the comparison so a move that only changes unnormalized
                // details still compares equal to the current book and is skipped.
                val moved = result.playBook.normalize()
                // Dropped where it already lives — nothing to persist.
                if (moved == book) return
                if (_editingPlaybook.value != null) {
                    // While editing, the move stays in the draft until it is saved.
                    _editingPlaybook.value = moved
                    return
                }
                // On success only the saved numbering is adopted into an open draft.
                updatePlayBooks(moved.teamId, listOf(moved)) { outcome ->
                    when (outcome) {
                        is Answer.Loading -> return@updatePlayBooks
                        is Answer.Success -> {
                            // Falls back to the local copy when the answer does not include this
                            // playbook, so the saved report is still posted.
                            val saved = outcome.data.firstOrNull { it.id == moved.id } ?: moved
                            // Only the numbering is copied into a draft of the same playbook; any
                            // other unsaved draft edits stay in place, and a draft of a different
                            // playbook is left untouched.
                            _editingPlaybook.update { current ->
                                current
                                    ?.takeIf { it.id == saved.id }
                                    ?.let { it.copy(numbering = saved.numbering).normalize() }
                                    ?: current
                            }
                            // The pre-move book is the baseline of the report, so the detail
                            // screen can compare old and new numbering.
                            _numberingSaved.value = PlayNumberingSaved(book, saved)
                        }
                        is Answer.Conflict,
                        Answer.Handled -> Unit
                        is Answer.Error -> {
                            _numberingError.value = outcome.message
                                ?: "Couldn't move the page. Please try again."
                        }
                        is Answer.NetworkError, is Answer.UnknownError ->
                            _numberingError.value = "Couldn't move the page. Please try again."
                    }
                }
            }
        }
    }

    /** Dismisses the inline numbering error. */
    fun clearNumberingError() {
        _numberingError.value = null
    }

    /** Closes the sheet, dropping its unsaved edits. A no-op while a save is writing. */
    fun cancelNumberingDialog() {
        // Closing mid-save would let the save callback reopen or clear state that no longer
        // exists; the sheet stays until the answer arrives.
        if (_numberingState.value?.saving == true) return
        _numberingState.value = null
    }

    /** Sets the numbering mode on the sheet's draft. */
    fun setNumberingMode(mode: PlayNumbering.Mode) = editNumbering { book ->
        // Switching to a paged mode with no pages yet seeds the pages first.
        if (mode != PlayNumbering.Mode.SEQUENTIAL && book.numbering?.pages.isNullOrEmpty()) {
            // Seed counts come from the play count, the team's wristband preset, its football type
            // (Flag when the team is not loaded) and the loaded categories (none when not loaded).
            book.enablePages(
                mode,
                seedCounts(
                    book.plays.size,
                    getWristbandPresetUseCase.run(book.teamId),
                    (teamState.value as? Answer.Success<Team>)?.data
                        ?.footballType ?: FootballType.Flag,
                    (categoriesState.value as? Answer.Success<HashMap<Category, Boolean>>)
                        ?.data?.keys?.toList().orEmpty(),
                ),
            )
        } else {
            book.setMode(mode)
        }
    }

    /** Appends an empty page to the sheet's draft. */
    fun addNumberingPage() = editNumbering { it.addPage() }

    /** Assigns a color to a draft page. */
    fun recolorNumberingPage(id: String, color: Color) = editNumbering { it.recolorPage(id, color) }

    /** Reorders a draft page. */
    fun moveNumberingPage(id: String, index: Int) = editNumbering { it.movePage(id, index) }

    /** Deletes a draft page, moving its plays into [destinationId]. */
    fun deleteNumberingPage(id: String, destinationId: String) {
        // The page may be refused; the buffered names are only pruned below when the page is
        // really gone from the draft.
        editNumbering { it.deletePage(id, destinationId) }
        val state = _numberingState.value ?: return
        // Drop the deleted page's buffered name edits with it.
        if (state.draft.numbering?.pages?.none { it.id == id } == true) {
            // Without this, withBufferedNames would later try to apply a name to a page that no
            // longer exists.
            _numberingState.value = state.copy(names = state.names - id)
        }
    }

    /** Renames a draft page and buffers the typed name. A no-op while a save is writing. */
    fun renameNumberingPage(id: String, name: String) {
        val state = _numberingState.value ?: return
        if (state.saving) return
        // The typed name is buffered even when the rename is refused, so the field keeps what the
        // user typed.
        val result = state.draft.renamePage(id, name)
        // A refused rename other than an unknown page is not shown while typing; it surfaces when
        // the buffered names are applied on save.
        val applied = result as? NumberingEdit.Applied
        _numberingState.value = state.copy(
            draft = applied?.playBook ?: state.draft,
            names = state.names + (id to name),
            // Only an unknown page is reported while typing.
            message = (result as? NumberingEdit.Refused)
                ?.takeIf { it.reason == NumberingEdit.Reason.UNKNOWN_PAGE }
                ?.reason?.message(),
        )
    }

    /** Applies a page edit to the draft — a refused edit leaves the draft untouched and is
     * shown inline. A no-op while a save is writing. */
    private fun editNumbering(operation: (PlayBook) -> NumberingEdit) {
        val state = _numberingState.value ?: return
        if (state.saving) return
        // On a refused edit the draft is kept and only the error changes; an applied edit clears
        // any earlier error.
        _numberingState.value = when (val edit = operation(state.draft)) {
            is NumberingEdit.Applied -> state.copy(draft = edit.playBook, message = null)
            is NumberingEdit.Refused -> state.copy(message = edit.reason.message())
        }
    }

    /**
     * Saves the sheet's draft with its buffered names and closes the sheet; when the sheet was
     * opened over an editing draft, the result goes into [editingPlaybook] instead. A success is
     * reported through [numberingSaved].
     */
    fun saveNumbering() {
        val state = _numberingState.value ?: return
        // canSave is defined on the state; nothing is written or closed when it is false.
        if (!state.canSave) return
        // Buffered names are folded in before normalizing, so the saved or drafted book carries
        // the typed names.
        val draft = state.withBufferedNames.normalize()
        // For a sheet over an editing draft nothing is persisted; the result waits for
        // saveEditingPlaybook.
        if (numberingEditsDraft) {
            _editingPlaybook.value = draft
            _numberingState.value = null
            return
        }
        // The saving flag blocks edits, cancel and reopening until the answer below arrives.
        _numberingState.value = state.copy(message = null, saving = true)
        updatePlayBooks(draft.teamId, listOf(draft)) { outcome ->
            when (outcome) {
                is Answer.Loading -> return@updatePlayBooks
                is Answer.Success -> {
                    // Only the saved numbering is adopted, and only into a draft of the same playbook.
                    val saved = outcome.data.firstOrNull { it.id == draft.id }
                    // A success that does not contain this playbook is treated as a failed save
                    // and the sheet stays open.
                    if (saved == null) {
                        _numberingState.value = state.copy(
                            message = "Couldn't save play numbering. Please try again.",
                        )
                        return@updatePlayBooks
                    }
                    // Only the numbering is adopted into a draft of the same playbook, keeping the
                    // draft's other unsaved edits.
                    _editingPlaybook.update { current ->
                        current
                            ?.takeIf { it.id == saved.id }
                            ?.let { it.copy(numbering = saved.numbering).normalize() }
                            ?: current
                    }
                    _numberingState.value = null
                    // The report uses the book the sheet opened over, not the draft, as its
                    // baseline.
                    _numberingSaved.value = PlayNumberingSaved(state.original, saved)
                }
                is Answer.Conflict -> _numberingState.value = state
                // Handled clears the error and the saving flag but keeps the draft open.
                Answer.Handled -> _numberingState.value = state.copy(message = null, saving = false)
                is Answer.Error -> _numberingState.value = state.copy(
                    message = outcome.message ?: "Couldn't save play numbering. Please try again.",
                )
                is Answer.NetworkError, is Answer.UnknownError -> _numberingState.value = state.copy(
                    message = "Couldn't save play numbering. Please try again.",
                )
            }
        }
    }

    /** Acknowledges a [numberingSaved] report once consumed. */
    fun clearNumberingSaved() {
        _numberingSaved.value = null
    }

    /**
     * Takes the pending [mergeNotice] — null when none.
     */
    fun consumeMergeNotice(): String? = _mergeNotice.getAndUpdate { null }

    fun setSortMode(sortMode: SortMode) {
        setSortModeUseCase.run(sortMode)
        _sortedMode.value = sortMode
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun setArchiveFilter(filter: ArchiveFilter) {
        _archiveFilter.value = filter
    }

    fun setVisibilityFilter(filter: VisibilityFilter) {
        _visibilityFilter.value = filter
    }

    fun resetFilters() {
        _archiveFilter.value = ArchiveFilter.ACTIVE
        _visibilityFilter.value = VisibilityFilter.ALL
    }

    /**
     * Opens editing for [playBook], or ends it (pass `null`). Switching to a different playbook
     * resets the baseline for [hasUnsavedPlaybookEdits] and the pending add-plays page.
     * Ignored while a save is running.
     */
    fun setEditingPlaybook(playBook: PlayBook?) {
        if (savingEdits) return
        // Compared by id: re-setting the same playbook keeps the baseline, so edits since opening
        // stay detected.
        if (_editingPlaybook.value?.id != playBook?.id) {
            editingOriginal = playBook
            addPlaysPageId = null
        }
        _editingPlaybook.value = playBook
    }

    /**
     * Whether the open draft differs from its baseline, comparing the playbook without its play
     * contents plus the ids of its plays.
     */
    fun hasUnsavedPlaybookEdits(): Boolean {
        val draft = _editingPlaybook.value ?: return false
        val original = editingOriginal ?: return false
        // Plays are compared by id list and order only, so changes inside a play's content never
        // count as an unsaved playbook edit.
        return draft.withoutPlayContent() != original.withoutPlayContent()
    }

    /** [PlayBook] without its `plays`, paired with the ids of those plays. */
    private fun PlayBook.withoutPlayContent(): Pair<PlayBook, List<String>> = copy(plays = emptyList()) to plays.map { it.id }

    /** Replaces the open draft and its baseline with [playBook] when it is the same playbook. */
    fun reseedEditingPlaybook(playBook: PlayBook) {
        if (_editingPlaybook.value?.id != playBook.id) return
        editingOriginal = playBook
        _editingPlaybook.value = playBook
    }

    /**
     * Prepares an add-plays pick for the open draft, optionally onto page [pageId]; opens editing
     * over the loaded playbook when no draft is open yet.
     */
    fun prepareAddPlays(pageId: String? = null) {
        if (savingEdits) return
        if (_editingPlaybook.value == null) {
            // Opening editing here sets the baseline; when nothing is loaded the draft stays null
            // and the later pick is ignored.
            setEditingPlaybook((_playBookState.value as? Answer.Success)?.data)
        }
        addPlaysPageId = pageId
    }

    /**
     * Saves the open draft. On success the saved playbook is shown, editing ends and the save is
     * reported through [numberingSaved]; on a conflict or a handled answer the draft stays open;
     * otherwise the error is shown inline.
     */
    fun saveEditingPlaybook() {
        if (savingEdits) return
        // Normalized before saving so the written book matches the form a normalized draft
        // compares against.
        val draft = _editingPlaybook.value?.normalize() ?: return
        // Without a baseline there is nothing to report against, so the save is skipped.
        val before = editingOriginal ?: return
        _numberingError.value = null
        // Set before the async save; every later exit except Loading clears it, so edits stay
        // blocked until an answer arrives.
        savingEdits = true
        updatePlayBooks(draft.teamId, listOf(draft)) { outcome ->
            if (outcome is Answer.Loading) return@updatePlayBooks
            savingEdits = false
            // On a conflict or a handled answer the draft stays open for another try.
            if (outcome is Answer.Conflict) return@updatePlayBooks
            if (outcome is Answer.Handled) return@updatePlayBooks
            val saved = (outcome as? Answer.Success)?.data?.firstOrNull { it.id == draft.id }
            if (saved != null) {
                // The saved copy becomes the shown playbook before editing ends, so the screen
                // does not fall back to stale data.
                _playBookState.value = Answer.Success(saved)
                // Clears the draft and baseline; must follow the savingEdits reset above or it
                // would be ignored.
                setEditingPlaybook(null)
                _numberingSaved.value = PlayNumberingSaved(before, saved)
            } else {
                // A success without this playbook also lands here with the generic message.
                _numberingError.value =
                    (outcome as? Answer.Error)?.message
                        ?: "Couldn't save the playbook. Please try again."
            }
        }
    }

    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }

    fun fetchTeamData(
        teamId: String,
        teamUnit: TeamUnit? = null,
        force: Boolean = false,
        withPlayLibrary: Boolean = false,
        onSettled: () -> Unit = {},
    ) {
        val unitParam = teamUnit ?: TeamUnit.Offense
        // Passing no unit clears the side filter, while the lookups below still default to
        // Offense.
        _sideFilter.value = teamUnit

        getPlayBooks(teamId)
        getFormations(teamId, unitParam)
        // The team's football type feeds the numbering seed.
        getTeam(teamId)
        // The play library and its categories load only when asked for.
        if (withPlayLibrary) {
            getPlays(teamId, unitParam)
            getCategories(teamId, unitParam)
        }

        // Runs the full team fetch; onSettled is handed to its collector.
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(FetchTeamAllUseCase.Params(teamId, force)).collect(FetchTeamSettledCollector(onSettled))
        }
    }

    /** First free "New Playbook" / "New Playbook N" name among the loaded playbooks. */
    fun createPlayBookName(): String {
        val base = "New Playbook"
        val names = (_playBooksState.value as? Answer.Success<List<PlayBook>>)?.data
            ?.map { it.name }
            .orEmpty()
        // For example with "New Playbook" and "New Playbook 1" taken, the result is "New Playbook
        // 2".
        if (base !in names) return base
        var n = 1
        // Archived playbooks are loaded too, so their names are also treated as taken.
        while ("$base $n" in names) n++
        return "$base $n"
    }

    fun clearPlayBookJob() {
        currentDetailJob?.cancel()
    }

    fun getPlayBook(teamId: String, playbookId: String) {
        // Only one detail collection runs; a previous one is cancelled so its late answers cannot
        // overwrite the new playbook.
        currentDetailJob?.cancel()
        // Reset first so the screen never shows the previous playbook under the new id.
        _playBookState.value = Answer.Loading
        currentDetailJob = viewModelScope.launch(Dispatchers.Default) {
            getPlayBookUseCase(playbookId).collect(GetPlayBookCollector(this@PlaybooksViewModel))
        }
    }

    fun addPlayBook(playBook: PlayBook, navigateAfterCreate: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default) {
            createPlayBookUseCase(CreatePlayBookUseCase.Params(playBook.teamId, listOf(playBook)))
                .collect(AddPlayBookCollector(navigateAfterCreate, this@PlaybooksViewModel, playBook))
        }
    }

    fun addPlayBooks(teamId: String, playBooks: List<PlayBook>) {
        viewModelScope.launch(Dispatchers.Default) {
            createPlayBookUseCase(CreatePlayBookUseCase.Params(teamId, playBooks))
                .collect(AddPlayBooksCollector)
        }
    }

    /** Acknowledges a consumed create result so it can't re-fire. */
    fun clearCreatedPlayBook() {
        _createdPlayBookState.value = null
    }

    /**
     * Returns true and clears the request when [playBookId] should open straight into editing.
     */
    fun consumeStartEditing(playBookId: String): Boolean {
        // Any other id leaves the request in place for the playbook it names.
        if (startEditingOnOpen != playBookId) return false
        startEditingOnOpen = null
        return true
    }

    /**
     * Saves [playBooks] and passes each answer to [onResult]; the save is counted in
     * [savesInFlight].
     */
    fun updatePlayBooks(
        teamId: String,
        playBooks: List<PlayBook>,
        undelete: Boolean = false,
        includeGameplan: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
        onResult: (Answer<List<PlayBook>>) -> Unit = {},
    ) {
        // Counted before launching so the counter is already raised when this call returns; the
        // task is expected to lower it.
        _savesInFlight.update { it + 1 }
        viewModelScope.launch(Dispatchers.Default) { saveAndReport(teamId, playBooks, undelete, includeGameplan, overwriteClaim, onResult) }
    }

    /** Shows the merged copy of the open playbook, if the save carries it, and posts the merge notice. */
    internal fun adoptMerged(merged: List<PlayBook>, mergedWith: MergedWith) {
        val shown = (_playBookState.value as? Answer.Success)?.data
        // The shown playbook is only replaced when the merge includes it; the notice is posted
        // either way.
        val adopted = merged.firstOrNull { it.id == shown?.id }
        if (adopted != null) {
            _playBookState.value = Answer.Success(data = adopted)
        }
        _mergeNotice.value = mergedWith.notice
    }

    /**
     * Archives (or restores) [playBooks] and publishes the outcome in [archiveState].
     */
    fun archivePlayBooks(
        teamId: String,
        playBooks: List<PlayBook>,
        archive: Boolean = true,
    ) {
        // Cleared first so a stale outcome cannot be read as the result of this call.
        _archiveState.value = null
        viewModelScope.launch(Dispatchers.Default) {
            archivePlayBookUseCase(ArchivePlayBookUseCase.Params(teamId, playBooks, archive))
                .collect(ArchivePlayBooksCollector(this@PlaybooksViewModel, archive))
        }
    }

    /** Clears a consumed [archiveState]. */
    fun clearArchiveState() {
        _archiveState.value = null
    }

    fun removePlayBooks(teamId: String, playBooks: List<PlayBook>) {
        viewModelScope.launch(Dispatchers.Default) {
            removePlayBookUseCase(RemovePlayBookUseCase.Params(teamId, playBooks))
                .collect(RemovePlayBooksCollector(this@PlaybooksViewModel, playBooks, teamId))
        }
    }

    /**
     * Adds the non-archived [plays] to the open draft — onto the page set by [prepareAddPlays],
     * or unassigned when none was set.
     */
    fun addPlaysToPlaybook(plays: List<Play>) {
        if (savingEdits) return
        val book = _editingPlaybook.value ?: return
        // The target page is used once; it is cleared before the add so the next pick starts
        // unassigned.
        val pageId = addPlaysPageId
        addPlaysPageId = null
        // Archived plays are never added, on either path.
        val incoming = plays.filter { it.state != State.Archived }
        if (pageId == null) {
            // No target page: add unassigned, without duplicates.
            _editingPlaybook.value = book.copy(plays = (book.plays + incoming).distinctBy { it.id }).normalize()
        } else {
            when (val result = book.addPlaysToPage(incoming, pageId)) {
                is NumberingEdit.Applied -> _editingPlaybook.value = result.playBook
                is NumberingEdit.Refused -> _numberingError.value = pageEditMessage(book, result.reason, pageId)
            }
        }
    }

    /**
     * Removes the archived play [playId] from the open draft. A no-op when no draft is open or a
     * save is running.
     */
    fun removeArchivedPlayFromPlaybook(playId: String) {
        if (savingEdits) return
        val book = _editingPlaybook.value ?: return
        // Only a play that has this id and is archived is removed; a non-archived play with the id
        // stays.
        _editingPlaybook.value = book.copy(plays = book.plays.filter { it.id != playId || it.state != State.Archived }).normalize()
    }

    fun clickCategory(categoryId: String) {
        // A new HashMap is built so the StateFlow sees a changed value; only the matching category
        // flips.
        _categoriesState.value = with(Answer.Loading) { _categoriesState.value.mapSuccess { old ->
            HashMap(old.mapValues { (category, enabled) ->
                if (category.id == categoryId) !enabled else enabled
            })
        } }
    }

    /** Collects the team record, keyed by team id. */
    private fun getTeam(teamId: String) {
        collections.collectInto("team", teamId) {
            getTeamUseCase(teamId).collect(TeamCollector(this@PlaybooksViewModel))
        }
    }

    private fun getPlays(teamId: String, teamUnit: TeamUnit) {
        // Keyed by team and unit so a request for the same pair reuses the running collection,
        // while a new pair replaces it.
        collections.collectInto("plays", "$teamId:$teamUnit") {
            getPlaysUseCase(GetPlaysUseCase.Params(teamId, teamUnit, true, false))
                .collect(GetPlaysCollector(this@PlaybooksViewModel))
        }
    }

    private fun getPlayBooks(teamId: String) {
        collections.collectInto("playbooks", teamId) {
            // Archived playbooks are loaded too; the archive filter narrows them afterwards.
            getPlayBooksUseCase(GetPlayBooksUseCase.Params(teamId, null, includeArchived = true))
                .collect(PlayBooksCollector(this@PlaybooksViewModel))
        }
    }

    private fun getFormations(
        teamId: String,
        teamUnit: TeamUnit,
    ) {
        collections.collectInto("formations", "$teamId:$teamUnit") {
            getFormationsUseCase(GetFormationsUseCase.Params(teamId, teamUnit))
                .collect(GetFormationsCollector(this@PlaybooksViewModel))
        }
    }

    private fun getCategories(teamId: String, teamUnit: TeamUnit) {
        collections.collectInto("categories", "$teamId:$teamUnit") {
            getCategoriesUseCase(GetCategoriesUseCase.Params(teamId, teamUnit))
                .collect(GetCategoriesCollector(this@PlaybooksViewModel))
        }
    }

    fun setPlaysSortMode(sortMode: SortMode) {
        setPlaysSortModeUseCase.run(sortMode)
        _sortedPlaysMode.value = sortMode
    }

    fun toggleFormationFilter(formation: Formation) {
        val newFilters = formationFilter.value.toMutableList()
        // Matched by id, so a differently copied formation with the same id still toggles off.
        if (newFilters.any { it.id == formation.id }) {
            newFilters.removeAll { it.id == formation.id }
        } else {
            newFilters.add(formation)
        }
        _formationFilter.value = newFilters
    }

    fun clearFormationFilter() {
        _formationFilter.value = emptyList()
    }

    fun getAllFormations(): List<Formation> {
        val result = mutableListOf<Formation>()
        val plays = (playsState.value as? Answer.Success)?.data
        val savedFormations = (formationsState.value as? Answer.Success)?.data
        // Saved formations come first, so they win over an equal formation derived from a play.
        if (savedFormations != null) {
            result.addAll(savedFormations)
        }
        if (plays != null) {
            for (play in plays) {
                // A play's formation is added only when no listed one is the same or its mirror
                // ignoring QB depth, so mirrored duplicates appear once.
                if (result.none { it.isSameOrMirrorIgnoringQbDepth(play.formation) }) {
                    result.add(
                        play.formation.copy(
                            name = "",
                            players = play.formation.players.map { p ->
                                p.copy(
                                    tag = "",
                                    color = nxPlayerNeutral,
                                    shape = FormationPlayerShape.CIRCLE,
                                )
                            }
                        )
                    )
                }
            }
        }
        return result
    }

    fun toggleShowIncludedPlays() {
        _showIncludedPlays.value = showIncludedPlays.value.not()
    }
}
