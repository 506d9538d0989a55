/*
 * Converts a WristbandPreset to and from JSON text through WristbandPresetDto, whose snake_case
 * keys are the stored names. Encoding maps the preset with toDto, which clamps numeric fields and
 * writes enums by name, then serialises the DTO. Decoding parses into the DTO, fills any missing
 * key from a default Wristband, and maps back with toBo, which clamps again and resolves enum
 * names. Both directions share the Json configuration and DEFAULT, and the private clamp helpers
 * at the end hold the allowed ranges.
 */
package com.syvivio.datasource.local.settings

import com.syvivio.domain.VisibleField
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPreset
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Unknown keys are skipped so that JSON containing properties this DTO does not declare still
 * decodes.
 */
private val wristbandPresetJson = Json {
    // Encoding defaults keep the library setting, under which a field equal to its constructor
    // default is not written. Decoding restores such a field from DEFAULT, so it does not depend
    // on every key being present.
    ignoreUnknownKeys = true
}

/**
 * toDto clamps values before serialisation, so a preset with widthMillimeters of 0 is stored as 1.
 * The result is the text that decodeWristbandPreset reads back.
 */
fun encodeWristbandPreset(preset: WristbandPreset): String =
    wristbandPresetJson.encodeToString(WristbandPresetDto.serializer(), preset.toDto())

/**
 * Returns null rather than throwing when the stored text is not valid JSON, lacks a required field
 * or has a value of the wrong type, so callers treat any unreadable preset as absent.
 */
fun decodeWristbandPreset(stored: String): WristbandPreset? = runCatching {
    // runCatching also wraps toBo, so an exception raised while mapping to the domain type yields
    // null, just as a parse failure does.
    wristbandPresetJson.decodeFromString(WristbandPresetDto.serializer(), stored).toBo()
}.getOrNull()

/**
 * Every property defaults to the matching field of DEFAULT, except the two category lists and
 * manualPagePlays, which default to empty, and followNumberingPages, which defaults to true. Input
 * such as {"width_mm": 80} therefore decodes with width 80 and everything else from Wristband().
 * The two modes are plain strings, so an unknown enum name does not fail decoding and is left for
 * toBo to resolve.
 */
@Serializable
data class WristbandPresetDto(
    @SerialName("width_mm") val widthMillimeters: Int = DEFAULT.widthMillimeters,
    @SerialName("height_mm") val heightMillimeters: Int = DEFAULT.heightMillimeters,
    @SerialName("horizontal_margin") val horizontalMargin: Int = DEFAULT.horizontalMargin,
    @SerialName("vertical_margin") val verticalMargin: Int = DEFAULT.verticalMargin,
    @SerialName("max_pages") val maxPages: Int = DEFAULT.maxPages,
    @SerialName("include_names") val includeNames: Boolean = DEFAULT.includeNames,
    @SerialName("include_codes") val includeCodes: Boolean = DEFAULT.includeCodes,
    @SerialName("include_drawing") val includeDrawing: Boolean = DEFAULT.includeDrawing,
    @SerialName("include_tags") val includeTags: Boolean = DEFAULT.includeTags,
    @SerialName("include_play_number") val includePlayNumber: Boolean = DEFAULT.includePlayNumber,
    @SerialName("distribution_mode") val distributionMode: String = DEFAULT.distributionMode.name,
    @SerialName("optimization_mode") val optimizationMode: String = DEFAULT.optimizationMode.name,
    @SerialName("min_plays_width") val minPlaysWidth: Int = DEFAULT.minPlaysWidth,
    @SerialName("more_plays_first") val morePlaysFirst: Boolean = DEFAULT.morePlaysFirst,
    @SerialName("draw_yard_lines") val drawYardLines: Boolean = DEFAULT.drawYardLines,
    @SerialName("draw_5_yard_lines") val draw5YardLines: Boolean = DEFAULT.draw5YardLines,
    @SerialName("draw_middle_line") val drawMiddleLine: Boolean = DEFAULT.drawMiddleLine,
    @SerialName("top_category_ids") val topCategoryIds: List<String> = emptyList(),
    @SerialName("bottom_category_ids") val bottomCategoryIds: List<String> = emptyList(),
    @SerialName("include_top_categories_legend") val includeTopCategoriesLegend: Boolean =
        DEFAULT.includeTopCategoriesLegend,
    @SerialName("include_bottom_categories_legend") val includeBottomCategoriesLegend: Boolean =
        DEFAULT.includeBottomCategoriesLegend,
    @SerialName("play_number_size") val playNumberSize: Int = DEFAULT.playNumberSize,
    @SerialName("play_name_size") val playNameSize: Int = DEFAULT.playNameSize,
    @SerialName("play_code_size") val playCodeSize: Int = DEFAULT.playCodeSize,
    @SerialName("route_thickness") val routeThickness: Int = DEFAULT.routeThickness,
    @SerialName("visible_yards_behind") val visibleYardsBehind: Int = DEFAULT.visibleYardsBehind,
    @SerialName("visible_yards_ahead") val visibleYardsAhead: Int = DEFAULT.visibleYardsAhead,
    @SerialName("manual_page_plays") val manualPagePlays: List<Int> = emptyList(),
    @SerialName("colour_number_by_page") val colourNumberByPage: Boolean =
        DEFAULT.colourNumberByPage,
    @SerialName("follow_numbering_pages") val followNumberingPages: Boolean = true,
    @SerialName("page_frame") val pageFrame: Boolean = DEFAULT.pageFrame,
    @SerialName("page_initial_in_number") val pageInitialInNumber: Boolean =
        DEFAULT.pageInitialInNumber,
)

