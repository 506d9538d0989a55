package com.syvivio.presentation.features.playbooks

import androidx.lifecycle.viewModelScope
import com.syvivio.PDFGenerator
import com.syvivio.domain.PlayBook
import com.syvivio.domain.VisibleField
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanDocument
import com.syvivio.domain.gameplan.GameplanLayout
import com.syvivio.domain.gameplan.GameplanPageLayout
import com.syvivio.domain.gameplan.GameplanSection
import com.syvivio.domain.gameplan.isPermanentGameplanRefusal
import com.syvivio.usecases.AcknowledgeGameplanRejectionUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.SaveGameplanUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

/**
 * View model for the play-call-sheet (gameplan) editor. Extends the shared
 * [ExportConfigurationViewModel] so it inherits team / playbook / categories
 * loading, image-preview rendering through
 * [com.syvivio.domain.gameplan.GameplanLayout] + [PDFGenerator], and
 * share/print driven by a pre-built
 * [com.syvivio.domain.gameplan.GameplanDocument].
 *
 * Gameplan edits are debounced and saved to the loaded playbook one at a
 * time through [SaveGameplanUseCase]; [gameplanSaveStatus] reports the
 * outcome.
 */
class PlayCallSheetViewModel(
    getTeamUseCase: GetTeamUseCase,
    getPlayBookUseCase: GetPlayBookUseCase,
    isUserValidUseCase: IsUserValidUseCase,
    getCategoriesUseCase: GetCategoriesUseCase,
    private val saveGameplanUseCase: SaveGameplanUseCase,
    private val acknowledgeGameplanRejectionUseCase: AcknowledgeGameplanRejectionUseCase,
    logEventUseCase: LogEventUseCase,
    pdfGenerator: PDFGenerator,
) : ExportConfigurationViewModel(
    getTeamUseCase = getTeamUseCase,
    getPlayBookUseCase = getPlayBookUseCase,
    isUserValidUseCase = isUserValidUseCase,
    getCategoriesUseCase = getCategoriesUseCase,
    logEventUseCase = logEventUseCase,
    pdfGenerator = pdfGenerator,
) {

    /**
     * The gameplan being edited, seeded from the loaded playbook's saved
     * preset when a playbook is first opened.
     */
    private val _gameplanState =
        MutableStateFlow<Gameplan>(Gameplan())
    val gameplanState = _gameplanState.asStateFlow()

    /**
     * The playbook whose preset seeded the current gameplan, and that preset
     * as it was loaded.
     */
    private var loadedGameplanPlaybookId: String? = null
    private var loadedGameplanPreset: Gameplan? = null
    /**
     * The most recent gameplan write submitted for the currently loaded
     * playbook. It is reset whenever another playbook is loaded, so same-ID
     * echoes cannot survive that boundary.
     */
    private var lastSavedGameplan: Gameplan? = null

    private val _gameplanSaveStatus =
        MutableStateFlow<GameplanSaveStatus>(GameplanSaveStatus.Saved)

    /** Save state of the gameplan preset, for the editor's save indicator. */
    val gameplanSaveStatus = _gameplanSaveStatus.asStateFlow()

    // Saves run outside viewModelScope, so a write queued while the view
    // model is cleared still completes. Unexpected failures mark the save
    // as failed.
    private val saveScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default +
            CoroutineExceptionHandler { _, _ ->
                _gameplanSaveStatus.value = GameplanSaveStatus.Failed
            },
    )

    // Edits queued for saving, written one at a time in order by [saveWorker].
    private val saveRequests = Channel<SaveRequest>(Channel.UNLIMITED)

    private val saveWorker: Job = saveScope.launch {
        // Runs on saveScope, so it keeps draining after viewModelScope is cancelled until
        // onCleared closes the channel; one request at a time means writes reach the use case in
        // the order they were queued.
        for (request in saveRequests) {
            try {
                persistGameplan(request.edit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _gameplanSaveStatus.value = GameplanSaveStatus.Failed
            } finally {
                // Completing in finally means a join in exportDocument never hangs, whether the
                // write succeeded, failed, or threw.
                request.completion.complete()
            }
        }
    }

    override fun onBeforePlayBookLoad() {
        // Pending edits belong to the previous playbook — persist them before
        // the next playbook replaces the in-memory state.
        flushGameplanSave()
    }

    override fun onPlayBookLoaded(playBook: PlayBook) {
        // A different id means a new playbook: every per-playbook field is reset so saves, echoes
        // and statuses from the previous one cannot leak across.
        if (loadedGameplanPlaybookId != playBook.id) {
            loadedGameplanPlaybookId = playBook.id
            loadedGameplanPreset = playBook.gameplan
            lastSavedGameplan = null
            // Safe to drop because onBeforePlayBookLoad already queued the previous playbook's
            // pending edit with its own ids.
            pendingGameplanSave.value = null
            _gameplanSaveStatus.value = when {
                // A stash fallback already persisted on this device: surface
                // that truth rather than presenting a cloud save that never
                // happened.
                playBook.gameplanPendingUpload -> GameplanSaveStatus.SavedOnDeviceOnly
                // A reported rejection takes precedence; otherwise a rejected
                // preset is shown as failed rather than saved.
                else -> rejectionStatus(playBook)
                    ?: if (playBook.gameplanRejected) GameplanSaveStatus.Failed
                    else GameplanSaveStatus.Saved
            }
            // Called after the status is set, so the rejection is shown at least once before it is
            // acknowledged.
            acknowledgeReportedRejection(playBook)
            // Reseed the draft from the saved preset. A blank preset title is
            // seeded with the playbook's own name so the editable header title
            // shows it.
            _gameplanState.value = withSeededTitle(playBook.gameplan ?: Gameplan(), playBook.name)
        } else {
            val previousGameplan =
                (playBookState.value as? Answer.Success)?.data?.gameplan
            // Only a device-only status is re-examined here, and only once the playbook no longer
            // reports a pending upload and no write of ours is mid-flight, so the status is not
            // resolved against a half-finished save.
            if (
                _gameplanSaveStatus.value == GameplanSaveStatus.SavedOnDeviceOnly &&
                !playBook.gameplanPendingUpload &&
                savingGameplanSave.value == null
            ) {
                val pending = pendingGameplanSave.value
                // Compares the pending snapshot with the preset as previously loaded; a difference
                // means the user edited after the stash, so the newer edit still owes a save.
                if (pending != null && pending.gameplan != previousGameplan) {
                    // A preset edit was accepted after the old stash echo.
                    // Keep that local truth until its newer debounce/write
                    // resolves instead of reporting the older upload complete.
                    _gameplanSaveStatus.value = GameplanSaveStatus.Saving
                } else {
                    pendingGameplanSave.value = null
                    _gameplanSaveStatus.value = rejectionStatus(playBook)
                        ?: if (
                            playBook.gameplanRejected ||
                            playBook.gameplan != _gameplanState.value
                        ) {
                            GameplanSaveStatus.Failed
                        } else {
                            GameplanSaveStatus.Saved
                        }
                    acknowledgeReportedRejection(playBook)
                }
            }
            // True only while our own last write has not yet been seen echoed back or forgotten
            // after a failure.
            val isActiveSaveEcho = lastSavedGameplan?.let { savedGameplan ->
                playBook.gameplan == savedGameplan
            } ?: false
            val hasPendingLocalEdit = pendingGameplanSave.value != null
            // A playbook refresh must not stomp preset edits made since the
            // last save — but the stream also echoes our own save of those
            // very edits, arriving here as an unchanged preset. Adopting the
            // echo under a pending debounced write can erase newer unsaved
            // edits, so local work wins until the refresh catches the active
            // save. A failed save forgets its write, so it does not block
            // later external refreshes.
            if (
                previousGameplan != playBook.gameplan &&
                !isActiveSaveEcho &&
                !hasPendingLocalEdit
            ) {
                _gameplanState.value = withSeededTitle(
                    playBook.gameplan ?: Gameplan(),
                    playBook.name,
                )
            }
        }
    }

    private fun rejectionStatus(playBook: PlayBook): GameplanSaveStatus? {
        val code = playBook.gameplanRejectionCode ?: return null
        return if (playBook.gameplanRejected) {
            // gameplanRejected marks the current preset as refused, which stays a save failure; an
            // unacknowledged code without that flag is shown once as a rejection notice. 413
            // selects the size-limit variant in both cases.
            if (code == 413) GameplanSaveStatus.TooLarge else GameplanSaveStatus.Failed
        } else if (code == 413) {
            GameplanSaveStatus.RejectedTooLarge
        } else {
            GameplanSaveStatus.Rejected
        }
    }

    private fun acknowledgeReportedRejection(playBook: PlayBook) {
        // Only rejections not tied to the current preset are acknowledged; nothing is sent when
        // there is no code.
        if (playBook.gameplanRejectionCode == null || playBook.gameplanRejected) return
        viewModelScope.launch(Dispatchers.Default) {
            try {
                // Waits for the first non-loading answer so one acknowledgement completes instead
                // of following the stream.
                acknowledgeGameplanRejectionUseCase(playBook.id).first { it !is Answer.Loading }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // Acknowledging is best effort; a failure here must not be
                // promoted into a save failure.
            }
        }
    }

    override fun shouldRenderPlayBook(previous: PlayBook?, current: PlayBook?): Boolean {
        // Rerender for any metadata change that can affect the header or
        // preview, but not for gameplan-only edits, which are handled below.
        val previousWithoutGameplan = previous?.copy(gameplan = null)
        val currentWithoutGameplan = current?.copy(gameplan = null)
        if (previousWithoutGameplan != currentWithoutGameplan) return true

        val previousGameplan = previous?.gameplan
        val currentGameplan = current?.gameplan
        if (previousGameplan == currentGameplan) return false

        val isActiveSaveEcho = lastSavedGameplan?.let { savedGameplan ->
            currentGameplan == savedGameplan
        } ?: false
        // The echo is consumed here, so a later identical preset from another writer is treated as
        // a real change.
        if (isActiveSaveEcho) {
            lastSavedGameplan = null
            return false
        }
        // An older or unrelated preset write can arrive after newer local edits.
        // Keeping the draft preserves the user's most recent intended render.
        schedulePreviewRender()
        return false
    }

    /**
     * Seeds the gameplan header title from [playbookName] when the loaded
     * preset has none, leaving a user-set preset title untouched.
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

    /**
     * Replaces the gameplan with the result of [transform] and schedules a
     * debounced preview render and save against it. No-op when [transform]
     * returns an equal instance, so callers (and field editors' per-keystroke
     * callbacks) can forward a value without first checking whether it
     * actually changed.
     */
    fun updateGameplan(transform: (Gameplan) -> Gameplan) {
        val updated = transform(_gameplanState.value)
        // Relies on Gameplan value equality; a no-op edit schedules neither a render nor a save.
        if (updated == _gameplanState.value) return
        _gameplanState.value = updated
        schedulePreviewRender()
        scheduleSave()
    }

    /**
     * Reschedules a single [PREVIEW_DEBOUNCE_MILLIS]-delayed render after
     * every gameplan edit. Cancelling the previous [previewDebounceJob] makes
     * rapid slider/keystroke edits collapse into one render of the latest
     * state, and cancelling any in-flight [imageRenderJob] as soon as a new
     * edit lands means an obsolete render never finishes just to be discarded.
     */
    private fun schedulePreviewRender() {
        previewDebounceJob?.cancel()
        // Cancels the running render immediately, not only when the debounce ends, so stale pages
        // are never published.
        imageRenderJob?.cancel()
        previewDebounceJob = viewModelScope.launch(Dispatchers.Default) {
            delay(PREVIEW_DEBOUNCE_MILLIS)
            startPreviewRender()
        }
    }

    private var previewDebounceJob: Job? = null

    // Tracks only the debounce window for upcoming writes. Once a write is
    // queued, its captured [PendingSave] carries the exact snapshot and
    // revision through completion.
    private var debounceJob: Job? = null
    private var nextSaveRevision = 0L

    private val pendingGameplanSave = MutableStateFlow<PendingSave?>(null)
    private val savingGameplanSave = MutableStateFlow<PendingSave?>(null)

    /**
     * A preset change waiting to be saved, carrying the playbook to write it
     * to. Cleared by its own successful save or a permanent refusal, so
     * failed or displaced attempts do not lose the change.
     */
    private data class PendingSave(
        val teamId: String,
        val playbookId: String,
        val gameplan: Gameplan,
        val revision: Long,
    )

    /** A queued save of [edit]; [completion] completes once it has run. */
    private data class SaveRequest(
        val edit: PendingSave,
        val completion: CompletableJob,
    )

    /**
     * Records the current gameplan as the pending edit and queues it for
     * saving after [SAVE_DEBOUNCE_MILLIS] without further edits.
     */
    private fun scheduleSave() {
        // The preset lives on the playbook document; with no loaded
        // playbook there is nowhere to save it yet.
        val loadedPlaybook = (playBookState.value as? Answer.Success)?.data ?: return
        val gameplan = _gameplanState.value
        val pendingSave = PendingSave(
            teamId = loadedPlaybook.teamId,
            playbookId = loadedPlaybook.id,
            gameplan = gameplan,
            revision = ++nextSaveRevision,
        )
        pendingGameplanSave.value = pendingSave
        // Shown as Saving from the first edit, through the debounce, until the worker resolves
        // this revision.
        _gameplanSaveStatus.value = GameplanSaveStatus.Saving

        debounceJob?.cancel()
        // Launched on saveScope so the delayed enqueue still runs if the view model is cleared
        // during the wait; onCleared flushes first anyway.
        debounceJob = saveScope.launch {
            delay(SAVE_DEBOUNCE_MILLIS)
            enqueueSave(pendingSave)
        }
    }

    /**
     * Queues [pendingSave] for the save worker. The returned job completes
     * once the save has run, or exceptionally when the queue is closed.
     */
    private fun enqueueSave(pendingSave: PendingSave): Job {
        val completion = Job()
        // trySend on an unlimited channel fails only once closed, i.e. after onCleared; the
        // exceptional completion still lets joiners continue.
        if (saveRequests.trySend(SaveRequest(pendingSave, completion)).isFailure) {
            _gameplanSaveStatus.value = GameplanSaveStatus.Failed
            completion.completeExceptionally(IllegalStateException("Gameplan save queue is closed"))
        }
        return completion
    }

    /**
     * Cancels the save debounce and queues the pending edit right away.
     * Returns a job that completes once that save has run, or null when no
     * edit is pending.
     */
    fun flushGameplanSave(): Job? {
        debounceJob?.cancel()
        debounceJob = null
        // Returns null when nothing is pending, so callers skip waiting entirely.
        val pendingSave = pendingGameplanSave.value ?: return null
        return enqueueSave(pendingSave)
    }

    /**
     * Runs one persistence attempt for [pendingSave] and maps its terminal
     * [Answer] to the save status, leaving any displaced edit pending.
     */
    private suspend fun persistGameplan(pendingSave: PendingSave) {
        savingGameplanSave.value = pendingSave
        try {
            val result =
                try {
                    // Recorded before the call so an echo arriving while the write is still in
                    // flight is already recognised as our own save rather than an external change.
                    lastSavedGameplan = pendingSave.gameplan
                    saveGameplanUseCase(
                        SaveGameplanUseCase.Params(
                            teamId = pendingSave.teamId,
                            playbookId = pendingSave.playbookId,
                            gameplan = pendingSave.gameplan,
                        ),
                    ).first { it !is Answer.Loading }
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: Exception) {
                    Answer.UnknownError(cause)
                }
            // A newer snapshot may have been recorded while this call was in
            // flight. Leave this revision untouched so accepting it cannot
            // falsely report the newer edit as complete.
            if (pendingGameplanSave.value != pendingSave) return

            when (result) {
                is Answer.Success -> {
                    // This exact revision was accepted; clear it only if no
                    // newer edit has replaced it meanwhile.
                    if (pendingGameplanSave.compareAndSet(pendingSave, null)) {
                        _gameplanSaveStatus.value = GameplanSaveStatus.Saved
                    }
                }
                is Answer.NetworkError -> {
                    // This is an accepted local fallback. Keep the draft
                    // displaceable so a later edit supersedes its local stash.
                    _gameplanSaveStatus.value = GameplanSaveStatus.SavedOnDeviceOnly
                }
                is Answer.Error -> {
                    // A permanent refusal cannot succeed when flushed again.
                    // Drop only this revision; any newer snapshot stays current.
                    if (isPermanentGameplanRefusal(result.code)) {
                        // compareAndSet drops only this revision; a newer snapshot recorded
                        // meanwhile stays pending.
                        pendingGameplanSave.compareAndSet(pendingSave, null)
                    }
                    // The write was rejected, so no successful write can echo
                    // this revision. Forgetting it lets a later identical
                    // preset from another writer update this session instead
                    // of being treated as our phantom save confirmation.
                    lastSavedGameplan = null
                    _gameplanSaveStatus.value = when (result.code) {
                        // 413: the gameplan exceeds the server's size limit.
                        413 -> GameplanSaveStatus.TooLarge
                        else -> GameplanSaveStatus.Failed
                    }
                }
                is Answer.UnknownError -> {
                    // No reason is known. Keep the revision pending and report
                    // the failure.
                    lastSavedGameplan = null
                    _gameplanSaveStatus.value = GameplanSaveStatus.Failed
                }
                // Not a terminal outcome; the status is left as it is.
                Answer.Handled, Answer.Loading -> Unit
            }
        } finally {
            // compareAndSet clears only this attempt's marker; if somehow a different save was
            // marked meanwhile it is left in place.
            savingGameplanSave.compareAndSet(pendingSave, null)
        }
    }

    override fun onCleared() {
        // Flushed before the channel is closed so the last edit is queued while the queue still
        // accepts it.
        flushGameplanSave()
        saveRequests.close()
        super.onCleared()
    }

    override fun renderPdfAsImage() {
        // An explicit render skips the debounce; the pending debounced render is cancelled so it
        // does not repeat the same work.
        previewDebounceJob?.cancel()
        startPreviewRender()
    }

    private fun startPreviewRender() {
        imageRenderJob?.cancel()
        imageRenderJob = viewModelScope.launch(Dispatchers.Default) {
            val team = (teamState.value as? Answer.Success)?.data ?: return@launch
            val playbook = (playBookState.value as? Answer.Success)?.data ?: return@launch
            val categories = (categoriesState.value as? Answer.Success)?.data.orEmpty()
            val pages = pdfGenerator.renderGameplanAsImage(
                GameplanLayout.build(
                    gameplan = gameplanState.value,
                    playbook = playbook,
                    team = team,
                    categories = categories,
                ),
            )
            // The render may have been superseded by a newer edit; only a
            // job that is still current publishes its pages.
            ensureActive()
            // An empty render keeps the previous preview instead of blanking it.
            if (pages.isNotEmpty()) _previewState.value = pages
        }
    }

    override fun print(onComplete: (Boolean) -> Unit) = exportDocument(
        { document, fileTitle, callback ->
            pdfGenerator.generateGameplanPDF(document, fileTitle, callback)
        },
        onComplete,
    )

    fun share(onComplete: (Boolean) -> Unit = {}) = exportDocument(
        { document, fileTitle, callback ->
            pdfGenerator.shareGameplanPDF(document, fileTitle, callback)
        },
        onComplete,
    )

    private fun exportDocument(
        action: suspend (GameplanDocument, String, (Boolean) -> Unit) -> Unit,
        onComplete: (Boolean) -> Unit,
    ) {
        val team = (teamState.value as? Answer.Success)?.data
        val playbook = (playBookState.value as? Answer.Success)?.data
        // Without both team and playbook no document can be built; the caller is told at once with
        // false.
        if (team == null || playbook == null) {
            onComplete(false)
            return
        }
        // Exporting is a natural save point: make sure any debounced
        // preset edit is written before the build leaves the device.
        val pendingSave = flushGameplanSave()
        // Captured on the calling thread right after the flush, so the export matches the snapshot
        // that was queued for saving.
        val gameplan = gameplanState.value

        viewModelScope.launch(Dispatchers.Main) {
            // A preset edit still being written must be durable before
            // the build leaves the device. If its attempt fails, its
            // pending value remains available for the next flush without
            // blocking unrelated immediate operations.
            pendingSave?.join()
            val pages = GameplanLayout.build(
                gameplan = gameplan,
                playbook = playbook,
                team = team,
                categories = (categoriesState.value as? Answer.Success)?.data.orEmpty(),
            )
            val fileTitle =
                playbook.name.ifBlank { "Play Card" }
            action(pages, fileTitle) { success ->
                if (success) logGameplanExport(pages, gameplan)
                onComplete(success)
            }
        }
    }

    /**
     * Logs a completed gameplan PDF export with its section and layout
     * details.
     */
    private fun logGameplanExport(document: GameplanDocument, gameplan: Gameplan) {
        // The preset as loaded, not the edited draft: whether one was reused
        // at all, and whether its sections were edited since.
        val preset = loadedGameplanPreset
        logEvent(
            name = "export_gameplan",
            params = listOf(
                "section_count" to gameplan.sections.size.toString(),
                "preset_reused" to (preset != null).toString(),
                "sections_edited" to (gameplan.sections != (preset?.sections ?: emptyList())).toString(),
                "play_width_mm" to (gameplan.minPlayWidthMillimeters?.toString() ?: "auto"),
                "page_count" to document.pages.size.toString(),
                "page_layout" to gameplan.pageLayout.id,
                "visible_yards_behind" to gameplan.content.visibleYardsBehind.toString(),
                "visible_yards_ahead" to gameplan.content.visibleYardsAhead.toString(),
            ),
        )
    }

    /**
     * Logs a section add/update/remove/reorder or category/play toggle as a
     * single event type, with the specific action as a parameter.
     */
    private fun logGameplanSectionEdit(action: String) {
        logEvent(
            name = "gameplan_section_edited",
            params = listOf(
                "action" to action,
                "section_count" to gameplanState.value.sections.size.toString(),
            ),
        )
    }

    fun setGameplanHeaderTitle(title: String?) =
        updateGameplan { it.copy(header = it.header.copy(title = title)) }

    fun setGameplanHeaderSubtitle(subtitle: String?) =
        updateGameplan { it.copy(header = it.header.copy(subtitle = subtitle)) }

    fun setGameplanHeaderVersion(version: String?) =
        updateGameplan { it.copy(header = it.header.copy(version = version)) }

    fun setGameplanHeaderIncludePageNumber(include: Boolean) =
        updateGameplan { it.copy(header = it.header.copy(includePageNumber = include)) }

    fun setGameplanHeaderNote(note: String?) =
        updateGameplan { it.copy(header = it.header.copy(note = note)) }

    fun setGameplanFooterNote(note: String?) =
        updateGameplan { it.copy(footerNote = note) }

    fun setGameplanContentIncludeNames(include: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(includeNames = include)) }

    fun setGameplanContentIncludeCodes(include: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(includeCodes = include)) }

    fun setGameplanContentIncludeDrawing(include: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(includeDrawing = include)) }

    fun setGameplanContentIncludeTags(include: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(includeTags = include)) }

    fun setGameplanContentIncludePlayNumber(include: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(includePlayNumber = include)) }

    fun setGameplanContentIncludeMarkBox(include: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(includeMarkBox = include)) }

    fun setGameplanContentDrawMiddleLine(value: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(drawMiddleLine = value)) }

    fun setGameplanContentDrawYardLines(value: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(drawYardLines = value)) }

    fun setGameplanContentDraw5YardLines(value: Boolean) =
        updateGameplan { it.copy(content = it.content.copy(draw5YardLines = value)) }

    fun setGameplanContentPlayNumberSize(size: Int) =
        updateGameplan { it.copy(content = it.content.copy(playNumberSize = size)) }

    /** Sets the minimum play tile width in millimeters, or null for automatic. */
    fun setGameplanMinPlayWidth(widthMillimeters: Float?) =
        updateGameplan { it.copy(minPlayWidthMillimeters = widthMillimeters) }

    /** Sets the play name font size used on play tiles. */
    fun setGameplanContentPlayNameSize(size: Int) =
        updateGameplan { it.copy(content = it.content.copy(playNameSize = size)) }

    /** Sets the play-code font size used on play tiles. */
    fun setGameplanContentPlayCodeSize(size: Int) =
        updateGameplan { it.copy(content = it.content.copy(playCodeSize = size)) }

    /** Sets the route line thickness for the play-tile field drawings. */
    fun setGameplanContentRouteThickness(thickness: Int) =
        updateGameplan { it.copy(content = it.content.copy(routeThickness = thickness)) }

    fun setGameplanIncludeOthers(include: Boolean) =
        updateGameplan { it.copy(includeOthers = include) }

    fun setGameplanIncludeBlankNoteRow(include: Boolean) =
        updateGameplan { it.copy(includeBlankNoteRow = include) }

    /** Sets the section title band transparency (1 = opaque). */
    fun setGameplanSectionBandAlpha(alpha: Float) =
        updateGameplan { it.copy(sectionBandAlpha = alpha.coerceIn(0f, 1f)) }

    /** Sets the layout used to fit sections onto pages. */
    fun setGameplanPageLayout(layout: GameplanPageLayout) =
        updateGameplan { it.copy(pageLayout = layout) }

    fun setGameplanVisibleYardsBehind(yards: Int) =
        updateGameplan { it.copy(content = it.content.copy(visibleYardsBehind = VisibleField.clamp(yards))) }

    fun setGameplanVisibleYardsAhead(yards: Int) =
        updateGameplan { it.copy(content = it.content.copy(visibleYardsAhead = VisibleField.clamp(yards))) }

    fun addGameplanSection(
        name: String = "",
        categoryIds: List<String> = emptyList(),
        playIds: List<String> = emptyList(),
        note: String? = null,
        matchAllCategories: Boolean = true,
    ) {
        updateGameplan { it.withAddedSection(name, categoryIds, playIds, note, matchAllCategories) }
        // Logged even when the transform changed nothing and updateGameplan returned early.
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
         * Long enough that continuous editing (a slider drag, a text field
         * being typed into) doesn't re-render the whole document on every
         * individual change, short enough that the preview still feels
         * responsive once a burst of edits settles.
         */
        private const val PREVIEW_DEBOUNCE_MILLIS: Long = 300

        /** Quiet time after the last edit before the gameplan is queued for saving. */
        private const val SAVE_DEBOUNCE_MILLIS: Long = 1_000
    }
}
