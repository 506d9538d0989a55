/*
 * Converts wristband presets to and from a stored JSON string through a DTO. encodeWristbandPreset
 * maps the preset to the DTO and serializes it. decodeWristbandPreset parses the string and maps
 * it back. Both mappings clamp every numeric field to the same fixed ranges, so values outside the
 * limits never pass through either direction. Mode enums are stored by constant name.
 */
package com.syvivio.datasource.local.settings

import com.syvivio.domain.VisibleField
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPreset
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * With ignoreUnknownKeys, JSON that carries keys the DTO does not declare still decodes instead of
 * throwing.
 */
private val wristbandPresetJson = Json { ignoreUnknownKeys = true }

/** Default wristband settings, used when a stored mode name is not recognized. */
private val DEFAULT = Wristband()

fun encodeWristbandPreset(preset: WristbandPreset): String =
    wristbandPresetJson.encodeToString(preset.toDto())

/**
 * Any exception from parsing or from toBo is caught and turned into null, so callers must handle a
 * missing preset rather than an error.
 */
fun decodeWristbandPreset(stored: String): WristbandPreset? = runCatching {
    wristbandPresetJson.decodeFromString<WristbandPresetDto>(stored).toBo()
}.getOrNull()

/**
 * Each number is clamped: width 0 becomes 1, maxPages 80 becomes 50 and playNameSize -5 becomes
 * -2. A mode string must match an enum constant name exactly, case included, or it falls back to
 * the mode of DEFAULT. Entries in manualPagePlays below 1 are raised to 1, and the list keeps its
 * length.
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
    manualPagePlays = manualPagePlays.map { it.coerceAtLeast(1) },
)

/**
 * Applies the same clamps as toBo before writing. Modes are written as enum constant names that
 * toBo matches exactly, so renaming a constant makes older stored values fall back to the default
 * mode.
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
    manualPagePlays = manualPagePlays.map { it.coerceAtLeast(1) },
)

private const val MIN_DIMENSION_MILLIMETERS = 1
private const val MAX_DIMENSION_MILLIMETERS = 1000
private const val MAX_MARGIN_MILLIMETERS = 500
private const val MIN_PAGES = 1
private const val MAX_PAGES = 50
private const val MIN_PLAYS_PER_PAGE = 1
private const val SIZE_OFFSET_MIN = -2
private const val SIZE_OFFSET_MAX = 2

/**
 * Size offsets range from -2 to 2, so 3 becomes 2.
 */
private fun Int.clampSizeOffset(): Int = coerceIn(SIZE_OFFSET_MIN, SIZE_OFFSET_MAX)

private fun Int.clampDimension(): Int = coerceIn(MIN_DIMENSION_MILLIMETERS, MAX_DIMENSION_MILLIMETERS)

/**
 * Margins may be zero, unlike dimensions, which have a minimum of 1.
 */
private fun Int.clampMargin(): Int = coerceIn(0, MAX_MARGIN_MILLIMETERS)

private fun Int.clampPageCount(): Int = coerceIn(MIN_PAGES, MAX_PAGES)

/**
 * Limits the value to the range 1 to 1000, taking its bounds from MIN_PLAYS_PER_PAGE and
 * MAX_DIMENSION_MILLIMETERS.
 */
private fun Int.clampPlayWidth(): Int = coerceIn(MIN_PLAYS_PER_PAGE, MAX_DIMENSION_MILLIMETERS)
