/*
 * Holds the wristband layout being edited for a playbook, renders a preview of it and exports or
 * shares it as a PDF, while keeping a saved layout preset for each team. Every setter goes through
 * one path that updates the wristband state and schedules a debounced preset save for the current
 * team; each new state value triggers a fresh preview render. Loading a playbook for another team
 * restores that team's stored preset, and waits for categories when the preset refers to
 * categories. Before a preview or an export, the layout is run through the numbering planner,
 * which may rewrite the stored layout and publishes a numbering status.
 */
package com.syvivio.presentation.features.playbooks

import androidx.lifecycle.viewModelScope
import com.syvivio.ExportFailure
import com.syvivio.ExportOutcome
import com.syvivio.ExportPresentation
import com.syvivio.PDFGenerator
import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.VisibleField
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPreset
import com.syvivio.domain.base.Answer
import com.syvivio.domain.namesCategories
import com.syvivio.domain.numbering.PlayCodes
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.domain.toPreset
import com.syvivio.domain.toWristband
import com.syvivio.domain.wristband.WristbandDistributionCalculator
import com.syvivio.domain.wristband.WristbandNumbering
import com.syvivio.domain.wristband.WristbandNumberingPlan
import com.syvivio.domain.withDistributionFittedTo
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.export.SaveToFilesHintUseCase
import com.syvivio.usecases.wristband.GetWristbandPresetUseCase
import com.syvivio.usecases.wristband.SetWristbandPresetUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model for configuring and exporting wristbands.
 */
