/*
 * Keeps two print layouts, a wristband and a play-calling sheet, as Wristband values in
 * StateFlows, loads the team, playbook and categories through use cases, and drives a preview
 * image and a PDF export from them. Each setter replaces one layout with a copy that changes a
 * single field. Once the first playbook Success arrives, collectors on both layout flows call
 * renderPdfAsImage on every change. renderPdfAsImage and print first run calculatePages, which
 * fits the playbook's plays into pages of columns and rows from each layout's size, margins and
 * minimum play width, and then hand the layouts to PDFGenerator. Nothing is previewed or exported
 * until both the team and the playbook hold Success.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.PDFGenerator
import com.syvivio.domain.Category
import com.syvivio.domain.FootballType
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPage
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WristbandViewModel(
    private val getTeamUseCase: GetTeamUseCase,
    private val getPlayBookUseCase: GetPlayBookUseCase,
    private val isUserValidUseCase: IsUserValidUseCase,
    private val getCategoriesUseCase: GetCategoriesUseCase,
    private val pdfGenerator: PDFGenerator,
) : ViewModel() {
    /**
     * Collection of the current playbook flow. getPlayBook cancels it before starting a new one,
     * so only the latest playbook id writes to _playBookState.
     */
    private var currentJob: Job? = null

    private val _playBookState = MutableStateFlow<Answer<PlayBook>>(Answer.Loading)
    val playBookState = _playBookState.asStateFlow()

    private val _wristbandState = MutableStateFlow(Wristband())
    val wristbandState: StateFlow<Wristband> = _wristbandState

    /**
     * Whether the wristband goes into the preview and the PDF; when false, null is passed as
     * wristbandData. It starts true, while the play-calling sheet export starts false.
     */
    private val _exportWristband = MutableStateFlow(true)
    val exportWristband: StateFlow<Boolean> = _exportWristband

    private val _wristbandPreviewState = MutableStateFlow<ImageBitmap?>(null)
    val wristbandPreviewState: StateFlow<ImageBitmap?> = _wristbandPreviewState

    /**
     * Play-calling sheet layout, built on the same Wristband type with larger dimensions, one page
     * and a 30 minimum play width. It is edited only through the PlayCalling methods and laid out
     * by calculatePages in the same way as the wristband.
     */
    private val _playCallingSheet = MutableStateFlow(
        Wristband(
            widthMillimeters = 210,
            heightMillimeters = 297,
            horizontalMargin = 10,
            verticalMargin = 30,
            maxPages = 1,
            minPlaysWidth = 30,
            playNumberSize = 3,
            playNameSize = 3,
            playCodeSize = 3
        )
    )
    val playCallingSheetState: StateFlow<Wristband> = _playCallingSheet
    private val _exportPlayCalling = MutableStateFlow(false)
    val exportPlayCalling: StateFlow<Boolean> = _exportPlayCalling

    /**
     * Latest preview render job. renderPdfAsImage cancels it before launching the next one.
     */
    private var imageRenderJob: Job? = null

    /**
     * Ensures the two layout collectors start only once, across repeated playbook emissions and
     * repeated getPlayBook calls.
     */
    private var stateCollectorsStarted = false

    /**
     * Only Success data is used from here, by calculatePages, renderPdfAsImage and print.
     */
    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    private val teamState = _teamState.asStateFlow()

    private val _categoriesState = MutableStateFlow<Answer<List<Category>>>(Answer.Loading)
    val categoriesState = _categoriesState.asStateFlow()

    /**
     * Every emission is stored and triggers a render, including Loading and errors. Without a
     * Success team, the render only clears the preview.
     */
    fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect {
                _teamState.value = it
                renderPdfAsImage()
            }
        }
    }

    /**
     * Stores category emissions only. Unlike getTeam, it does not re-render the preview.
     */
    fun getCategories(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getCategoriesUseCase(GetCategoriesUseCase.Params(teamId = teamId)).collect {
                _categoriesState.value = it
            }
        }
    }

    /**
     * A StateFlow hands its current value to a new collector at once, so starting this collector
     * renders immediately. After that, each new unequal Wristband value triggers another render,
     * including values written by calculatePages.
     */
    private fun collectWristbandState() {
        viewModelScope.launch {
            wristbandState.collect {
                renderPdfAsImage()
            }
        }
    }

    /**
     * Same as collectWristbandState, for the play-calling sheet flow.
     */
    private fun collectPlayCallingSheetState() {
        viewModelScope.launch {
            playCallingSheetState.collect {
                renderPdfAsImage()
            }
        }
    }

    /**
     * The export flags have no collector, so the render is called directly here and in
     * exportPlayCalling.
     */
    fun exportWristband(export: Boolean) {
        _exportWristband.value = export
        renderPdfAsImage()
    }

    fun exportPlayCalling(export: Boolean) {
        _exportPlayCalling.value = export
        renderPdfAsImage()
    }

    /**
     * Layout setters like this one do not render themselves; the collector started in getPlayBook
     * picks up the new value. Before the first playbook Success, nothing renders.
     */
    fun updateWristbandWidth(width: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            widthMillimeters = width,
        )
    }

    fun updateWristbandHeight(height: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            heightMillimeters = height
        )
    }

    fun updateWristbandHorizontalMargin(margin: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            horizontalMargin = margin
        )
    }

    fun updateWristbandVerticalMargin(margin: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            verticalMargin = margin
        )
    }

    /**
     * Bounds calculateBestDistribution: with FEWER_PAGES it tries 1 up to this count, and with any
     * other mode it tries only this count.
     */
    fun updateWristbandMaxPages(pages: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            maxPages = pages
        )
    }

    fun updateWristbandPages(pages: Int) {
        // Example: with pages [A], a request for 3 gives [A, A, A], and a request for 0 is raised
        // to 1 and keeps just [A].
        val sanitizedPages = pages.coerceAtLeast(1)
        val currentPages = _wristbandState.value.pages

        val updatedPages = when {
            // Growing the page list repeats the last page. coerceAtLeast(1) keeps at least one
            // page, but an empty list stays empty, since there is no page to repeat.
            sanitizedPages > currentPages.size && currentPages.isNotEmpty() -> currentPages + List(sanitizedPages - currentPages.size) {
                currentPages.last()
            }

            else -> currentPages.take(sanitizedPages)
        }

        _wristbandState.value = _wristbandState.value.copy(pages = updatedPages)
    }

    /**
     * Only the page at index gets a new play count, at least 1. An index outside the list leaves
     * every page unchanged. In MANUAL mode, calculatePages keeps this count and refits the page's
     * grid to it.
     */
    fun updateWristbandPage(index: Int, plays: Int) {
        val sanitizedPlays = plays.coerceAtLeast(1)
        _wristbandState.value = _wristbandState.value.copy(
            pages = _wristbandState.value.pages.mapIndexed { i, page ->
                if (i == index) page.copy(plays = sanitizedPlays) else page
            })
    }

    /**
     * bestDistributions divides by this value with integer division, so zero makes the automatic
     * layout step throw ArithmeticException.
     */
    fun setWristbandPlaysMinWidth(minPlaysWidth: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            minPlaysWidth = minPlaysWidth
        )
    }

    /**
     * FEWER_PAGES makes calculateBestDistribution try page counts from 1 upward; any other mode
     * tries only maxPages.
     */
    fun setWristbandOptimizationMode(mode: Wristband.OptimizationMode) {
        _wristbandState.value = _wristbandState.value.copy(
            optimizationMode = mode
        )
    }

    fun setWristbandIncludeNames(include: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            includeNames = include,
        )
    }

    fun setWristbandIncludeCodes(include: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            includeCodes = include,
        )
    }

    fun setWristbandIncludeDrawing(include: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            includeDrawing = include,
        )
    }

    fun setWristbandIncludeTags(include: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            includeTags = include,
        )
    }

    fun setWristbandIncludePlayNumber(include: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            includePlayNumber = include,
        )
    }

    fun setWristbandDrawYardLines(value: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            drawYardLines = value
        )
    }

    fun setWristbandDraw5YardLines(value: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            draw5YardLines = value
        )
    }

    fun setWristbandDrawMiddleLine(value: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            drawMiddleLine = value
        )
    }

    /**
     * In calculatePages, AUTOMATIC or an empty page list rebuilds all pages. MANUAL keeps the
     * pages and their play counts and refits each grid. Any other mode leaves non-empty pages
     * untouched.
     */
    fun setWristbandDistributionMode(mode: Wristband.DistributionMode) {
        _wristbandState.value = _wristbandState.value.copy(
            distributionMode = mode
        )
    }

    fun setWristbandTopCategories(categories: List<Category>) {
        _wristbandState.value = _wristbandState.value.copy(
            topCategories = categories
        )
    }

    fun setWristbandIncludeTopCategoriesLegend(include: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            includeTopCategoriesLegend = include
        )
    }

    fun setWristbandBottomCategories(categories: List<Category>) {
        _wristbandState.value = _wristbandState.value.copy(
            bottomCategories = categories
        )
    }

    fun setWristbandIncludeBottomCategoriesLegend(include: Boolean) {
        _wristbandState.value = _wristbandState.value.copy(
            includeBottomCategoriesLegend = include
        )
    }

    fun setWristbandPlayNumberSize(size: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            playNumberSize = size
        )
    }

    fun setWristbandPlayNameSize(size: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            playNameSize = size
        )
    }

    fun setWristbandPlayCodeSize(size: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            playCodeSize = size
        )
    }

    fun setWristbandRouteThickness(thickness: Int) {
        _wristbandState.value = _wristbandState.value.copy(
            routeThickness = thickness
        )
    }

    /**
     * Play-calling setters only replace the sheet value; the collector on playCallingSheetState
     * re-renders.
     */
    fun updatePlayCallingWidth(width: Int) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            widthMillimeters = width
        )
    }

    fun updatePlayCallingHeight(height: Int) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            heightMillimeters = height
        )
    }

    /**
     * Sets maxPages, the cap used by calculateBestDistribution, not the page list itself, which
     * calculatePages rebuilds.
     */
    fun updatePlayCallingPages(pages: Int) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            maxPages = pages
        )
    }

    fun setPlayCallingIncludeNames(include: Boolean) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            includeNames = include
        )
    }

    fun setPlayCallingIncludeCodes(include: Boolean) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            includeCodes = include
        )
    }

    fun setPlayCallingIncludeDrawing(include: Boolean) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            includeDrawing = include
        )
    }

    fun setPlayCallingIncludeTags(include: Boolean) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            includeTags = include
        )
    }

    fun setPlayCallingIncludePlayNumber(include: Boolean) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            includePlayNumber = include
        )
    }

    fun setPlayCallingDrawYardLines(value: Boolean) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            drawYardLines = value
        )
    }

    fun setPlayCallingDraw5YardLines(value: Boolean) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            draw5YardLines = value
        )
    }

    fun setPlayCallingDrawMiddleLine(value: Boolean) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            drawMiddleLine = value
        )
    }

    fun setPlayCallingTopCategories(categories: List<Category>) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            topCategories = categories
        )
    }

    fun setPlayCallingBottomCategories(categories: List<Category>) {
        _playCallingSheet.value = _playCallingSheet.value.copy(
            bottomCategories = categories
        )
    }

    /**
     * Only the playbook id reaches the use case. Cancelling the previous job stops an older
     * playbook flow from overwriting the state.
     */
    fun getPlayBook(teamId: String, playbookId: String) {
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            getPlayBookUseCase(playbookId).collect {
                _playBookState.value = it
                // The collectors are started on the first Success emission only. Cancelling
                // currentJob does not stop them, because they run in viewModelScope and not as
                // children of that job.
                if (it is Answer.Success && !stateCollectorsStarted) {
                    stateCollectorsStarted = true
                    collectWristbandState()
                    collectPlayCallingSheetState()
                }
            }
        }
    }

    /**
     * Recomputes pages first so the export matches the current settings. If the team or playbook
     * is not Success, nothing is launched and onComplete is never called.
     */
    fun print(onComplete: (Boolean) -> Unit) {
        calculatePages()
        val team = (teamState.value as? Answer.Success)?.data
        val playbook = (playBookState.value as? Answer.Success)?.data
        if (team != null && playbook != null) {
            viewModelScope.launch(Dispatchers.Main) {
                // generatePDF runs once for each emission whose data is true. A false, Loading or
                // error emission does nothing, and onComplete is not called for it.
                isUserValidUseCase.invoke().collect {
                    if ((it as? Answer.Success)?.data == true) {
                        pdfGenerator.generatePDF(
                            team = team,
                            playbook = playbook,
                            wristbandData = if (exportWristband.value) wristbandState.value else null,
                            playCallingSheetData = if (exportPlayCalling.value) playCallingSheetState.value else null,
                            onComplete = onComplete
                        )
                    }
                }
            }
        }
    }

    /**
     * Lays out the pages on the calling thread, then renders on Dispatchers.Default. Team and
     * playbook are read when the coroutine runs, and the preview gets the first returned image, or
     * null if there is none.
     */
    private fun renderPdfAsImage() {
        calculatePages()
        // The preview is cleared at once, so until the new image arrives the UI sees null rather
        // than an image of the old settings.
        _wristbandPreviewState.value = null
        imageRenderJob?.cancel()
        imageRenderJob = viewModelScope.launch(Dispatchers.Default) {
            val team = (teamState.value as? Answer.Success)?.data
            val playbook = (playBookState.value as? Answer.Success)?.data
            if (team != null && playbook != null) {
                _wristbandPreviewState.value = pdfGenerator.renderPdfAsImage(
                    team = team,
                    playbook = playbook,
                    wristbandData = if (exportWristband.value) wristbandState.value else null,
                    playCallingSheetData = if (exportPlayCalling.value) playCallingSheetState.value else null
                ).firstOrNull()
            } else {
                _wristbandPreviewState.value = null
            }
        }
    }

    /**
     * Runs the same steps for the play-calling sheet and then the wristband, and writes the
     * results back to their flows. Those writes reach the layout collectors, which render again.
     * Does nothing unless both the team and the playbook are Success.
     */
    private fun calculatePages() {
        val team = (teamState.value as? Answer.Success)?.data
        val playbook = (playBookState.value as? Answer.Success)?.data
        if (team != null && playbook != null) {
            val wristband = wristbandState.value
            val playCalling = playCallingSheetState.value
            if (playCalling.distributionMode != Wristband.DistributionMode.AUTOMATIC &&
                playCalling.pages.isNotEmpty()
            ) {
                // Each page is fitted alone: the layout is copied with maxPages 1 and
                // minPlaysWidth 1, and a one-page grid is sought for that page's play count. The
                // first result supplies columns, rows, width and margin, while plays stay as the
                // user set them. If no grid fits, the page is kept as it was.
                if (playCalling.distributionMode == Wristband.DistributionMode.MANUAL) {
                    _playCallingSheet.value = playCalling.copy(
                        pages = playCalling.pages.map { page ->
                            calculateBestDistribution(
                                wristband = playCalling.copy(
                                    maxPages = 1,
                                    minPlaysWidth = 1
                                ),
                                footballType = team.footballType,
                                plays = page.plays
                            )?.firstOrNull()?.let {
                                page.copy(
                                    columns = it.columns,
                                    rows = it.rows,
                                    playWidth = it.playWidth,
                                    totalHorizontalMargin = it.totalHorizontalMargin
                                )
                            } ?: page
                        }
                    )
                }
            } else {
                // Without drawings, the grid depends only on the sheet's height and width. With
                // drawings, the full search over grids and page counts runs on the playbook's play
                // count. A null result keeps the previous pages.
                val distribution = if (playCalling.includeDrawing) {
                    calculateBestDistribution(
                        wristband = playCalling,
                        footballType = team.footballType,
                        plays = playbook.plays.size
                    )
                } else {
                    calculateDistributionWithoutDrawing(
                        wristband = playCalling,
                        plays = playbook.plays.size
                    )
                }
                if (distribution != null) _playCallingSheet.value =
                    playCalling.copy(pages = distribution)
            }
            // Same steps as above, applied to the wristband.
            if (wristband.distributionMode != Wristband.DistributionMode.AUTOMATIC &&
                wristband.pages.isNotEmpty()
            ) {
                if (wristband.distributionMode == Wristband.DistributionMode.MANUAL) {
                    _wristbandState.value = wristband.copy(
                        pages = wristband.pages.map { page ->
                            calculateBestDistribution(
                                wristband = wristband.copy(
                                    maxPages = 1,
                                    minPlaysWidth = 1
                                ),
                                footballType = team.footballType,
                                plays = page.plays
                            )?.firstOrNull()?.let {
                                page.copy(
                                    columns = it.columns,
                                    rows = it.rows,
                                    playWidth = it.playWidth,
                                    totalHorizontalMargin = it.totalHorizontalMargin
                                )
                            } ?: page
                        }
                    )
                }
            } else {
                val distribution = if (wristband.includeDrawing) {
                    calculateBestDistribution(
                        wristband = wristband,
                        footballType = team.footballType,
                        plays = playbook.plays.size
                    )
                } else {
                    calculateDistributionWithoutDrawing(
                        wristband = wristband,
                        plays = playbook.plays.size
                    )
                }
                if (distribution != null) _wristbandState.value =
                    wristband.copy(pages = distribution)

            }
        }
    }

    // Generate all combinations with repetition of k elements, each sorted by descending capacity
    private fun combinationsWithRepetition(
        list: List<WristbandPage>,
        k: Int
    ): List<List<WristbandPage>> {
        // Example: for list [A, B] and k 2, the result holds [A, A], [A, B] and [B, B], each
        // reordered by columns times rows, largest first. For n items there are (n + k − 1) choose
        // k results.
        val result = mutableListOf<List<WristbandPage>>()
        generateCombinationsWithRepetition(list, k, 0, mutableListOf(), result)
        return result
    }

    // Helper function to generate combinations with repetition
    private fun generateCombinationsWithRepetition(
        list: List<WristbandPage>,
        k: Int,
        start: Int,
        current: MutableList<WristbandPage>,
        result: MutableList<List<WristbandPage>>
    ) {
        // Indices never decrease, so each multiset appears once. A k of 0 yields one empty
        // combination, and an empty list with k above 0 yields none.
        if (current.size == k) {
            result.add(current.toList().sortedByDescending { it.columns * it.rows })
            return
        }

        for (i in start until list.size) {
            current.add(list[i])
            generateCombinationsWithRepetition(
                list = list,
                k = k,
                start = i, // Allows reusing the same element
                current = current,
                result = result
            )
            // Removing the last element backtracks, so the shared current list can be reused for
            // the next index.
            current.removeAt(current.size - 1)
        }
    }

    /**
     * Gives one row per 2.5 of height, at least 1, and adds columns until rows × columns covers
     * plays. It then emits one two-column page per pair of columns. Example: height 297, width
     * 210, plays 300 gives 118 rows and 3 columns, so 2 pages, each 2 × 118 at width 105.
     */
    private fun calculateDistributionWithoutDrawing(wristband: Wristband, plays: Int): List<WristbandPage> {
        val rows = (wristband.heightMillimeters / 2.5f).toInt().coerceAtLeast(1)
        var columns = 1
        // Under 2.5 mm the band still gets one row, so this loop always ends.
        while (rows * columns < plays) columns++
        val pagesCount = ceil(columns / 2.0f).toInt()
        // Every page has plays set to its full capacity, rows × 2, not to the number of plays left
        // over for it.
        val result = mutableListOf<WristbandPage>()
        for (i in 0 until pagesCount) {
            result.add(
                WristbandPage(
                    columns = 2,
                    rows = rows,
                    playWidth = wristband.widthMillimeters / 2.0f,
                    plays = rows * 2
                )
            )
        }
        return result
    }

    /**
     * Searches page counts from minPages to maxPages. Each count is tried with every multiset of
     * single-page grids from bestDistributions, and the first count with a combination holding all
     * plays is returned. Returned pages carry their full capacity as plays.
     */
    private fun calculateBestDistribution(
        wristband: Wristband,
        footballType: FootballType,
        plays: Int
    ): List<WristbandPage>? {
        val minPages = if (wristband.optimizationMode == Wristband.OptimizationMode.FEWER_PAGES) {
            1
        } else {
            wristband.maxPages
        }
        for (pages in minPages..wristband.maxPages) {
            // bestDistributions is recomputed for each page count, and the number of combinations
            // grows quickly with the page count.
            val bestDistributionsByPageCount = combinationsWithRepetition(
                list = bestDistributions(
                    wristband = wristband,
                    footballType,
                ),
                k = pages
            )
            // resultMinorPlayArea holds the narrowest play width of the chosen combination, and
            // resultMinWristbandSize holds its total capacity.
            var result: MutableList<WristbandPage>? = null
            var resultMinorPlayArea = 0f
            var resultMinWristbandSize = Int.MAX_VALUE
            for (bestDistributions in bestDistributionsByPageCount) {
                val capacity =
                    bestDistributions.sumOf { it.columns * it.rows }
                if (capacity >= plays) {
                    val pages = mutableListOf<WristbandPage>()
                    var minorPlayArea = Float.MAX_VALUE
                    for (page in bestDistributions) {
                        if (page.playWidth < minorPlayArea) {
                            minorPlayArea = page.playWidth
                        }
                        pages.add(
                            WristbandPage(
                                columns = page.columns,
                                rows = page.rows,
                                playWidth = page.playWidth,
                                totalHorizontalMargin = page.totalHorizontalMargin,
                                plays = page.columns * page.rows
                            )
                        )
                    }
                    // A wider narrowest play wins, and on a tie the smaller capacity wins.
                    // Example: with plays 20, grids 4×3 and 3×3 (capacity 21, narrowest 35) beat a
                    // combination of capacity 24 whose narrowest is 32. If both were 35, the
                    // capacity-21 one would be chosen.
                    if (minorPlayArea > resultMinorPlayArea || minorPlayArea == resultMinorPlayArea && capacity < resultMinWristbandSize) {
                        resultMinorPlayArea = minorPlayArea
                        resultMinWristbandSize = capacity
                        result = pages
                    }
                }
            }
            // With FEWER_PAGES, this returns the fewest pages that hold all plays. null means no
            // combination up to maxPages fits; with FEWER_PAGES, a maxPages below 1 gives an empty
            // range and also null.
            if (result != null) {
                return result
            } else if (pages == wristband.maxPages) {
                return null
            }
        }
        return null
    }

    /**
     * Enumerates every grid of columns × rows that fits on one page, with each play at least
     * minPlaysWidth wide and tall. Example with the sheet defaults and legends no wider than 10:
     * usable width 210 − 20 = 190, usable height 297 − 60 = 237, so up to 6 columns and 7 rows.
     */
    private fun bestDistributions(
        wristband: Wristband,
        footballType: FootballType
    ): List<WristbandPage> {
        // The left side reserves the larger of the margin and the top categories legend width, and
        // the right side the larger of the margin and the bottom legend width.
        val maxLeftWidth = max(wristband.horizontalMargin, wristband.topCategoriesLegendWidth)
        val maxRightWidth = max(wristband.horizontalMargin, wristband.bottomCategoriesLegendWidth)
        val maxWidthMargins = maxLeftWidth + maxRightWidth

        val useableHeight = wristband.heightMillimeters - wristband.verticalMargin * 2
        val useableWristbandWidth = wristband.widthMillimeters - maxWidthMargins
        // Integer division: 237 / 30 gives 7 rows at most, not 7.9.
        val maxY = (useableHeight / wristband.minPlaysWidth)
        val maxX = (useableWristbandWidth / wristband.minPlaysWidth)

        // Upper bound on a play's width-to-height ratio: the football type's field width in yards
        // divided by 27.
        val maxRatioWithRight =
            footballType.fieldWidthYards / 27.0f
        val result = mutableListOf<WristbandPage>()
        for (columns in 1..maxX) {
            for (rows in 1..maxY) {
                val playHeight = useableHeight / rows.toFloat()

                val playWidthMedium = useableWristbandWidth / columns.toFloat()

                // The width starts at the ratio times the row height. It is capped to the column
                // width or raised to minPlaysWidth. Example with a ratio of 1, 7 rows and 6
                // columns: 33.9 exceeds 190 / 6 = 31.7, so the width becomes 31.7.
                var playWidth = maxRatioWithRight * playHeight

                // Because columns never exceed maxX, playWidthMedium is never below minPlaysWidth,
                // so raising the width to the minimum still fits the column.
                if (playWidth > playWidthMedium) {
                    playWidth = playWidthMedium
                } else if (playWidth < wristband.minPlaysWidth) {
                    playWidth = wristband.minPlaysWidth.toFloat()
                }

                val playRatio = playWidth / playHeight
                // A width raised to minPlaysWidth above ratio × height fails this test, so grids
                // whose rows are too short for the minimum width are dropped.
                if (playRatio <= maxRatioWithRight) {
                    // totalHorizontalMargin is the width left over after all columns, and it is
                    // zero when the width was capped to the column.
                    result.add(
                        WristbandPage(
                            columns = columns,
                            rows = rows,
                            playWidth = playWidth,
                            totalHorizontalMargin = useableWristbandWidth - playWidth * columns,
                            plays = columns * rows
                        )
                    )
                }
            }
        }
        // Orders candidates by capacity, then leftover margin. When two combinations tie on
        // narrowest width and capacity, calculateBestDistribution keeps the one met first, and
        // this order decides which that is.
        return result.sortedWith(
            compareBy<WristbandPage>
                { it.columns * it.rows }
                .thenBy { it.totalHorizontalMargin }
        )
    }
}
