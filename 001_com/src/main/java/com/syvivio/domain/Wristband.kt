/*
 * Holds the immutable layout and content settings for a printable wristband: its size in
 * millimeters, margins, page limit, which play elements to draw, how plays are distributed and
 * sized, field line options, category lists and text and route sizes. The derived legend widths
 * set aside space only for a legend that will actually appear.
 */
package com.syvivio.domain

data class Wristband(
    val widthMillimeters: Int = 120,
    val heightMillimeters: Int = 70,
    val horizontalMargin: Int = 0,
    val verticalMargin: Int = 0,
    val maxPages: Int = 3,
    val pages: List<WristbandPage> = emptyList(),
    val includeNames: Boolean = true,
    val includeCodes: Boolean = false,
    val includeDrawing: Boolean = true,
    val includeTags: Boolean = true,
    val includePlayNumber: Boolean = true,
    val distributionMode: DistributionMode = DistributionMode.AUTOMATIC,
    val optimizationMode: OptimizationMode = OptimizationMode.BIGGER_PLAYS,
    val minPlaysWidth: Int = 20,
    val morePlaysFirst: Boolean = false,
    val drawYardLines: Boolean = false,
    val draw5YardLines: Boolean = true,
    val drawMiddleLine: Boolean = false,
    val topCategories: List<Category> = emptyList(),
    val bottomCategories: List<Category> = emptyList(),
    val includeTopCategoriesLegend: Boolean = false,
    val includeBottomCategoriesLegend: Boolean = false,
    val playNumberSize: Int = 0,
    val playNameSize: Int = 0,
    val playCodeSize: Int = 0,
    val routeThickness: Int = 0

) {


    enum class DistributionMode {
        AUTOMATIC, MANUAL
    }

    enum class OptimizationMode {
        FEWER_PAGES, BIGGER_PLAYS
    }

    companion object {
        private const val CATEGORIES_LEGEND_WIDTH = 5
    }
    /**
     * Yields 5 only when the top legend is enabled and has at least one category; an enabled
     * legend with an empty list gives 0.
     */
    val topCategoriesLegendWidth get() = if (includeTopCategoriesLegend && topCategories.isNotEmpty()) CATEGORIES_LEGEND_WIDTH else 0
    /**
     * Same rule as the top legend, using the bottom flag and bottom categories.
     */
    val bottomCategoriesLegendWidth get() = if (includeBottomCategoriesLegend && bottomCategories.isNotEmpty()) CATEGORIES_LEGEND_WIDTH else 0

}
