package com.syvivio.presentation.features.playbooks

import androidx.lifecycle.viewModelScope
import com.syvivio.ExportFailure
import com.syvivio.ExportOutcome
import com.syvivio.ExportPresentation
import com.syvivio.PDFGenerator
import com.syvivio.domain.PlayBook
import com.syvivio.domain.VisibleField
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.MergedWith
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.VersionConflict
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanConflict
import com.syvivio.domain.gameplan.GameplanDocument
import com.syvivio.domain.gameplan.GameplanLayout
import com.syvivio.domain.gameplan.GameplanPageLayout
import com.syvivio.domain.gameplan.GameplanSection
import com.syvivio.domain.gameplan.isPermanentGameplanRefusal
import com.syvivio.domain.numbering.PlayCodeFormat
import com.syvivio.domain.numbering.PlayCodes
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.usecases.AcknowledgeGameplanRejectionUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.SaveGameplanUseCase
import com.syvivio.usecases.export.SaveToFilesHintUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Edits a playbook's game plan, keeps its preview up to date and saves it to the server in the
 * background.
 */
class PlayCallSheetViewModel(
    getTeamUseCase: GetTeamUseCase,
    getPlayBookUseCase: GetPlayBookUseCase,
    isUserValidUseCase: IsUserValidUseCase,
    getCategoriesUseCase: GetCategoriesUseCase,
    internal val saveGameplanUseCase: SaveGameplanUseCase,
    private val acknowledgeGameplanRejectionUseCase: AcknowledgeGameplanRejectionUseCase,
    logEventUseCase: LogEventUseCase,
    pdfGenerator: PDFGenerator,
    saveToFilesHintUseCase: SaveToFilesHintUseCase,
    exportDeviceProvider: ExportDeviceProvider,
    workerDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ExportConfigurationViewModel(
    getTeamUseCase = getTeamUseCase,
    getPlayBookUseCase = getPlayBookUseCase,
    isUserValidUseCase = isUserValidUseCase,
    getCategoriesUseCase = getCategoriesUseCase,
    logEventUseCase = logEventUseCase,
    pdfGenerator = pdfGenerator,
    saveToFilesHintUseCase = saveToFilesHintUseCase,
    exportDeviceProvider = exportDeviceProvider,
    workerDispatcher = workerDispatcher
) {

    override val exportKind = "gameplan"

    /** Conflicts the server reported for this editor's saves, waiting for the user's answer. */
    val saveConflicts = SaveConflicts(viewModelScope)

    /** Whether a conflict is waiting for an answer; saves are held back meanwhile. */
    private val conflictPaused = MutableStateFlow(false)

    private var debounceJob: Job? = null
    private var previewDebounceJob: Job? = null

    /**
     * Increasing number given to each pending edit. Typing creates new values immediately for
     * preview while persistence still waits for the debounce boundary.
     */
    private var nextSaveRevision = 0L

    /** Last accepted save version for each playbook during this editor session. */
    private val acceptedVersions = mutableMapOf<String, Int>()

    /** The stored conflict last offered, so the same one is not asked twice. */
    private var offeredStoredConflict: GameplanConflict? = null

    /** The playbook whose game plan the editor loaded, so later emissions can be told apart. */
    private var loadedGameplanPlaybookId: String? = null

    /** The plan the playbook had when the editor opened it. */
    private var loadedGameplanPreset: Gameplan? = null

    /** The plan most recently written, so the resulting playbook emission is recognised as an echo. */
    private var lastSavedGameplan: Gameplan? = null

    /** Newest local document waiting for its debounce boundary or for a busy worker to reach it. */
    private val pendingGameplan = MutableStateFlow<PendingSave?>(null)

    /** The edit the worker is persisting right now. */
    private val savingGameplan = MutableStateFlow<PendingSave?>(null)

    /** True while the current game plan has not yet reached the server. */
    val hasPendingGameplanEdit = pendingGameplan
        .map { it != null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** True only while a persistence request is actually in flight. */
    val isSavingGameplan = savingGameplan
        .map { it != null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The version the server gave this editor's last save of the loaded playbook. */
    private val _ownSavedVersion = MutableStateFlow<Int?>(null)
    val ownSavedVersion: StateFlow<Int?> = _ownSavedVersion.asStateFlow()

    /** The visible state for the save indicator. Conflict is reserved for unanswered edits. */
    private val _gameplanSaveStatus = MutableStateFlow<GameplanSaveStatus>(GameplanSaveStatus.Saved)
    val gameplanSaveStatus: StateFlow<GameplanSaveStatus> = _gameplanSaveStatus.asStateFlow()

    /**
     * A one-shot announcement of the merge notes a save carried back, consumed so a recomposition
     * does not re-read it. Null when the last save needed no merge.
     */
    private val _mergeNotice = MutableStateFlow<String?>(null)
    val mergeNotice: StateFlow<String?> = _mergeNotice.asStateFlow()

    /** Returns the notice and clears it. */
    fun consumeMergeNotice(): String? = _mergeNotice.getAndUpdate { null }

    /** Runs the save worker apart from the ViewModel, so a failed save never stops it. */
    private val saveScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, _ ->
            _gameplanSaveStatus.value = GameplanSaveStatus.Failed
        }
    )

    /**
     * Unlimited, so trySend only fails once the channel is closed in onCleared.
     */
    private val saveRequests = Channel<SaveRequest>(Channel.UNLIMITED)

    /** Persists queued edits one at a time, completing each request however it ends. */
    private val saveWorker = saveScope.launch {
        // One consumer reads the channel, so saves are written strictly in the order they were
        // queued.
        for (request in saveRequests) {
            try {
                persistGameplan(request.edit)
            } catch (cause: CancellationException) {
                // Rethrown so closing the scope stops the worker instead of being recorded as a
                // failed save.
                throw cause
            } catch (error: Exception) {
                _gameplanSaveStatus.value = GameplanSaveStatus.Failed
            } finally {
                // Completed in every case, so an export or other caller joining this job never
                // waits forever.
                request.completion.complete()
            }
        }
    }

    private val _gameplanState = MutableStateFlow(Gameplan())
    val gameplanState: StateFlow<Gameplan> = _gameplanState.asStateFlow()

    /** Why the play numbering blocks an export, or null when it does not. */
    private val _numberingExportRefusal = MutableStateFlow<String?>(null)
    val numberingExportRefusal: StateFlow<String?> = _numberingExportRefusal.asStateFlow()

    override fun onBeforePlayBookLoad() {
        flushGameplanSave()
    }

    override fun onPlayBookLoaded(playBook: PlayBook) {
        _numberingExportRefusal.value = PlayCodes.resolve(playBook).exportRefusalReason()

        // A first load or a switch to another playbook resets all per-playbook state; later
        // emissions for the same playbook take the path below.
        if (loadedGameplanPlaybookId != playBook.id) {
            // The editor moved to another playbook, so the previous one's unanswered question is
            // no longer ours to ask; a conflict left paused here would otherwise freeze saving on
            // the new one.
            saveConflicts.cancel()
            conflictPaused.value = false
            loadedGameplanPlaybookId = playBook.id
            // The version belongs to a playbook, so it cannot carry over when the editor moves to
            // another one or the next save would present the wrong base.
            _ownSavedVersion.value = null
            loadedGameplanPreset = playBook.gameplan
            offeredStoredConflict = null
            lastSavedGameplan = null
            pendingGameplan.value = null
            // A recorded rejection is remembered after the editor leaves, so revisiting the
            // playbook reports it again rather than calling a refused copy something the server
            // accepted.
            _gameplanSaveStatus.value =
                if (playBook.gameplanPendingUpload) GameplanSaveStatus.SavedOnDeviceOnly
                else rejectionStatus(playBook) ?: if (playBook.gameplanRejected) {
                    GameplanSaveStatus.Failed
                } else {
                    GameplanSaveStatus.Saved
                }
            acknowledgeReportedRejection(playBook)
            _gameplanState.value = withSeededTitle(playBook.gameplan ?: Gameplan(), playBook.name)
            // A conflict stored on the playbook is asked again here.
            offerStoredConflict(playBook)
            return
        }

        val previousGameplan = (playBookState.value as? Answer.Success)?.data?.gameplan
        // The device-only copy has left the upload queue without this screen saving it, so the
        // store has settled it one way or the other.
        val acknowledgedRejectedCopy =
            _gameplanSaveStatus.value == GameplanSaveStatus.SavedOnDeviceOnly &&
                !playBook.gameplanPendingUpload &&
                savingGameplan.value == null
        if (acknowledgedRejectedCopy) {
            val pending = pendingGameplan.value
            // An edit differing from the plan last shown must still go to the server, so only the
            // status changes.
            if (pending != null && pending.gameplan != previousGameplan) {
                // An edit made after the device-only copy still has to be saved.
                _gameplanSaveStatus.value = GameplanSaveStatus.Saving
            } else {
                pendingGameplan.value = null
                _gameplanSaveStatus.value =
                    rejectionStatus(playBook)
                        ?: if (!playBook.gameplanRejected && playBook.gameplan == _gameplanState.value) {
                            GameplanSaveStatus.Saved
                        } else {
                            GameplanSaveStatus.Failed
                        }
                acknowledgeReportedRejection(playBook)
            }
        }
        // Echo check against the plan this editor last wrote, so the editor's own save returning
        // does not overwrite newer typing.
        val saveEcho = lastSavedGameplan != null && playBook.gameplan == lastSavedGameplan
        val hasPendingLocalEdit = pendingGameplan.value != null
        // Local edits not yet saved always win over an incoming plan.
        if (previousGameplan != playBook.gameplan && !saveEcho && !hasPendingLocalEdit) {
            _gameplanState.value = withSeededTitle(playBook.gameplan ?: Gameplan(), playBook.name)
        }
        // A stored conflict is only offered while no save is in flight and the screen shows the
        // stored plan.
        if (savingGameplan.value == null &&
            (pendingGameplan.value == null || pendingGameplan.value?.gameplan == playBook.gameplan)) {
            offerStoredConflict(playBook)
        }
    }

    /**
     * Turns a conflict left on the stored playbook into one asked here, so a conflict that arrived
     * while the screen was closed is not lost with the screen it appeared on.
     */
    private fun offerStoredConflict(playBook: PlayBook) {
        val conflict = playBook.gameplanConflict ?: return
        // The same stored conflict arrives on every playbook emission; remembering it stops the
        // question being asked again each time.
        if (conflict == offeredStoredConflict) return
        // Only one question at a time; a newer stored conflict waits until the current one is
        // answered.
        if (conflictPaused.value || saveConflicts.state.value != null) return
        offeredStoredConflict = conflict

        val mine = playBook.gameplan ?: Gameplan()
        val edit = PendingSave(
            teamId = playBook.teamId,
            playbookId = playBook.id,
            gameplan = mine,
            revision = ++nextSaveRevision,
            baseVersion = playBook.gameplanBaseVersion
        )
        // Pausing before the pending edit is set keeps the debounce and worker from sending it
        // while the question is open.
        conflictPaused.value = true
        debounceJob?.cancel()
        pendingGameplan.value = edit
        lastSavedGameplan = null
        _gameplanSaveStatus.value = GameplanSaveStatus.Conflict

        // The playbook as the server has it, carrying the server's plan and version.
        val server = playBook.copy(
            gameplan = conflict.serverGameplan,
            gameplanRejected = false,
            gameplanConflict = null,
            gameplanRejectionCode = null,
            version = conflict.currentVersion
        )
        saveConflicts.offer(
            Answer.Conflict(
                listOf(
                    VersionConflict(
                        entityType = "PLAYBOOK",
                        id = playBook.id,
                        currentVersion = conflict.currentVersion,
                        updatedBy = conflict.updatedBy,
                        updatedAt = conflict.updatedAt,
                        current = server,
                        updatedByName = conflict.updatedByName,
                        action = conflict.action,
                        clashes = conflict.clashes
                    )
                )
            ),
            batchSize = 1,
            keepMine = {
                // A deleted playbook has to be restored before the plan can be saved into it.
                if (conflict.action == "DELETE") restoreAndKeepMine(edit, server, conflict.currentVersion)
                else keepMine(edit, conflict.currentVersion)
            },
            loadTheirs = {
                // The server's copy is only shown once the local conflicted copy is gone.
                check(saveGameplanUseCase.discardConflicted(playBook.id) is Answer.Success) {
                    "Couldn't drop the pending call sheet"
                }
                showServerGameplan(server)
            },
            mine = listOf(server.copy(gameplan = mine)),
            comparesCallSheet = true
        )
    }

    /** Pauses saving and asks the user how to settle a conflict the server reported for this edit. */
    private fun offerSaveConflict(edit: PendingSave, answer: Answer.Conflict) {
        conflictPaused.value = true
        debounceJob?.cancel()
        lastSavedGameplan = null
        _gameplanSaveStatus.value = GameplanSaveStatus.Conflict
        saveConflicts.offer(
            answer = answer,
            batchSize = 1,
            keepMine = {
                val conflict = answer.conflicts.first { it.id == edit.playbookId }
                // A deleted playbook is restored first; without the stored copy there is nothing
                // to restore.
                if (conflict.isDeletion) {
                    val stored = conflict.current as? PlayBook
                    if (stored != null) restoreAndKeepMine(edit, stored, conflict.currentVersion)
                    else _gameplanSaveStatus.value = GameplanSaveStatus.Failed
                } else {
                    keepMine(edit, conflict.currentVersion)
                }
            },
            loadTheirs = {
                // Nothing is dropped locally until the call goes through; a swallowed failure here
                // would leave the screen claiming this side had won.
                check(saveGameplanUseCase.discardConflicted(edit.playbookId) is Answer.Success) {
                    "Couldn't drop the pending call sheet"
                }
                val serverPlaybook = answer.conflicts.first { it.id == edit.playbookId }.current as? PlayBook
                showServerGameplan(
                    serverPlaybook ?: (playBookState.value as? Answer.Success<PlayBook>)?.data ?: return@offer
                )
            },
            mine = answer.conflicts.mapNotNull { conflict ->
                (conflict.current as? PlayBook)
                    ?.takeIf { it.id == edit.playbookId }
                    ?.copy(gameplan = edit.gameplan)
            },
            comparesCallSheet = true
        )
    }

    /**
     * Resends the edit against the server's current version, claiming the overwrite of that
     * version unless told not to.
     */
    private fun keepMine(edit: PendingSave, currentVersion: Int, claimOverwrite: Boolean = true) {
        // A fresh revision marks the retry as a new edit, so a stale answer for the old edit no
        // longer matches the pending one.
        val retry = edit.copy(
            revision = ++nextSaveRevision,
            baseVersion = currentVersion,
            overwriteClaim = if (claimOverwrite) OverwriteClaim(edit.playbookId, currentVersion) else null
        )
        pendingGameplan.value = retry
        conflictPaused.value = false
        _gameplanSaveStatus.value = GameplanSaveStatus.Saving
        enqueueSave(retry)
    }

    /**
     * Restores the deleted playbook, claiming the overwrite of the given version, then saves this
     * editor's plan into the restored playbook. A conflict on the restore is asked again.
     */
    private fun restoreAndKeepMine(edit: PendingSave, server: PlayBook, overwrittenVersion: Int) {
        _gameplanSaveStatus.value = GameplanSaveStatus.Saving
        viewModelScope.launch {
            val answer = withContext(workerDispatcher) {
                saveGameplanUseCase.restorePlayBook(
                    teamId = edit.teamId,
                    playBook = server,
                    overwriteClaim = OverwriteClaim(edit.playbookId, overwrittenVersion)
                )
            }
            val restored = (answer as? Answer.Success)?.data?.firstOrNull {
                it.id == edit.playbookId
            }
            when {
                // The restore already claimed the overwrite, so the following save goes against
                // the restored version without a second claim.
                restored != null -> keepMine(edit, restored.version, claimOverwrite = false)
                // A conflict on the restore is put to the user again rather than retried.
                answer is Answer.Conflict -> offerSaveConflict(edit, answer)
                else -> _gameplanSaveStatus.value = GameplanSaveStatus.Failed
            }
        }
    }

    /**
     * Shows the plan as the server stored it, which is what a merge can make different from what
     * this document was given.
     */
    private fun showMergedGameplan(playbookId: String, merged: Gameplan, mergedWith: MergedWith) {
        val shown = (playBookState.value as? Answer.Success<PlayBook>)?.data
            ?: return
        // The merge answer may return after the editor moved to another playbook; then nothing is
        // shown.
        if (shown.id != playbookId) return
        // The merged plan is what the server now stores, so its echo must be recognised too.
        lastSavedGameplan = merged
        _gameplanState.value = withSeededTitle(merged, shown.name)
        schedulePreviewRender()
        _mergeNotice.value = mergedWith.notice
    }

    /**
     * Replaces the pending edit with the server's current plan, so there is nothing left to hold
     * the save gate open for.
     */
    internal fun showServerGameplan(server: PlayBook) {
        pendingGameplan.value = null
        conflictPaused.value = false
        // Recording the server's version means the next save is based on the plan now shown.
        acceptedVersions[server.id] = server.version
        _ownSavedVersion.value = server.version
        _gameplanState.value = withSeededTitle(server.gameplan ?: Gameplan(), server.name)
        _gameplanSaveStatus.value = GameplanSaveStatus.Saved
        schedulePreviewRender()
    }

    private fun rejectionStatus(playBook: PlayBook) = when {
        playBook.gameplanRejectionCode == null -> null
        // A rejection still marked as rejected is a failure; one no longer marked is reported as
        // rejected. 413 gets its own size status in both cases.
        playBook.gameplanRejected -> when (playBook.gameplanRejectionCode) {
            413 -> GameplanSaveStatus.TooLarge
            else -> GameplanSaveStatus.Failed
        }
        else -> when (playBook.gameplanRejectionCode) {
            413 -> GameplanSaveStatus.RejectedTooLarge
            else -> GameplanSaveStatus.Rejected
        }
    }

    /** Tells the store that the reported rejection has been shown; a failure here is ignored. */
    private fun acknowledgeReportedRejection(playBook: PlayBook) {
        // Only a rejection no longer marked rejected is acknowledged; a still-rejected plan stays
        // reported.
        if (playBook.gameplanRejectionCode == null || playBook.gameplanRejected) return
        viewModelScope.launch(workerDispatcher) {
            try {
                acknowledgeGameplanRejectionUseCase(playBook.id)
                    .first { it is Answer.Success || it is Answer.Error }
            } catch (cause: CancellationException) {
                throw cause
            } catch (ignored: Exception) {
                // The visible status is already correct.
            }
        }
    }

    /**
     * Changes outside the plan go through the default rebuild. A changed plan only redraws this
     * editor's preview, and this editor's own save coming back redraws nothing.
     */
    override fun shouldRenderPlayBook(previous: PlayBook?, current: PlayBook?): Boolean {
        // Compares everything except the plan; any other change rebuilds as usual.
        if (previous?.copy(gameplan = null) != current?.copy(gameplan = null)) return true
        val previousGameplan = previous?.gameplan
        val currentGameplan = current?.gameplan
        if (previousGameplan == currentGameplan) return false
        // The write this screen made round-tripping back is nothing new to show.
        if (lastSavedGameplan != null && currentGameplan == lastSavedGameplan) {
            // The echo is recognised once, not from then on. Kept, every later emission would be
            // discarded, including a realtime update carrying the same plan for a reason that has
            // nothing to do with this editor.
            lastSavedGameplan = null
            return false
        }
        schedulePreviewRender()
        // A different plan only refreshes the preview here, never the full rebuild.
        return false
    }

    /**
     * Carries the playbook's name into an empty header title so the preview and export open with
     * something, without writing it over one the user set.
     */
    private fun withSeededTitle(gameplan: Gameplan, playbookName: String): Gameplan =
        if (gameplan.header.title.isNullOrBlank() && playbookName.isNotBlank()) {
            gameplan.copy(header = gameplan.header.copy(title = playbookName))
        } else {
            gameplan
        }

    override fun onCategoriesLoaded() {
        renderPdfAsImage()
    }

    fun updateGameplan(transform: (Gameplan) -> Gameplan) {
        val updated = transform(_gameplanState.value)
        // An unchanged result neither redraws nor saves, so an idle setter call costs no write.
        if (updated == _gameplanState.value) return
        _gameplanState.value = updated
        schedulePreviewRender()
        scheduleSave()
    }

    /** Renders the preview once input has stopped for 300ms. */
    private fun schedulePreviewRender() {
        previewDebounceJob?.cancel()
        // Cancelling the running render too keeps an older render from replacing the preview after
        // the newer input.
        imageRenderJob?.cancel()
        previewDebounceJob = viewModelScope.launch(workerDispatcher) {
            delay(PREVIEW_DEBOUNCE_MILLIS)
            startPreviewRender()
        }
    }

    /**
     * Records the current plan as the pending edit and hands it to the save worker once input has
     * paused.
     */
    private fun scheduleSave() {
        // Without a loaded playbook the edit stays only on screen; there is nothing to attach it
        // to.
        val currentPlayBook = (playBookState.value as? Answer.Success<PlayBook>)?.data ?: return
        val edit = PendingSave(
            teamId = currentPlayBook.teamId,
            playbookId = currentPlayBook.id,
            gameplan = _gameplanState.value,
            revision = ++nextSaveRevision,
            // A newer local document keeps the base version of the edit it replaces.
            baseVersion = pendingGameplan.value
                ?.takeIf { it.playbookId == currentPlayBook.id }
                ?.baseVersion
                ?: saveBaseVersion(currentPlayBook)
        )
        // A new local edit lifts a paused save, so typing after a conflict resumes saving.
        conflictPaused.value = false
        pendingGameplan.value = edit
        _gameplanSaveStatus.value = GameplanSaveStatus.Saving

        debounceJob?.cancel()
        // Runs in the save scope rather than the ViewModel's, so a debounce already counting when
        // the screen closes still reaches the worker.
        debounceJob = saveScope.launch {
            delay(SAVE_DEBOUNCE_MILLIS)
            enqueueSave(edit)
        }
    }

    /** Drops any waiting save and shows the stored plan of the given playbook. */
    fun reloadStoredGameplan(playBook: PlayBook) {
        debounceJob?.cancel()
        debounceJob = null
        showServerGameplan(playBook)
    }

    /**
     * Forces any pending debounced plan into the single save worker. Returns the job that
     * completes once the worker has handled it, or null when nothing was sent.
     */
    fun flushGameplanSave(): Job? {
        // Flushing replaces the debounce, so the same edit is not queued twice.
        debounceJob?.cancel()
        debounceJob = null
        // While a conflict is unanswered nothing is sent, and null tells the caller there is no
        // save to wait for.
        if (conflictPaused.value) return null
        return enqueueSave(pendingGameplan.value ?: return null)
    }

    private fun enqueueSave(edit: PendingSave): Job {
        val completion = Job()
        // A closed queue fails the returned job at once so a joining export is not left waiting.
        val accepted = saveRequests.trySend(SaveRequest(edit, completion))
        if (accepted.isFailure) {
            _gameplanSaveStatus.value = GameplanSaveStatus.Failed
            completion.completeExceptionally(IllegalStateException("Gameplan save queue is closed"))
        }
        return completion
    }

    private suspend fun persistGameplan(edit: PendingSave) {
        // A conflict raised while this request sat in the queue holds it back; the request still
        // completes in the worker's finally block.
        if (conflictPaused.value) return
        savingGameplan.value = edit
        try {
            // Remembered before the write so its realtime echo is recognised rather than redrawn.
            lastSavedGameplan = edit.gameplan

            val response = try {
                val explicitBaseVersion = edit.baseVersion ?: 0
                // The higher of the edit's own base and the last version this session saw
                // accepted, so a second save never presents an older base than the first one got
                // back. Zero or less becomes null, meaning no base is sent.
                val baseVersion = maxOf(explicitBaseVersion, acceptedVersions[edit.playbookId] ?: 0)
                    .takeIf { it > 0 }
                withContext(workerDispatcher) {
                    saveGameplanUseCase.saveVersioned(
                        SaveGameplanUseCase.Params(
                            teamId = edit.teamId,
                            playbookId = edit.playbookId,
                            gameplan = edit.gameplan,
                            baseVersion = baseVersion,
                            overwriteClaim = edit.overwriteClaim
                        )
                    )
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (error: Exception) {
                Answer.UnknownError(error)
            }

            // A save that returns no version leaves the known versions as they are.
            if (response is Answer.Success) {
                response.data.version?.let { version ->
                    if (edit.playbookId == loadedGameplanPlaybookId) {
                        _ownSavedVersion.value = version
                    }
                    // After a merge the version is only adopted while this edit is still the
                    // newest one.
                    if (response.data.mergedWith == null || pendingGameplan.value == edit) {
                        acceptedVersions[edit.playbookId] = version
                    }
                }
            }
            // A response for an edit that has since been replaced is ignored for status, so an
            // older save finishing late cannot mark the newer edit saved or raise a conflict for
            // it.
            if (pendingGameplan.value != edit) return
            when (response) {
                is Answer.Success -> {
                    // Cleared only if this edit is still the pending one; a newer edit arriving
                    // during the write stays pending and keeps the status at Saving.
                    if (pendingGameplan.compareAndSet(edit, null)) {
                        val merged = response.data.mergedWith
                        if (merged != null) {
                            showMergedGameplan(edit.playbookId, response.data.gameplan, merged)
                        }
                        _gameplanSaveStatus.value = GameplanSaveStatus.Saved
                    }
                }
                is Answer.Conflict -> offerSaveConflict(edit, response)
                is Answer.NetworkError -> {
                    // The edit stays pending after a network error, so the indicator reports a
                    // device-only copy rather than a failure.
                    _gameplanSaveStatus.value = GameplanSaveStatus.SavedOnDeviceOnly
                }
                is Answer.Error -> {
                    // The server answered permanently, so retrying the identical bytes cannot help.
                    if (isPermanentGameplanRefusal(response.code)) {
                        // Only a permanent refusal drops the pending edit; a transient error keeps
                        // it so a later flush or edit can retry it.
                        pendingGameplan.compareAndSet(edit, null)
                    }
                    lastSavedGameplan = null
                    _gameplanSaveStatus.value = when (response.code) {
                        413 -> GameplanSaveStatus.TooLarge
                        else -> GameplanSaveStatus.Failed
                    }
                }
                is Answer.UnknownError -> {
                    lastSavedGameplan = null
                    _gameplanSaveStatus.value = GameplanSaveStatus.Failed
                }
                Answer.Loading, Answer.Handled -> Unit
            }
        } finally {
            // Compare-and-set so a later save that already claimed the slot is not cleared by this
            // one finishing.
            savingGameplan.compareAndSet(edit, null)
        }
    }

    /**
     * A local row can be newer than `playbook.version` while its upload base is older. Sending the
     * visible row version on a second offline edit would hide the first pending edit from the
     * server and overwrite it without asking.
     */
    private fun saveBaseVersion(playBook: PlayBook): Int? =
        ((if (playBook.gameplanPendingUpload) playBook.gameplanBaseVersion else null) ?: playBook.version)
            .takeIf { it > 0 }

    private data class SaveRequest(
        val edit: PendingSave,
        val completion: CompletableJob
    )

    /** A plan waiting to be saved, with the version it was based on. */
    internal data class PendingSave(
        val teamId: String,
        val playbookId: String,
        val gameplan: Gameplan,
        val revision: Long,
        val baseVersion: Int?,
        // Only a save answered against a conflict this device was shown may carry it.
        val overwriteClaim: OverwriteClaim? = null
    )

    /**
     * Flushing before closing the channel is needed; once closed, trySend fails and the edit would
     * be lost.
     */
    override fun onCleared() {
        // The save worker runs in its own scope, so an edit handed to it here is still written
        // after this ViewModel is gone.
        flushGameplanSave()
        saveRequests.close()
        super.onCleared()
    }

    override fun renderPdfAsImage() {
        previewDebounceJob?.cancel()
        startPreviewRender()
    }

    /** Draws the current plan into preview pages, replacing any render still running. */
    private fun startPreviewRender() {
        imageRenderJob?.cancel()
        imageRenderJob = viewModelScope.launch(workerDispatcher) {
            val team = (teamState.value as? Answer.Success)?.data ?: return@launch
            val playBook = (playBookState.value as? Answer.Success)?.data ?: return@launch
            val categories = (categoriesState.value as? Answer.Success)?.data.orEmpty()
            val document = GameplanLayout.build(_gameplanState.value, playBook, team, categories)
            val images = pdfGenerator.renderGameplanAsImage(document)
            // A render cancelled meanwhile must not publish its images over the newer one's.
            ensureActive()
            if (images.isNotEmpty()) {
                // An empty result keeps the previous preview.
                _previewState.value = images
            }
        }
    }

    override fun export(
        action: ExportAction,
        presentation: ExportPresentation,
        finish: (ExportOutcome) -> Unit
    ) {
        val team = (teamState.value as? Answer.Success)?.data
        val playBook = (playBookState.value as? Answer.Success)?.data
        if (team == null || playBook == null) {
            return finish(ExportOutcome.Failed(ExportFailure.UNKNOWN, IllegalStateException("Playbook or team not loaded")))
        }
        // Export is refused while any play's code cannot be resolved.
        if (PlayCodes.resolve(playBook).problems.isNotEmpty()) {
            return finish(ExportOutcome.Cancelled)
        }

        // Any waiting edit is sent to the save worker before exporting.
        val saveJob = flushGameplanSave()
        // Captured now, so the exported plan is the one flushed, even if typing continues while
        // waiting.
        val gameplan = _gameplanState.value

        viewModelScope.launch(Dispatchers.Main) {
            // Export waits for the worker to handle the flushed save; the plan is exported whether
            // that save succeeded or not.
            exportGameplan(saveJob, gameplan, playBook, action, presentation, finish, team)
        }
    }

    internal fun logGameplanExport(document: GameplanDocument, gameplan: Gameplan) {
        val preset = loadedGameplanPreset
        logEvent(
            eventName = "export_gameplan",
            eventParams = listOf(
                "section_count" to gameplan.sections.size.toString(),
                "preset_reused" to (preset != null).toString(),
                "sections_edited" to (gameplan.sections != (preset?.sections ?: emptyList<GameplanSection>())).toString(),
                "play_width_mm" to (gameplan.minPlayWidthMillimeters?.toString() ?: "auto"),
                "page_count" to document.pages.size.toString(),
                "page_layout" to gameplan.pageLayout.id,
                "visible_yards_behind" to gameplan.content.visibleYardsBehind.toString(),
                "visible_yards_ahead" to gameplan.content.visibleYardsAhead.toString()
            )
        )
    }

    /** Records the kind of section edit and the resulting section count. */
    private fun logGameplanSectionEdit(action: String) {
        logEvent(
            eventName = "gameplan_section_edited",
            eventParams = listOf(
                "action" to action,
                "section_count" to _gameplanState.value.sections.size.toString()
            )
        )
    }

    fun setGameplanHeaderTitle(title: String?) = updateGameplan { it.copy(header = it.header.copy(title = title)) }
    fun setGameplanHeaderSubtitle(subtitle: String?) = updateGameplan { it.copy(header = it.header.copy(subtitle = subtitle)) }
    fun setGameplanHeaderVersion(version: String?) = updateGameplan { it.copy(header = it.header.copy(version = version)) }
    fun setGameplanHeaderIncludePageNumber(include: Boolean) = updateGameplan { it.copy(header = it.header.copy(includePageNumber = include)) }
    fun setGameplanHeaderNote(note: String?) = updateGameplan { it.copy(header = it.header.copy(note = note)) }
    fun setGameplanFooterNote(note: String?) = updateGameplan { it.copy(footerNote = note) }
    fun setGameplanPlayCodeFormat(format: PlayCodeFormat) = updateGameplan { it.copy(content = it.content.copy(playCodeFormat = format)) }
    fun setGameplanIncludePageLegend(include: Boolean) = updateGameplan { it.copy(content = it.content.copy(includePageLegend = include)) }
    fun setGameplanSortByPage(sort: Boolean) = updateGameplan { it.copy(content = it.content.copy(sortByPage = sort)) }
    fun setGameplanContentIncludeNames(include: Boolean) = updateGameplan { it.copy(content = it.content.copy(includeNames = include)) }
    fun setGameplanContentIncludeCodes(include: Boolean) = updateGameplan { it.copy(content = it.content.copy(includeCodes = include)) }
    fun setGameplanContentIncludeDrawing(include: Boolean) = updateGameplan { it.copy(content = it.content.copy(includeDrawing = include)) }
    fun setGameplanContentIncludeTags(include: Boolean) = updateGameplan { it.copy(content = it.content.copy(includeTags = include)) }
    fun setGameplanContentIncludePlayNumber(include: Boolean) = updateGameplan { it.copy(content = it.content.copy(includePlayNumber = include)) }
    fun setGameplanContentIncludeMarkBox(include: Boolean) = updateGameplan { it.copy(content = it.content.copy(includeMarkBox = include)) }
    fun setGameplanContentDrawMiddleLine(value: Boolean) = updateGameplan { it.copy(content = it.content.copy(drawMiddleLine = value)) }
    fun setGameplanContentDrawYardLines(value: Boolean) = updateGameplan { it.copy(content = it.content.copy(drawYardLines = value)) }
    fun setGameplanContentDraw5YardLines(value: Boolean) = updateGameplan { it.copy(content = it.content.copy(draw5YardLines = value)) }
    fun setGameplanContentPlayNumberSize(size: Int) = updateGameplan { it.copy(content = it.content.copy(playNumberSize = size)) }
    fun setGameplanContentPlayNameSize(size: Int) = updateGameplan { it.copy(content = it.content.copy(playNameSize = size)) }
    fun setGameplanContentPlayCodeSize(size: Int) = updateGameplan { it.copy(content = it.content.copy(playCodeSize = size)) }
    fun setGameplanContentRouteThickness(thickness: Int) = updateGameplan { it.copy(content = it.content.copy(routeThickness = thickness)) }

    fun setGameplanIncludeOthers(include: Boolean) = updateGameplan { it.copy(includeOthersSection = include) }

    fun setGameplanIncludeBlankNoteRow(include: Boolean) = updateGameplan { it.copy(includeBlankNoteRow = include) }

    /** Kept within 0 to 1. */
    fun setGameplanSectionBandAlpha(alpha: Float) = updateGameplan { it.copy(sectionBandAlpha = alpha.coerceIn(0f, 1f)) }

    fun setGameplanPageLayout(layout: GameplanPageLayout) = updateGameplan { it.copy(pageLayout = layout) }

    /** Null leaves the width to the layout. */
    fun setGameplanMinPlayWidth(widthMillimeters: Float?) =
        updateGameplan { it.copy(minPlayWidthMillimeters = widthMillimeters) }

    /** The yard count is clamped to the visible field's range. */
    fun setGameplanVisibleYardsBehind(yards: Int) =
        updateGameplan { gameplan ->
            gameplan.copy(
                content = gameplan.content.copy(visibleYardsBehind = VisibleField.clamp(yards))
            )
        }

    fun setGameplanVisibleYardsAhead(yards: Int) =
        updateGameplan { gameplan ->
            gameplan.copy(
                content = gameplan.content.copy(visibleYardsAhead = VisibleField.clamp(yards))
            )
        }

    fun addGameplanSection(
        name: String = "",
        categoryIds: List<String> = emptyList(),
        playIds: List<String> = emptyList(),
        note: String? = null,
        matchAllCategories: Boolean = true
    ) {
        updateGameplan {
            it.withAddedSection(name, categoryIds, playIds, note, matchAllCategories)
        }
        logGameplanSectionEdit("add")
    }
    fun updateGameplanSection(index: Int, section: GameplanSection) {
        updateGameplan { it.withUpdatedSection(index, section) }
        logGameplanSectionEdit("update")
    }
    fun removeGameplanSection(index: Int) {
        updateGameplan { it.withRemovedSection(index) }
        logGameplanSectionEdit("remove")
    }
    fun moveGameplanSectionUp(index: Int) {
        updateGameplan { it.withSectionMovedUp(index) }
        logGameplanSectionEdit("move_up")
    }
    fun moveGameplanSectionDown(index: Int) {
        updateGameplan { it.withSectionMovedDown(index) }
        logGameplanSectionEdit("move_down")
    }
    fun toggleCategoryInSection(sectionIndex: Int, categoryId: String) {
        updateGameplan { it.withToggledCategory(sectionIndex, categoryId) }
        logGameplanSectionEdit("toggle_category")
    }
    fun togglePlayInSection(sectionIndex: Int, playId: String) {
        updateGameplan { it.withToggledPlay(sectionIndex, playId) }
        logGameplanSectionEdit("toggle_play")
    }

    private companion object {
        /**
         * The preview follows input after 300ms; saving waits a full second, so a burst of typing
         * becomes one write.
         */
        private const val PREVIEW_DEBOUNCE_MILLIS = 300L
        private const val SAVE_DEBOUNCE_MILLIS = 1_000L
    }
}
