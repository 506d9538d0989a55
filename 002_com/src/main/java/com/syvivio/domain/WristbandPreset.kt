package com.syvivio.domain

/**
 * Holds every layout option for one wristband print. Only the last four fields have defaults, so
 * callers that omit them get page-coloured numbers, a page frame, no page initial and continued
 * numbering. As a data class it compares by value, including list contents.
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
