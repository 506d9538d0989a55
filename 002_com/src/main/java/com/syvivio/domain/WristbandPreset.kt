/*
 * Converts a wristband's layout settings to and from a flat preset that stores categories as id
 * lists and manual pages only as play counts. toWristband resolves the ids against a given
 * category list and rebuilds placeholder pages from the saved counts, but only when the mode is
 * manual and the counts can hold the current number of plays. Otherwise it falls back to automatic
 * distribution with no pages. withDistributionFittedTo applies the same capacity check, via
 * hasRoomFor, to an existing wristband.
 */
package com.syvivio.domain

/**
 * Mirrors the Wristband settings field for field, except that categories become ids and pages
 * become manualPagePlays; the last four fields have defaults, so a preset can be built without
 * them.
 */
data class WristbandPreset(
    val widthMillimeters: Int,
    val heightMillimeters: Int,
    val horizontalMargin: Int,
    val verticalMargin: Int,
    val maxPages: Int,
    val includeNames: Boolean,
    val includeCodes: Boolean,
    val includeDrawing: Boolean,
    val includeTags: Boolean,
    val includePlayNumber: Boolean,
    val distributionMode: Wristband.DistributionMode,
    val optimizationMode: Wristband.OptimizationMode,
    val minPlaysWidth: Int,
    val morePlaysFirst: Boolean,
    val drawYardLines: Boolean,
    val draw5YardLines: Boolean,
    val drawMiddleLine: Boolean,
    val topCategoryIds: List<String>,
    val bottomCategoryIds: List<String>,
    val includeTopCategoriesLegend: Boolean,
    val includeBottomCategoriesLegend: Boolean,
    val playNumberSize: Int,
    val playNameSize: Int,
    val playCodeSize: Int,
    val routeThickness: Int,
    val visibleYardsBehind: Int,
    val visibleYardsAhead: Int,
    val manualPagePlays: List<Int>,
    val colourNumberByPage: Boolean = true,
    val pageFrame: Boolean = true,
    val pageInitialInNumber: Boolean = false,
    val followNumberingPages: Boolean = true,
)

/**
 * Category objects shrink to their ids in list order, so the preset depends on the ids still
 * matching when it is restored.
 */
fun Wristband.toPreset(): WristbandPreset = WristbandPreset(
    widthMillimeters = widthMillimeters,
    heightMillimeters = heightMillimeters,
    horizontalMargin = horizontalMargin,
    verticalMargin = verticalMargin,
    maxPages = maxPages,
    includeNames = includeNames,
    includeCodes = includeCodes,
    includeDrawing = includeDrawing,
    includeTags = includeTags,
    includePlayNumber = includePlayNumber,
    distributionMode = distributionMode,
    optimizationMode = optimizationMode,
    minPlaysWidth = minPlaysWidth,
    morePlaysFirst = morePlaysFirst,
    drawYardLines = drawYardLines,
    draw5YardLines = draw5YardLines,
    drawMiddleLine = drawMiddleLine,
    topCategoryIds = topCategories.map { it.id },
    bottomCategoryIds = bottomCategories.map { it.id },
    includeTopCategoriesLegend = includeTopCategoriesLegend,
    includeBottomCategoriesLegend = includeBottomCategoriesLegend,
    playNumberSize = playNumberSize,
    playNameSize = playNameSize,
    playCodeSize = playCodeSize,
    routeThickness = routeThickness,
    visibleYardsBehind = visibleYardsBehind,
    visibleYardsAhead = visibleYardsAhead,
    // Only a manual distribution keeps its per-page play counts.
    manualPagePlays = if (distributionMode == Wristband.DistributionMode.MANUAL) {
        // Keeps one play count per page, in page order; toWristband turns each count back into one
        // page.
        pages.map { it.plays }
    } else {
        emptyList()
    },
    colourNumberByPage = colourNumberByPage,
    pageFrame = pageFrame,
    followNumberingPages = followNumberingPages,
    pageInitialInNumber = pageInitialInNumber
)

/**
 * Builds a [Wristband] from this preset, resolving category ids against
 * [categories]. Manual page counts are restored as placeholder pages only
 * when they are non-empty and have room for [playCount] plays; otherwise
 * the wristband falls back to automatic distribution.
 */
