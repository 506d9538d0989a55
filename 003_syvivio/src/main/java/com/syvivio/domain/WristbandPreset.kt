package com.syvivio.domain

/**
 * Converts a live [Wristband] into its storable preset form. Categories are stored
 * by id, and the play count of each page is kept only in MANUAL distribution mode.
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
    manualPagePlays = if (distributionMode == Wristband.DistributionMode.MANUAL) {
        // Only the per-page counts are stored. The plays on each page are rebuilt later, so a
        // preset stays usable when the play list changes.
        pages.map { it.plays }
    } else {
        // Counts from an AUTOMATIC layout are not stored, since they are derived on each rebuild.
        emptyList()
    },
)

/**
 * Rebuilds a live [Wristband] from a preset. The stored per-page play counts are
 * restored as placeholder pages in MANUAL mode only when the preset is MANUAL and
 * the counts are non-empty and hold at least [playCount] plays. Otherwise the
 * wristband is AUTOMATIC with no pages.
 */
fun WristbandPreset.toWristband(categories: List<Category>, playCount: Int): Wristband {
    // Both checks must pass to keep MANUAL mode. For example, counts [4, 3] with playCount 8 sum
    // to 7, so the preset loads as AUTOMATIC.
    val restoredQuantities = manualPagePlays
        .takeIf { distributionMode == Wristband.DistributionMode.MANUAL }
        ?.takeIf { it.isNotEmpty() && it.hasRoomFor(playCount) }
    // The stored distribution mode is not copied. The mode comes from whether usable quantities
    // were restored, so a MANUAL wristband never starts without pages.
    return Wristband(
        widthMillimeters = widthMillimeters,
        heightMillimeters = heightMillimeters,
        horizontalMargin = horizontalMargin,
        verticalMargin = verticalMargin,
        maxPages = maxPages,
        pages = restoredQuantities?.map { it.asPlaceholderPage(widthMillimeters) }.orEmpty(),
        includeNames = includeNames,
        includeCodes = includeCodes,
        includeDrawing = includeDrawing,
        includeTags = includeTags,
        includePlayNumber = includePlayNumber,
        distributionMode = if (restoredQuantities != null) {
            // This branch is reached only when the counts are non-empty and sum to at least
            // playCount.
            Wristband.DistributionMode.MANUAL
        } else {
            // An empty counts list also lands here. That covers a MANUAL preset saved with no
            // pages.
            Wristband.DistributionMode.AUTOMATIC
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
    )
}

/**
 * If a MANUAL wristband's pages cannot hold [playCount] plays, clears the pages
 * and switches it to AUTOMATIC. The other settings are kept.
 */
fun Wristband.withDistributionFittedTo(playCount: Int): Wristband =
    if (distributionMode == Wristband.DistributionMode.MANUAL &&
        !pages.map { it.plays }.hasRoomFor(playCount)
    ) {
        // Pages are dropped along with the mode, because AUTOMATIC expects no pages and stale
        // MANUAL counts would no longer match the play list.
        copy(
            pages = emptyList(),
            distributionMode = Wristband.DistributionMode.AUTOMATIC,
        )
    } else {
        // The same instance is returned when nothing changes, including every AUTOMATIC wristband.
        this
    }

/** True when the per-page play counts add up to at least [playCount]. */
private fun List<Int>.hasRoomFor(playCount: Int): Boolean = sum() >= playCount

/** Whether the preset names any top or bottom categories. */
val WristbandPreset.namesCategories: Boolean
    get() = topCategoryIds.isNotEmpty() || bottomCategoryIds.isNotEmpty()

/** Looks up the categories for [ids] in order, skipping ids that are not found. */
private fun List<Category>.resolve(ids: List<String>): List<Category> =
    ids.mapNotNull { id -> firstOrNull { it.id == id } }

/**
 * Placeholder page carrying a stored per-page play count, sized to the
 * wristband's width.
 */
private fun Int.asPlaceholderPage(bandWidthMillimeters: Int): WristbandPage = WristbandPage(
    number = 1,
    plays = this,
    availableWidth = bandWidthMillimeters,
    parts = this,
)
