package com.syvivio.datasource.local.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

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