class WristbandViewModel(
    getTeamUseCase: GetTeamUseCase,
    getPlayBookUseCase: GetPlayBookUseCase,
    isUserValidUseCase: IsUserValidUseCase,
    getCategoriesUseCase: GetCategoriesUseCase,
    private val getWristbandPresetUseCase: GetWristbandPresetUseCase,
    private val setWristbandPresetUseCase: SetWristbandPresetUseCase,
    logEventUseCase: LogEventUseCase,
    pdfGenerator: PDFGenerator,
    saveToFilesHintUseCase: SaveToFilesHintUseCase,
    exportDeviceProvider: ExportDeviceProvider,
) : ExportConfigurationViewModel(
    getTeamUseCase, getPlayBookUseCase, isUserValidUseCase, getCategoriesUseCase,
    logEventUseCase, pdfGenerator, saveToFilesHintUseCase, exportDeviceProvider,
) {

    override val exportKind: String = "wristband"

    /**
     * Starts from a default wristband until a playbook load restores a stored preset or fits the
     * distribution.
     */
    private val _wristbandState = MutableStateFlow(Wristband())
    val wristbandState: StateFlow<Wristband> = _wristbandState

    /** Per-team preset persistence state. */
    private var presetTeamId: String? = null
    /**
     * Set only when a stored preset names categories but none were available when it was applied;
     * onCategoriesLoaded consumes it once.
     */
    private var presetAwaitingCategories: WristbandPreset? = null
    /**
     * Play count of the loaded playbook, used to fit restored presets and distributions to the
     * number of plays.
     */
    private var presetPlayCount: Int = 0
    /**
     * Latest preset not yet written to storage; null once it has been saved or when the team
     * changes.
     */
    private var pendingPreset: WristbandPreset? = null
    private var saveJob: Job? = null

    init {
        // A StateFlow replays its current value and skips equal ones, so this renders once at
        // start and again only when the layout actually changes.
        viewModelScope.launch { wristbandState.collect { renderPdfAsImage() } }
    }

    override fun onBeforePlayBookLoad() {
        // Writes the outgoing team's pending preset before presetTeamId can switch, so a change
        // made under the debounce delay is not lost or saved under the wrong team.
        flushPresetSave()
    }

    override fun onPlayBookLoaded(playBook: PlayBook) {
        presetPlayCount = playBook.plays.size
        // A new team gets its stored preset; a reload for the same team keeps the user's layout
        // and only refits the page distribution to the new play count.
        if (presetTeamId != playBook.teamId) {
            presetTeamId = playBook.teamId
            pendingPreset = null
            applyStoredPreset(playBook.teamId)
        } else {
            _wristbandState.update { it.withDistributionFittedTo(presetPlayCount) }
        }
    }

    override fun onCategoriesLoaded() {
        // Returns quietly unless categories loaded successfully and a preset is waiting for them.
        val success = categoriesState.value as? Answer.Success<*> ?: return
        val categories = success.data as? List<Category> ?: return
        val preset = presetAwaitingCategories ?: return
        presetAwaitingCategories = null
        // Assigned directly rather than through updateWristband, so restoring a preset does not
        // schedule a save of the same preset.
        _wristbandState.value = preset.toWristband(categories, presetPlayCount)
    }

    /** Restores the preset saved for [teamId], or resets to defaults when there is none. */
    private fun applyStoredPreset(teamId: String) {
        // With no stored preset the layout resets to defaults, so settings never carry over from
        // another team.
        val preset = getWristbandPresetUseCase.run(teamId)
        val categories = loadedCategories()
        _wristbandState.value =
            preset?.toWristband(categories, presetPlayCount) ?: Wristband()
        // An empty list also covers categories that loaded but are empty; in that case the preset
        // waits until the next categories load.
        presetAwaitingCategories =
            if (preset != null && categories.isEmpty() && preset.namesCategories) preset else null
    }

    private fun loadedCategories(): List<Category> {
        val success = categoriesState.value as? Answer.Success<*>
        return (success?.data as? List<Category>) ?: emptyList()
    }

    /** Publishes a configuration change and schedules a debounced, per-team preset save. */
    private fun updateWristband(transform: (Wristband) -> Wristband) {
        _wristbandState.update(transform)
        schedulePresetSave()
    }

    private fun schedulePresetSave() {
        // Before any playbook has loaded there is no team, so nothing is scheduled and
        // pendingPreset stays unset.
        val teamId = presetTeamId ?: return
        // Team and preset are captured now, so a save that fires after a team switch still goes to
        // the team that made the change.
        val preset = _wristbandState.value.toPreset()
        pendingPreset = preset
        // Cancelling the earlier job makes this a debounce: three edits 300 ms apart produce a
        // single save about 1 000 ms after the last edit.
        saveJob?.cancel()
        saveJob = viewModelScope.launch {
            delay(SAVE_DEBOUNCE_MILLIS)
            persistPreset(teamId, preset)
        }
    }

    /** Cancels any scheduled save and persists the pending preset immediately. */
    fun flushPresetSave() {
        saveJob?.cancel()
        saveJob = null
        // With no team or nothing pending there is nothing to write; the scheduled job is still
        // cancelled first.
        val teamId = presetTeamId ?: return
        val preset = pendingPreset ?: return
        persistPreset(teamId, preset)
    }

    private fun persistPreset(teamId: String, preset: WristbandPreset) {
        setWristbandPresetUseCase.run(teamId, preset)
        // Clears the pending marker only if no newer, different preset was queued meanwhile, so a
        // later edit is still flushed.
        if (pendingPreset == preset) {
            pendingPreset = null
        }
    }

    override fun onCleared() {
        // Saves synchronously, because a delayed save still running in viewModelScope would not
        // finish once the view model is cleared.
        flushPresetSave()
        super.onCleared()
    }

    fun updateWristbandWidth(width: Int) =
        updateWristband { it.copy(widthMillimeters = width) }

    fun updateWristbandHeight(height: Int) =
        updateWristband { it.copy(heightMillimeters = height) }

    fun updateWristbandHorizontalMargin(margin: Int) =
        updateWristband { it.copy(horizontalMargin = margin) }

    fun updateWristbandVerticalMargin(margin: Int) =
        updateWristband { it.copy(verticalMargin = margin) }

    fun updateWristbandMaxPages(pages: Int) =
        updateWristband { it.copy(maxPages = pages) }

    /** Resizes the page list to [pages] pages. */
    fun updateWristbandPages(pages: Int) = updateWristband {
        // The calculator builds the new page list from the whole current wristband, not only from
        // the count.
        it.copy(pages = WristbandDistributionCalculator.resizePages(it, pages))
    }

    /** Sets the play count of the page at [index]. */
    fun updateWristbandPage(index: Int, plays: Int) = updateWristband {
        it.copy(pages = WristbandDistributionCalculator.updatePagePlays(it, index, plays))
    }

    fun setWristbandPlaysMinWidth(minPlaysWidth: Int) =
        updateWristband { it.copy(minPlaysWidth = minPlaysWidth) }

    /**
     * Yard values are passed through VisibleField.clamp before they are stored.
     */
    fun setWristbandVisibleYardsBehind(yards: Int) =
        updateWristband { it.copy(visibleYardsBehind = VisibleField.clamp(yards)) }

    fun setWristbandVisibleYardsAhead(yards: Int) =
        updateWristband { it.copy(visibleYardsAhead = VisibleField.clamp(yards)) }

    fun setWristbandOptimizationMode(mode: Wristband.OptimizationMode) =
        updateWristband { it.copy(optimizationMode = mode) }

    fun setWristbandIncludeNames(include: Boolean) =
        updateWristband { it.copy(includeNames = include) }

    fun setWristbandIncludeCodes(include: Boolean) =
        updateWristband { it.copy(includeCodes = include) }

    fun setWristbandIncludeDrawing(include: Boolean) =
        updateWristband { it.copy(includeDrawing = include) }

    fun setWristbandIncludeTags(include: Boolean) =
        updateWristband { it.copy(includeTags = include) }

    fun setWristbandIncludePlayNumber(include: Boolean) =
        updateWristband { it.copy(includePlayNumber = include) }

    fun setWristbandDrawYardLines(value: Boolean) =
        updateWristband { it.copy(drawYardLines = value) }

    fun setWristbandDraw5YardLines(value: Boolean) =
        updateWristband { it.copy(draw5YardLines = value) }

    fun setWristbandDrawMiddleLine(value: Boolean) =
        updateWristband { it.copy(drawMiddleLine = value) }

    fun setWristbandDistributionMode(mode: Wristband.DistributionMode) =
        updateWristband { it.copy(distributionMode = mode) }

    /** Applies a numbering-distribution option, ignoring options not offered for the playbook's numbering mode. */
    internal fun selectDistribution(option: WristbandDistributionOption) {
        val playbook = (playBookState.value as? Answer.Success<*>)?.data as? PlayBook
        // Page mode means the playbook's numbering is anything but SEQUENTIAL; with no loaded
        // playbook it counts as sequential.
        val isPageMode = playbook?.let { PlayCodes.resolve(it).mode != PlayNumbering.Mode.SEQUENTIAL } ?: false
        // Options not offered for the current mode are dropped without changing state or
        // scheduling a save.
        if (option !in wristbandDistributionOptions(isPageMode)) return
        updateWristband { wristband ->
            when (option) {
                // Leaves distributionMode as it was; only following the numbering's pages is
                // switched on.
                WristbandDistributionOption.NUMBERING_PAGES ->
                    wristband.copy(followNumberingPages = true)
                WristbandDistributionOption.AUTOMATIC ->
                    wristband.copy(
                        distributionMode = Wristband.DistributionMode.AUTOMATIC,
                        followNumberingPages = if (isPageMode) false else wristband.followNumberingPages,
                    )
                WristbandDistributionOption.MANUAL ->
                    wristband.copy(
                        distributionMode = Wristband.DistributionMode.MANUAL,
                        followNumberingPages = if (isPageMode) false else wristband.followNumberingPages,
                    )
            }
        }
    }

    fun setWristbandTopCategories(categories: List<Category>) =
        updateWristband { it.copy(topCategories = categories) }

    fun setWristbandIncludeTopCategoriesLegend(include: Boolean) =
        updateWristband { it.copy(includeTopCategoriesLegend = include) }

    fun setWristbandBottomCategories(categories: List<Category>) =
        updateWristband { it.copy(bottomCategories = categories) }

    fun setWristbandIncludeBottomCategoriesLegend(include: Boolean) =
        updateWristband { it.copy(includeBottomCategoriesLegend = include) }

    fun setWristbandPlayNumberSize(size: Int) =
        updateWristband { it.copy(playNumberSize = size) }

    fun setWristbandPlayNameSize(size: Int) =
        updateWristband { it.copy(playNameSize = size) }

    fun setWristbandPlayCodeSize(size: Int) =
        updateWristband { it.copy(playCodeSize = size) }

    fun setWristbandRouteThickness(thickness: Int) =
        updateWristband { it.copy(routeThickness = thickness) }

    fun setWristbandColourNumberByPage(value: Boolean) =
        updateWristband { it.copy(colourNumberByPage = value) }

    fun setWristbandPageFrame(value: Boolean) =
        updateWristband { it.copy(pageFrame = value) }

    fun setWristbandPageInitialInNumber(value: Boolean) =
        updateWristband { it.copy(pageInitialInNumber = value) }

    override fun renderPdfAsImage() {
        // Clears the old preview at once so a stale image is not shown while the new one renders.
        _previewState.value = emptyList()
        // Only the latest render may publish; starting a new one cancels any render still in
        // progress.
        imageRenderJob?.cancel()
        imageRenderJob = viewModelScope.launch(Dispatchers.Default) {
            val team = (teamState.value as? Answer.Success<*>)?.data as? Team
            val playbook = (playBookState.value as? Answer.Success<*>)?.data as? PlayBook
            if (team != null && playbook != null) {
                // preparePlan may store a rewritten layout, which emits a new state and starts one
                // more render; once the plan returns the same layout nothing further is emitted.
                val plan = preparePlan(team, playbook)
                _previewState.value = pdfGenerator.renderPdfAsImage(
                    team,
                    plan.playBook,
                    plan.wristband,
                    null,
                    plan.render,
                )
            } else {
                _previewState.value = emptyList()
            }
        }
    }

    override fun export(
        action: ExportAction,
        presentation: ExportPresentation,
        finish: (ExportOutcome) -> Unit,
    ) {
        val team = (teamState.value as? Answer.Success<*>)?.data as? Team
        val playbook = (playBookState.value as? Answer.Success<*>)?.data as? PlayBook
        if (team != null && playbook != null) {
            // Saves the preset before exporting so the stored preset matches the layout being
            // exported.
            flushPresetSave()
            viewModelScope.launch(Dispatchers.Main) {
                try {
                    val accountFailure = accountCheckFailure()
                    if (accountFailure != null) {
                        finish(ExportOutcome.Failed(accountFailure))
                        return@launch
                    }
                    try {
                        // The inner try maps failures in planning or generation to
                        // GENERATION_FAILED; failures from the account check reach the outer
                        // handler as UNKNOWN.
                        val plan = preparePlan(team, playbook)
                        // A plan that blocks export ends as Cancelled, not as a failure.
                        if (plan.blocksExport) {
                            finish(ExportOutcome.Cancelled)
                            return@launch
                        }
                        // Page count comes from the planned layout, which may differ from what was
                        // shown before planning.
                        exportPageCount = plan.wristband.pages.size
                        val fileName = wristbandPdfFileName(plan.playBook.name)
                        // Only a completed export is logged; every outcome is still passed to
                        // finish.
                        val onOutcome: (ExportOutcome) -> Unit = { outcome ->
                            if (outcome == ExportOutcome.Completed) logWristbandExport()
                            finish(outcome)
                        }
                        when (action) {
                            ExportAction.EXPORT -> pdfGenerator.generatePDF(
                                team,
                                plan.playBook,
                                plan.wristband,
                                null,
                                fileName,
                                presentation,
                                plan.render,
                                onOutcome,
                            )
                            ExportAction.SHARE -> pdfGenerator.shareWristbandPDF(
                                team = team,
                                playBook = plan.playBook,
                                wristband = plan.wristband,
                                fileName = fileName,
                                presentation = presentation,
                                numbering = plan.render,
                                onComplete = onOutcome,
                            )
                        }
                    } catch (cancellation: CancellationException) {
                        // Rethrown so the outer handler reports cancellation as Cancelled instead
                        // of as a generation failure.
                        throw cancellation
                    } catch (cause: Throwable) {
                        finish(ExportOutcome.Failed(ExportFailure.GENERATION_FAILED, cause))
                    }
                } catch (_: CancellationException) {
                    finish(ExportOutcome.Cancelled)
                } catch (cause: Throwable) {
                    finish(ExportOutcome.Failed(ExportFailure.UNKNOWN, cause))
                }
            }
        } else {
            // Without a loaded team and playbook the export fails at once, without launching a
            // coroutine or flushing the preset.
            finish(ExportOutcome.Failed(ExportFailure.UNKNOWN, IllegalStateException("Playbook or team not loaded")))
        }
    }

    private fun logWristbandExport() {
        logEvent("export_wristband")
    }

    private fun preparePlan(team: Team, playbook: PlayBook): WristbandNumberingPlan {
        // The plan is assigned inside the update lambda; update may rerun that lambda when another
        // writer intervenes, so plan always holds the run whose result was actually stored.
        lateinit var plan: WristbandNumberingPlan
        _wristbandState.update { current ->
            plan = WristbandNumbering.plan(playbook, current, team.footballType)
            // When the numbering is page based and the layout follows its pages, the user's layout
            // is kept; otherwise the planner's adjusted layout replaces it.
            if (plan.isPageMode && current.followNumberingPages) current else plan.wristband
        }
        // Published after the state update, so the status describes the plan used for this preview
        // or export.
        _numberingStatus.value = plan.toStatus()
        return plan
    }

    private val _numberingStatus = MutableStateFlow(WristbandNumberingStatus())
    /** Numbering status derived from the most recently prepared plan. */
    val numberingStatus: StateFlow<WristbandNumberingStatus> = _numberingStatus.asStateFlow()

    /**
     * Holds constants shared by every instance.
     */
    private companion object {
        /** Debounce delay before a changed configuration is saved as the team's preset. */
        const val SAVE_DEBOUNCE_MILLIS = 1_000L
    }
}