fun WristbandPreset.toWristband(
    categories: List<Category>,
    playCount: Int
): Wristband {
    // Stays null unless the preset is manual, the counts are non-empty and their sum is at least
    // playCount; for example, [10, 12] with playCount 25 sums to 22 and yields null.
    val restoredPages = manualPagePlays
        .takeIf { distributionMode == Wristband.DistributionMode.MANUAL }
        ?.takeIf { it.isNotEmpty() && it.hasRoomFor(playCount) }

    // With no usable counts the wristband gets an empty page list, matching the automatic mode
    // chosen below.
    val pages = restoredPages?.map { it.asPlaceholderPage(widthMillimeters) } ?: emptyList()

    return Wristband(
        widthMillimeters = widthMillimeters,
        heightMillimeters = heightMillimeters,
        horizontalMargin = horizontalMargin,
        verticalMargin = verticalMargin,
        maxPages = maxPages,
        pages = pages,
        includeNames = includeNames,
        includeCodes = includeCodes,
        includeDrawing = includeDrawing,
        includeTags = includeTags,
        includePlayNumber = includePlayNumber,
        distributionMode = if (restoredPages == null) {
            // The mode follows restoredPages rather than the saved mode, so a manual preset whose
            // counts are too small comes back as automatic.
            Wristband.DistributionMode.AUTOMATIC
        } else {
            Wristband.DistributionMode.MANUAL
        },
        optimizationMode = optimizationMode,
        minPlaysWidth = minPlaysWidth,
        morePlaysFirst = morePlaysFirst,
        drawYardLines = drawYardLines,
        draw5YardLines = draw5YardLines,
        drawMiddleLine = drawMiddleLine,
        topCategories = categories.resolve(topCategoryIds),
        bottomCategories = categories.resolve(bottomCategoryIds),
        includeTopCategoriesLegend = includeTopCategoriesLegend,
        includeBottomCategoriesLegend = includeBottomCategoriesLegend,
        playNumberSize = playNumberSize,
        playNameSize = playNameSize,
        playCodeSize = playCodeSize,
        routeThickness = routeThickness,
        visibleYardsBehind = visibleYardsBehind,
        visibleYardsAhead = visibleYardsAhead,
        colourNumberByPage = colourNumberByPage,
        pageFrame = pageFrame,
        followNumberingPages = followNumberingPages,
        pageInitialInNumber = pageInitialInNumber
    )
}

/**
 * Switches a manual wristband whose pages can't hold [playCount] plays
 * back to automatic distribution with no pages.
 */
fun Wristband.withDistributionFittedTo(
    playCount: Int
): Wristband {
    // Automatic wristbands are returned unchanged whatever playCount is.
    if (distributionMode != Wristband.DistributionMode.MANUAL) return this
    // Uses the same sum test as toWristband, but without its non-empty check, so a manual
    // wristband with no pages stays manual only when playCount is zero or less.
    if (pages.map { it.plays }.hasRoomFor(playCount)) return this
    return copy(
        distributionMode = Wristband.DistributionMode.AUTOMATIC,
        pages = emptyList()
    )
}

/**
 * Only the total matters, not each page: [3, 3] has room for 6 plays but not for 7.
 */
private fun List<Int>.hasRoomFor(
    playCount: Int
): Boolean = sum() >= playCount

/** True when the preset has any top or bottom category ids. */
val WristbandPreset.namesCategories: Boolean
    get() = topCategoryIds.isNotEmpty() || bottomCategoryIds.isNotEmpty()

/**
 * Keeps the order of ids, silently drops ids with no matching category, and takes the first
 * category when several share an id.
 */
private fun List<Category>.resolve(
    ids: List<String>
): List<Category> = ids.mapNotNull { id ->
    firstOrNull {
        it.id == id
    }
}

/**
 * Each count becomes one page whose play count equals the count, built with the band width
 * converted to Float.
 */
private fun Int.asPlaceholderPage(bandWidthMillimeters: Int): WristbandPage =
    WristbandPage(1, this, bandWidthMillimeters.toFloat(), plays = this)
