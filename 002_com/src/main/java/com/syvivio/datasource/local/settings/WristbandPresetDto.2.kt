/*
 * Converts WristbandPreset objects to and from a JSON string for local settings storage.
 * encodeWristbandPreset maps a preset to WristbandPresetDto through toDto and serializes it.
 * decodeWristbandPreset parses the string into the DTO and maps it back with toBo, giving null on
 * any failure. Both mapping directions apply the same range clamps, so out-of-range numbers are
 * corrected whether they come from a caller or from stored text. The two modes are stored by enum
 * name, and an unrecognised name falls back to the value held by a Wristband built with no
 * arguments.
 */
package com.syvivio.datasource.local.settings

import com.syvivio.domain.VisibleField
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPreset
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * ignoreUnknownKeys lets a stored string that carries keys this DTO does not declare still decode
 * instead of throwing.
 */
private val wristbandPresetJson = Json {
    ignoreUnknownKeys = true
}

fun encodeWristbandPreset(preset: WristbandPreset): String =
    wristbandPresetJson.encodeToString(WristbandPresetDto.serializer(), preset.toDto())

/**
 * runCatching turns every exception into null, including malformed JSON, a missing key that has no
 * default, and anything thrown inside toBo, so callers cannot tell these cases apart.
 */
fun decodeWristbandPreset(stored: String): WristbandPreset? = runCatching {
    wristbandPresetJson.decodeFromString(WristbandPresetDto.serializer(), stored).toBo()
}.getOrNull()

/**
 * Keys with defaults may be absent from stored text and take the value shown, for example
 * pageInitialInNumber becomes true. The keys without defaults are required, so decoding a string
 * that lacks any of them fails and decodeWristbandPreset returns null.
 */
@Serializable
data class WristbandPresetDto(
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
    val distributionMode: String,
    val optimizationMode: String,
    val minPlaysWidth: Int,
    val morePlaysFirst: Boolean,
    val drawYardLines: Boolean,
    val draw5YardLines: Boolean,
    val drawMiddleLine: Boolean,
    val topCategoryIds: List<Long>,
    val bottomCategoryIds: List<Long>,
    val includeTopCategoriesLegend: Boolean = false,
    val includeBottomCategoriesLegend: Boolean = false,
    val playNumberSize: Int = 0,
    val playNameSize: Int = 0,
    val playCodeSize: Int = 0,
    val routeThickness: Int = 0,
    val visibleYardsBehind: Int = 0,
    val visibleYardsAhead: Int = 0,
    val manualPagePlays: List<Int> = emptyList(),
    val colourNumberByPage: Boolean = false,
    val followNumberingPages: Boolean = false,
    val pageFrame: Boolean = false,
    val pageInitialInNumber: Boolean = true,
)

/**
 * Mode names are matched exactly and case-sensitively against the enum entries, so "distributed"
 * would not match an entry named DISTRIBUTED and would fall back to DEFAULT. Each manualPagePlays
 * entry is raised to at least MIN_PLAYS_PER_PAGE, so [0, -3, 4] becomes [1, 1, 4]. Category id
 * lists are passed through unchecked.
 */
fun WristbandPresetDto.toBo(): WristbandPreset = WristbandPreset(
    widthMillimeters = widthMillimeters.clampDimension(),
    heightMillimeters = heightMillimeters.clampDimension(),
    horizontalMargin = horizontalMargin.clampMargin(),
    verticalMargin = verticalMargin.clampMargin(),
    maxPages = maxPages.clampPageCount(),
    includeNames = includeNames,
    includeCodes = includeCodes,
    includeDrawing = includeDrawing,
    includeTags = includeTags,
    includePlayNumber = includePlayNumber,
    distributionMode = Wristband.DistributionMode.entries.firstOrNull { it.name == distributionMode }
        ?: DEFAULT.distributionMode,
    optimizationMode = Wristband.OptimizationMode.entries.firstOrNull { it.name == optimizationMode }
        ?: DEFAULT.optimizationMode,
    minPlaysWidth = minPlaysWidth.clampPlayWidth(),
    morePlaysFirst = morePlaysFirst,
    drawYardLines = drawYardLines,
    draw5YardLines = draw5YardLines,
    drawMiddleLine = drawMiddleLine,
    topCategoryIds = topCategoryIds,
    bottomCategoryIds = bottomCategoryIds,
    includeTopCategoriesLegend = includeTopCategoriesLegend,
    includeBottomCategoriesLegend = includeBottomCategoriesLegend,
    playNumberSize = playNumberSize.clampSizeOffset(),
    playNameSize = playNameSize.clampSizeOffset(),
    playCodeSize = playCodeSize.clampSizeOffset(),
    routeThickness = routeThickness.clampSizeOffset(),
    visibleYardsBehind = VisibleField.clamp(visibleYardsBehind),
    visibleYardsAhead = VisibleField.clamp(visibleYardsAhead),
    manualPagePlays = manualPagePlays.map { it.coerceAtLeast(MIN_PLAYS_PER_PAGE) },
    colourNumberByPage = colourNumberByPage,
    pageFrame = pageFrame,
    followNumberingPages = followNumberingPages,
    pageInitialInNumber = pageInitialInNumber,
)