/**
 * Values read from storage are clamped back into range, and an unknown enum name falls back to the
 * default Wristband's mode, so a bad stored preset still yields a usable one.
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
 * Applies the same clamps as toBo, so a preset always encodes with in-range values and a round
 * trip does not change an already valid preset.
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
 * Width and height are coerced into 1 to 1000, so 0 becomes 1 and 1200 becomes 1000.
 */
private const val MIN_DIMENSION_MILLIMETERS = 1
private const val MAX_DIMENSION_MILLIMETERS = 1000
/**
 * This is the upper bound for both margins, so 600 clamps to 500 and -3 clamps to 0.
 */
private const val MAX_MARGIN_MILLIMETERS = 500
/**
 * maxPages is coerced into 1 to 50, so 0 becomes 1 and 80 becomes 50.
 */
private const val MIN_PAGES = 1
private const val MAX_PAGES = 50
/**
 * Each manualPagePlays entry gets only this lower bound, so [0, 3, -2] becomes [1, 3, 1], and the
 * list keeps its length and order.
 */
private const val MIN_PLAYS_PER_PAGE = 1
/**
 * Size settings are offsets from a base size and may be negative; -5 clamps to -2 and 7 clamps to
 * 2.
 */
private const val SIZE_OFFSET_MIN = -2
/**
 * The same range applies to playNumberSize, playNameSize, playCodeSize and routeThickness.
 */
private const val SIZE_OFFSET_MAX = 2

/**
 * coerceIn returns the receiver when it lies inside the bounds and the nearer bound otherwise. It
 * requires the lower bound not to exceed the upper one, which holds for every pair used here.
 */
private fun Int.clampDimension(): Int = coerceIn(MIN_DIMENSION_MILLIMETERS, MAX_DIMENSION_MILLIMETERS)

/**
 * Margins may be zero, unlike dimensions, which are at least 1 millimetre.
 */
private fun Int.clampMargin(): Int = coerceIn(0, MAX_MARGIN_MILLIMETERS)

/**
 * Both toBo and toDto apply this clamp to maxPages, so the stored value and the domain value stay
 * within the same range.
 */
private fun Int.clampPageCount(): Int = coerceIn(MIN_PAGES, MAX_PAGES)

/**
 * The bounds for minPlaysWidth are written inline rather than as constants, so 0 becomes 1 and
 * 5000 becomes 1000.
 */
private fun Int.clampPlayWidth(): Int = coerceIn(
    1,
    1000,
)

/**
 * Both mapping directions call this for the four size fields, so an offset outside -2 to 2 reaches
 * neither storage nor the domain object through these functions.
 */
private fun Int.clampSizeOffset(): Int = coerceIn(SIZE_OFFSET_MIN, SIZE_OFFSET_MAX)

/**
 * This Wristband, built with no arguments, supplies every DTO default and the enum fallbacks in
 * toBo. A field left out when encoding because it matched this value is restored from it on
 * decoding.
 */
private val DEFAULT = Wristband()
