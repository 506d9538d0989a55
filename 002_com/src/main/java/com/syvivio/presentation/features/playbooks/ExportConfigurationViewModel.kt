package com.syvivio.presentation.features.playbooks

import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.ExportFailure
import com.syvivio.ExportLog
import com.syvivio.ExportOutcome
import com.syvivio.ExportPresentation
import com.syvivio.ExportTelemetry
import com.syvivio.PDFGenerator
import com.syvivio.ShareAnchor
import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.reportExportFailure
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.export.SaveToFilesHintUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

/**
 * Shared screen state for exporting playbook content.
 *
 * Owns the data the exporter UI binds to: the [PlayBook], the [Team] and the [Category]s,
 * plus the preview-image state, and runs print / share exports one at a time.
 *
 * Screen-specific behaviour (the preview rendering, the export kind and the exact print/share
 * implementation) lives in the concrete subclasses.
 */
abstract class ExportConfigurationViewModel(
    protected val getTeamUseCase: GetTeamUseCase,
    protected val getPlayBookUseCase: GetPlayBookUseCase,
    protected val isUserValidUseCase: IsUserValidUseCase,
    protected val getCategoriesUseCase: GetCategoriesUseCase,
    protected val logEventUseCase: LogEventUseCase,
    internal val pdfGenerator: PDFGenerator,
    private val saveToFilesHintUseCase: SaveToFilesHintUseCase,
    private val exportDeviceProvider: ExportDeviceProvider,
    protected val workerDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ViewModel() {
    protected var currentJob: Job? = null
    protected var imageRenderJob: Job? = null
    /**
     * Failures of analytics logging are silently dropped, so a logging error never crashes the
     * ViewModel scope.
     */
    protected val analyticsExceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
    }
    protected val _playBookState = MutableStateFlow<Answer<PlayBook>>(Answer.Loading)
    val playBookState: StateFlow<Answer<PlayBook>> = _playBookState.asStateFlow()
    protected val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()
    protected val _categoriesState = MutableStateFlow<Answer<List<Category>>>(Answer.Loading)
    val categoriesState: StateFlow<Answer<List<Category>>> = _categoriesState.asStateFlow()
    protected val _previewState = MutableStateFlow<List<ImageBitmap>>(emptyList())
    val previewState: StateFlow<List<ImageBitmap>> = _previewState.asStateFlow()

    // True while an export is running.
    private val _isExporting = MutableStateFlow(false)
    val isExporting: StateFlow<Boolean> = _isExporting.asStateFlow()

    // The device profile is resolved once, lazily, and shared by every export.
    private val device: ExportDevice by lazy { exportDeviceProvider.device() }

    // Pages the current export produced. Reset when an export starts and read when it settles;
    // exports run one at a time (guarded by [_isExporting]).
    internal var exportPageCount: Int = 0

    // The notice of the most recent failed export. Null while exporting, after a success,
    // and after dismissal.
    private val _exportFailure = MutableStateFlow<ExportFailureNotice?>(null)
    val exportFailure: StateFlow<ExportFailureNotice?> = _exportFailure.asStateFlow()

    // Whether the one-time "Save to Files" explainer is showing; hidden once acknowledged.
    private val _saveToFilesHintVisible = MutableStateFlow(false)
    val saveToFilesHintVisible: StateFlow<Boolean> = _saveToFilesHintVisible.asStateFlow()

    // The last requested export, kept so retryExport can replay it.
    private var lastRequest: ExportRequest? = null

    // The print deferred behind the explainer; acknowledging the explainer replays it.
    // Null whenever no explainer is pending.
    private var requestAwaitingHint: ExportRequest? = null

    // Aliases of [previewState].
    val wristbandPreviewState: StateFlow<List<ImageBitmap>> get() = previewState
    /**
     * Both aliases expose the same flow, so either screen reads one shared preview list.
     */
    val gameplanPreviewState: StateFlow<List<ImageBitmap>> get() = previewState

    fun getTeam(teamId: String) {
        viewModelScope.launch(workerDispatcher) {
            getTeamUseCase.invoke(teamId).collect { answer ->
                _teamState.value = answer
                // The preview needs the team too, which may arrive after the playbook.
                if (answer is Answer.Success) renderPdfAsImage()
            }
        }
    }

    fun getCategories(teamId: String) {
        viewModelScope.launch(workerDispatcher) {
            getCategoriesUseCase.invoke(GetCategoriesUseCase.Params(teamId)).collect { answer ->
                _categoriesState.value = answer
                // The hook fires on every successful emission, not just the first.
                if (answer is Answer.Success) onCategoriesLoaded()
            }
        }
    }

    // Template hook: prepare UI state before the playbook load begins.
    protected open fun onBeforePlayBookLoad() {
        // Hook for subclasses
    }

    fun getPlayBook(teamId: String, playbookId: String) {
        // The hook runs on the caller's thread before the load is launched on [workerDispatcher].
        onBeforePlayBookLoad()
        // Only one playbook collection runs at a time. Loading another playbook stops updates from
        // the earlier one from overwriting the state.
        currentJob?.cancel()
        currentJob = viewModelScope.launch(workerDispatcher) {
            getPlayBookUseCase.invoke(playbookId).collect { answer ->
                val previous = (_playBookState.value as? Answer.Success)?.data
                _playBookState.value = answer
                if (answer is Answer.Success) {
                    onPlayBookLoaded(answer.data)
                    // Rendering is triggered on every successful emission unless a subclass
                    // narrows it, because the default hook always returns true.
                    if (shouldRenderPlayBook(previous, answer.data)) renderPdfAsImage()
                }
            }
        }
    }

    // Template hook: update UI state when the playbook load succeeds.
    protected open fun onPlayBookLoaded(playBook: PlayBook) {
        // Hook for subclasses
    }

    // Template hook: decide whether a playbook update should retrigger rendering.
    protected open fun shouldRenderPlayBook(previous: PlayBook?, current: PlayBook?): Boolean = true

    // Template hook: surface UI state after categories load.
    protected open fun onCategoriesLoaded() {
        // Hook for subclasses
    }

    /**
     * Render the gameplan as an image.
     * Subclasses provide their rendering logic.
     */
    abstract fun renderPdfAsImage()

    /** The `kind` analytics param of exports from this screen. */
    protected abstract val exportKind: String

    // Exports and reports the outcome to [onComplete]. [anchor] is where the action was
    // tapped from. A no-op while another export is running.
    //
    // Print carries the one-time "Save to Files" explainer: when it is still due, the notice
    // is shown instead, and the deferred export runs once it is acknowledged.
    fun print(anchor: ShareAnchor? = null, onComplete: (ExportOutcome) -> Unit = {}) {
        val request = ExportRequest(ExportAction.EXPORT, anchor, onComplete)
        // The explainer is shown only on devices that flag it and only until markSeen has been
        // called. Share never passes through this check.
        val needsHint = device.explainsSaveToFiles && !saveToFilesHintUseCase.hasBeenSeen()
        if (needsHint) {
            // A second print while the explainer is still up replaces the pending request, so only
            // the latest one runs on acknowledgment.
            requestAwaitingHint = request
            _saveToFilesHintVisible.value = true
        } else {
            runExclusiveExport(request)
        }
    }

    // The explainer's acknowledgment: marks it seen, then runs the deferred export.
    fun acknowledgeSaveToFilesHint() {
        saveToFilesHintUseCase.markSeen()
        _saveToFilesHintVisible.value = false
        // If no print is pending, acknowledging only marks the explainer seen and hides it.
        val deferred = requestAwaitingHint ?: return
        requestAwaitingHint = null
        runExclusiveExport(deferred)
    }

    fun share(anchor: ShareAnchor? = null, onComplete: (ExportOutcome) -> Unit = {}) {
        runExclusiveExport(ExportRequest(ExportAction.SHARE, anchor, onComplete))
    }

    // Replays the last requested export.
    fun retryExport() {
        val request = lastRequest ?: return
        // The old notice is cleared before replaying. If another export is running, the replay is
        // refused but the notice stays cleared.
        _exportFailure.value = null
        runExclusiveExport(request)
    }

    fun dismissExportFailure() {
        _exportFailure.value = null
    }

    // Builds the document and hands it to the export engine, reporting through [finish].
    // Subclasses own the screen-specific assembly.
    protected abstract fun export(
        action: ExportAction,
        presentation: ExportPresentation,
        finish: (ExportOutcome) -> Unit,
    )

    // Re-fetches the authenticated user and reports why they can no longer export, or null
    // while they can. An HTTP 403 is read as an inactive account.
    internal suspend fun accountCheckFailure(): ExportFailure? {
        // Waits past Loading for the first settled answer. The Loading branch below is kept only
        // so the when is exhaustive.
        val answer = isUserValidUseCase.invoke().first { it !is Answer.Loading }
        return when (answer) {
            is Answer.Success -> if (answer.data) {
                null
            } else {
                ExportFailure.ACCOUNT_INACTIVE
            }
            is Answer.NetworkError -> ExportFailure.OFFLINE
            is Answer.Handled -> ExportFailure.SESSION_EXPIRED
            is Answer.Error -> if (answer.code == HTTP_FORBIDDEN) {
                ExportFailure.ACCOUNT_INACTIVE
            } else {
                ExportFailure.UNKNOWN
            }
            is Answer.UnknownError, is Answer.Conflict -> ExportFailure.UNKNOWN
            Answer.Loading -> ExportFailure.UNKNOWN
        }
    }

    private fun runExclusiveExport(request: ExportRequest) {
        // The compare-and-set makes checking and claiming the export slot one step, so two taps
        // cannot both start an export. A refused request is dropped without calling its
        // onComplete, and it does not replace [lastRequest].
        if (!_isExporting.compareAndSet(expect = false, update = true)) {
            // Another export is already running.
            return
        }
        // Kept even if the export later fails, so retryExport replays the same action, anchor and
        // callback.
        lastRequest = request
        _exportFailure.value = null
        val exportId = newExportId()
        val startedAtMillis = Clock.System.now().toEpochMilliseconds()
        // The play count is read once when the export starts, so the start and end events report
        // the same number even if the playbook reloads in between. It is 0 while the playbook is
        // loading or failed.
        val playCount = (playBookState.value as? Answer.Success)?.data?.plays?.size ?: 0
        // Reset before the start event, so that event always reports page_count 0. The subclass's
        // export is expected to set it before settling.
        exportPageCount = 0
        ExportTelemetry.record(
            logEventUseCase,
            EVENT_EXPORT_STARTED,
            exportParameters(exportId, request, playCount, durationMillis = 0L),
        )
        ExportLog.record("Export started id=$exportId kind=$exportKind action=${request.action.name.lowercase()}")
        // Settles the export exactly once, so [_isExporting] is released only once.
        val settled = MutableStateFlow(false)
        // Runs once per export, whichever path settles first: the export's own finish callback or
        // one of the catch blocks below. The settled flag drops any later call, so telemetry, the
        // failure notice and onComplete fire once. [_isExporting] is also released just once.
        fun settle(outcome: ExportOutcome) {
            if (!settled.compareAndSet(expect = false, update = true)) return
            val eventName = when (outcome) {
                ExportOutcome.Completed -> EVENT_EXPORT_COMPLETED
                ExportOutcome.Cancelled -> EVENT_EXPORT_CANCELLED
                is ExportOutcome.Failed -> EVENT_EXPORT_FAILED
            }
            val failureReason = (outcome as? ExportOutcome.Failed)?.reason
            // The duration is clamped at zero in the reported parameters, so a wall clock stepped
            // backwards mid-export never reports a negative duration.
            val durationMillis = Clock.System.now().toEpochMilliseconds() - startedAtMillis
            ExportTelemetry.record(
                logEventUseCase,
                eventName,
                exportParameters(exportId, request, playCount, durationMillis.coerceAtLeast(0L)) +
                    (failureReason?.let { listOf(PARAM_REASON to it.code) } ?: emptyList()),
            )
            val reasonLabel = failureReason?.let { " reason=${it.code}" } ?: ""
            ExportLog.record(
                "Export ended id=$exportId outcome=$eventName$reasonLabel",
                (outcome as? ExportOutcome.Failed)?.cause,
            )
            // [_isExporting] is released before the failure notice is published and before
            // onComplete runs. A retry or a new export started from either of them is therefore
            // accepted rather than refused as overlapping.
            _isExporting.value = false
            if (outcome is ExportOutcome.Failed) {
                _exportFailure.value = exportFailureNotice(
                    outcome.reason,
                    exportId,
                    device,
                    request.action.name.lowercase(),
                )
                // A non-fatal is reported only for failures that carry a cause.
                outcome.cause?.let { cause ->
                    // Reporting must never break a settling export, so its own failures
                    // are swallowed and left in the log.
                    runCatching { reportExportFailure(cause, exportId, outcome.reason) }
                        .onFailure { ExportLog.record("Could not report export non-fatal id=$exportId", it) }
                }
            }
            request.onComplete(outcome)
        }
        try {
            // Only throws raised synchronously by export are caught here. A CancellationException
            // settles as Cancelled, and any other Throwable settles as Failed with UNKNOWN. If
            // export already called finish before throwing, the later settle is ignored.
            export(request.action, ExportPresentation(request.anchor), ::settle)
        } catch (cancellation: CancellationException) {
            settle(ExportOutcome.Cancelled)
        } catch (thrown: Throwable) {
            settle(ExportOutcome.Failed(ExportFailure.UNKNOWN, thrown))
        }
    }

    protected fun logEvent(
        eventName: String,
        eventParams: List<Pair<String, String>>? = null,
    ) {
        // The empty collect drives the use case's flow to completion. Its emissions are not used.
        viewModelScope.launch(Dispatchers.Default + analyticsExceptionHandler) {
            val params = LogEventUseCase.regularEvent(eventName, eventParams)
            logEventUseCase.invoke(params).collect { }
        }
    }

    private fun exportParameters(
        exportId: String,
        request: ExportRequest,
        playCount: Int,
        durationMillis: Long,
    ): List<Pair<String, String>> = listOf(
        PARAM_EXPORT_ID to exportId,
        PARAM_KIND to exportKind,
        PARAM_ACTION to request.action.name.lowercase(),
        PARAM_PLATFORM to device.platform,
        PARAM_DEVICE_MODEL to device.model,
        PARAM_OS_VERSION to device.osVersion,
        PARAM_PAGE_COUNT to exportPageCount.toString(),
        PARAM_PLAY_COUNT to playCount.toString(),
        PARAM_DURATION_MS to durationMillis.toString(),
    )

    enum class ExportAction { EXPORT, SHARE }

    private class ExportRequest(
        val action: ExportAction,
        val anchor: ShareAnchor?,
        val onComplete: (ExportOutcome) -> Unit,
    )

    private companion object {
        private const val EVENT_EXPORT_STARTED = "export_started"
        private const val EVENT_EXPORT_COMPLETED = "export_completed"
        private const val EVENT_EXPORT_CANCELLED = "export_cancelled"
        private const val EVENT_EXPORT_FAILED = "export_failed"
        private const val PARAM_EXPORT_ID = "export_id"
        private const val PARAM_KIND = "kind"
        private const val PARAM_ACTION = "action"
        private const val PARAM_PLATFORM = "platform"
        private const val PARAM_DEVICE_MODEL = "device_model"
        private const val PARAM_OS_VERSION = "os_version"
        private const val PARAM_PAGE_COUNT = "page_count"
        private const val PARAM_PLAY_COUNT = "play_count"
        private const val PARAM_DURATION_MS = "duration_ms"
        private const val PARAM_REASON = "reason"
        const val HTTP_FORBIDDEN = 403
    }
}