/**
 * Applies the same clamps as toBo before writing, so stored text stays in range even if the preset
 * held out-of-range values. Modes are written by their enum name, which is the form toBo expects.
 */
fun WristbandPreset.toDto(): WristbandPresetDto = WristbandPresetDto(
    widthMillimeters = widthMillimeters.clampDimension(),
    heightMillimeters = heightMillimeters.clampDimension(),
    horizontalMargin = horizontalMargin.clampMargin(),
    verticalMargin = verticalMargin.clampMargin(),
    maxPages = maxPages.clampPageCount(),
    includeNames = includeNames,
    includeCodes = includeCodes,
    includeDrawing = includeDrawing,
    includeTags = includeTags,
    includePlayNumber = includePlayNumber,
    distributionMode = distributionMode.name,
    optimizationMode = optimizationMode.name,
    minPlaysWidth = minPlaysWidth.clampPlayWidth(),
    morePlaysFirst = morePlaysFirst,
    drawYardLines = drawYardLines,
    draw5YardLines = draw5YardLines,
    drawMiddleLine = drawMiddleLine,
    topCategoryIds = topCategoryIds,
    bottomCategoryIds = bottomCategoryIds,
    includeTopCategoriesLegend = includeTopCategoriesLegend,
    includeBottomCategoriesLegend = includeBottomCategoriesLegend,
    playNumberSize = playNumberSize.clampSizeOffset(),
    playNameSize = playNameSize.clampSizeOffset(),
    playCodeSize = playCodeSize.clampSizeOffset(),
    routeThickness = routeThickness.clampSizeOffset(),
    visibleYardsBehind = VisibleField.clamp(visibleYardsBehind),
    visibleYardsAhead = VisibleField.clamp(visibleYardsAhead),
    manualPagePlays = manualPagePlays.map { it.coerceAtLeast(MIN_PLAYS_PER_PAGE) },
    colourNumberByPage = colourNumberByPage,
    pageFrame = pageFrame,
    followNumberingPages = followNumberingPages,
    pageInitialInNumber = pageInitialInNumber,
)

/**
 * Bounds for the clamp helpers below. Margins have no named minimum because clampMargin uses 0
 * directly.
 */
private const val MIN_DIMENSION_MILLIMETERS = 1
private const val MAX_DIMENSION_MILLIMETERS = 1000
private const val MAX_MARGIN_MILLIMETERS = 500
private const val MIN_PAGES = 1
private const val MAX_PAGES = 50
private const val MIN_PLAYS_PER_PAGE = 1
/**
 * Size settings are offsets, so 0 is the neutral value and is also the default used when the key
 * is missing.
 */
private const val SIZE_OFFSET_MIN = -2
private const val SIZE_OFFSET_MAX = 2

/**
 * Keeps width and height within 1 to 1000, so 0 becomes 1 and 1500 becomes 1000.
 */
private fun Int.clampDimension(): Int = coerceIn(MIN_DIMENSION_MILLIMETERS, MAX_DIMENSION_MILLIMETERS)

/**
 * A negative margin such as -4 becomes 0, and 600 becomes 500.
 */
private fun Int.clampMargin(): Int = coerceIn(0, MAX_MARGIN_MILLIMETERS)

/**
 * A maxPages of 0 becomes 1, and 80 becomes 50.
 */
private fun Int.clampPageCount(): Int = coerceIn(MIN_PAGES, MAX_PAGES)

/**
 * Bounds are written as literals rather than named constants: 0 becomes 1 and 2000 becomes 1000.
 */
private fun Int.clampPlayWidth(): Int = coerceIn(
    1,
    1000,
)

/**
 * An offset of 5 becomes 2, and -7 becomes -2.
 */
private fun Int.clampSizeOffset(): Int = coerceIn(SIZE_OFFSET_MIN, SIZE_OFFSET_MAX)

/**
 * Built once, when this file's top-level values are first initialised. This file reads only its
 * distributionMode and optimizationMode, as fallbacks for unrecognised names.
 */
private val DEFAULT = Wristband()
