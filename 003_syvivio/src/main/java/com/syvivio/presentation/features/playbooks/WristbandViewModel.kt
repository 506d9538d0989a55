/*
 * Holds the editable wristband layout for the loaded playbook, saves it per team as a preset, and
 * produces preview images and PDF exports from it. A playbook load for a new team applies that
 * team's stored preset, and a preset that needs category names before categories arrive is held
 * until onCategoriesLoaded. User edits go through updateWristband, which schedules a debounced
 * save, and flushPresetSave writes any pending preset at once before another playbook loads,
 * before an export and when the model is cleared. Every new wristband value re-renders the
 * preview.
 */
package com.syvivio.presentation.features.playbooks

import androidx.lifecycle.viewModelScope
import com.syvivio.PDFGenerator
import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.VisibleField
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPreset
import com.syvivio.domain.base.Answer
import com.syvivio.domain.getNamesCategories
import com.syvivio.domain.toPreset
import com.syvivio.domain.toWristband
import com.syvivio.domain.withDistributionFittedTo
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.wristband.GetWristbandPresetUseCase
import com.syvivio.usecases.wristband.SetWristbandPresetUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WristbandViewModel(
    getTeamUseCase: GetTeamUseCase,
    getPlayBookUseCase: GetPlayBookUseCase,
    isUserValidUseCase: IsUserValidUseCase,
    getCategoriesUseCase: GetCategoriesUseCase,
    private val getWristbandPresetUseCase: GetWristbandPresetUseCase,
    private val setWristbandPresetUseCase: SetWristbandPresetUseCase,
    logEventUseCase: LogEventUseCase,
    pdfGenerator: PDFGenerator
) : ExportConfigurationViewModel(
    getTeamUseCase, getPlayBookUseCase, isUserValidUseCase, getCategoriesUseCase, logEventUseCase, pdfGenerator
) {
    /**
     * Starts as a default Wristband until a stored preset is applied for the first loaded team.
     */
    private val _wristbandState = MutableStateFlow(Wristband())
    val wristbandState: StateFlow<Wristband> = _wristbandState

    /**
     * Team whose preset is shown and saved; while null, edits are never scheduled for saving.
     */
    private var presetTeamId: String? = null
    // Preset whose category names can only be resolved once categories have loaded
    private var presetAwaitingCategories: WristbandPreset? = null
    /**
     * Play count of the current playbook, used to fit a preset's page distribution to it.
     */
    private var presetPlayCount: Int = 0
    /**
     * Last preset scheduled for saving but not yet written.
     */
    private var pendingPreset: WristbandPreset? = null
    private var saveJob: Job? = null

    /**
     * Collecting renders on the initial value and on each change; because calculatePages inside
     * the render updates this flow, a second render follows only when the computed pages differ,
     * since StateFlow skips equal values.
     */
    init {
        viewModelScope.launch {
            wristbandState.collect { renderPdfAsImage() }
        }
    }

    /**
     * Writes the previous team's pending edits before presetTeamId can change to another team.
     */
    override fun onBeforePlayBookLoad() = flushPresetSave()

    override fun onPlayBookLoaded(playBook: PlayBook) {
        presetPlayCount = playBook.plays.size
        // For a new team, pending edits are dropped so they can't be saved under the new id;
        // reloading the same team keeps the edits and only refits the distribution, so going from
        // 40 to 42 plays applies withDistributionFittedTo(42).
        if (presetTeamId != playBook.teamId) {
            presetTeamId = playBook.teamId
            pendingPreset = null
            applyStoredPreset(playBook.teamId)
        } else {
            _wristbandState.update { it.withDistributionFittedTo(presetPlayCount) }
        }
    }

    /**
     * Acts only when categories loaded successfully and a preset is waiting; the preset is cleared
     * first so it is applied once, and it replaces the current wristband without scheduling a
     * save.
     */
    override fun onCategoriesLoaded() {
        val categories = (categoriesState.value as? Answer.Success)?.data ?: return
        val preset = presetAwaitingCategories ?: return
        presetAwaitingCategories = null
        _wristbandState.value = preset.toWristband(categories, presetPlayCount)
    }

    /**
     * Falls back to a default Wristband when the team has no stored preset; the preset is kept for
     * later only when no categories are loaded yet and getNamesCategories returns true for it.
     */
    private fun applyStoredPreset(teamId: String) {
        val preset = getWristbandPresetUseCase.run(teamId)
        val categories = loadedCategories()
        _wristbandState.value = preset?.toWristband(categories, presetPlayCount) ?: Wristband()
        presetAwaitingCategories = preset?.takeIf {
            categories.isEmpty() && it.getNamesCategories()
        }
    }

    private fun loadedCategories(): List<Category> =
        (categoriesState.value as? Answer.Success)?.data.orEmpty()

    /**
     * Every public setter passes through here, so each edit is applied atomically and then queued
     * for saving.
     */
    private fun updateWristband(transform: (Wristband) -> Wristband) {
        _wristbandState.update(transform)
        schedulePresetSave()
    }

    // Debounces preset persistence so rapid edits result in a single save
    private fun schedulePresetSave() {
        val teamId = presetTeamId ?: return
        val preset = _wristbandState.value.toPreset()
        pendingPreset = preset
        saveJob?.cancel()
        saveJob = viewModelScope.launch {
            delay(SAVE_DEBOUNCE_MILLIS)
            persistPreset(teamId, preset)
        }
    }

    /**
     * Cancels the timer and writes synchronously; it does nothing without a team or a pending
     * preset.
     */
    private fun flushPresetSave() {
        saveJob?.cancel()
        saveJob = null
        val teamId = presetTeamId ?: return
        val preset = pendingPreset ?: return
        persistPreset(teamId, preset)
    }

    private fun persistPreset(teamId: String, preset: WristbandPreset) {
        setWristbandPresetUseCase.run(teamId, preset)
        // Cleared only if it still equals the preset just written, so a newer pending preset is
        // kept.
        if (pendingPreset == preset) pendingPreset = null
    }

    /**
     * Flushed before super.onCleared because viewModelScope is cancelled on clear and the delayed
     * save would never run.
     */
    override fun onCleared() {
        flushPresetSave()
        super.onCleared()
    }

    fun updateWristbandWidth(width: Int) = updateWristband { it.copy(width = width) }
    fun updateWristbandHeight(height: Int) = updateWristband { it.copy(height = height) }
    fun updateWristbandHorizontalMargin(margin: Int) = updateWristband { it.copy(horizontalMargin = margin) }
    fun updateWristbandVerticalMargin(margin: Int) = updateWristband { it.copy(verticalMargin = margin) }
    fun updateWristbandMaxPages(pages: Int) = updateWristband { it.copy(maxPages = pages) }
    /**
     * Page list is resized by the calculator from the current wristband rather than set directly.
     */
    fun updateWristbandPages(pages: Int) = updateWristband { w ->
        w.copy(pages = WristbandDistributionCalculator.resizePages(w, pages))
    }

    fun updateWristbandPage(index: Int, plays: Int) = updateWristband { w ->
        w.copy(pages = WristbandDistributionCalculator.updatePagePlays(w, index, plays))
    }

    fun setWristbandPlaysMinWidth(minPlaysWidth: Int) =
        updateWristband { it.copy(playsMinWidth = minPlaysWidth) }

    /**
     * Yard values are clamped by VisibleField before being stored.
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

    /**
     * The preview is emptied and any running render cancelled before a new one starts on
     * Dispatchers.Default; without a loaded team and playbook the preview stays empty.
     */
    override fun renderPdfAsImage() {
        _previewState.value = emptyList()
        imageRenderJob?.cancel()
        imageRenderJob = viewModelScope.launch(Dispatchers.Default) {
            val team = (teamState.value as? Answer.Success)?.data
            val playbook = (playBookState.value as? Answer.Success)?.data
            if (team != null && playbook != null) {
                calculatePages()
                _previewState.value = pdfGenerator.renderPdfAsImage(team, playbook, _wristbandState.value, null)
            } else {
                _previewState.value = emptyList()
            }
        }
    }

    /**
     * Prints through generatePDF, with the file name taken from the playbook name.
     */
    override fun print(onComplete: (Boolean) -> Unit) = exportWristband(
        action = { team, playbook, w, cb ->
            pdfGenerator.generatePDF(team, playbook, w, null, playbook.name.wristbandPdfFileName(), cb)
        },
        onComplete = onComplete
    )

    /**
     * Shares through shareWristbandPDF, with the file name taken from the playbook name; the
     * default callback ignores the result.
     */
    fun share(onComplete: (Boolean) -> Unit = {}) = exportWristband(
        action = { team, playbook, w, cb ->
            pdfGenerator.shareWristbandPDF(team, playbook, w, playbook.name.wristbandPdfFileName(), cb)
        },
        onComplete = onComplete
    )

    /**
     * Reports false at once when team or playbook is missing; otherwise it saves pending edits,
     * waits for the first non-Loading validity answer, and runs the action only for Success(true),
     * recalculating pages first so the export matches the current settings.
     */
    private fun exportWristband(
        action: (Team, PlayBook, Wristband, (Boolean) -> Unit) -> Unit,
        onComplete: (Boolean) -> Unit
    ) {
        val team = (teamState.value as? Answer.Success)?.data
        val playbook = (playBookState.value as? Answer.Success)?.data
        if (team == null || playbook == null) {
            onComplete(false)
            return
        }

        flushPresetSave()

        viewModelScope.launch(Dispatchers.Main) {
            val result = isUserValidUseCase().first { it !is Answer.Loading }
            if (result is Answer.Success && result.data) {
                calculatePages()
                action(team, playbook, _wristbandState.value) { success ->
                    if (success) logWristbandExport()
                    onComplete(success)
                }
            } else {
                onComplete(false)
            }
        }
    }

    private fun logWristbandExport() {
        logEvent("export_wristband")
    }

    /**
     * Recomputes pages from the team's football type and the playbook's play count, and does
     * nothing until both are loaded.
     */
    private fun calculatePages() {
        val team = (teamState.value as? Answer.Success)?.data ?: return
        val playbook = (playBookState.value as? Answer.Success)?.data ?: return
        _wristbandState.update { w ->
            w.copy(
                pages = WristbandDistributionCalculator.calculatePages(
                    w,
                    team.footballType,
                    playbook.plays.size
                )
            )
        }
    }
    private companion object {
        /**
         * Delay in milliseconds between the last edit and the preset save.
         */
        const val SAVE_DEBOUNCE_MILLIS = 1000L
    }
}
