/*
 * Holds the settings for laying out a wristband: its size and margins, page limit and pages, which
 * play elements appear, how plays are spread and sized across pages, yard-line drawing, top and
 * bottom categories with optional legends, and text and route sizes. All properties are read-only,
 * so a changed layout is a new instance, for example made with the data class copy. Three getters
 * derive values from the stored fields.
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
    val followNumberingPages: Boolean = true,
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
    val routeThickness: Int = 0,
    val visibleYardsBehind: Int = 12,
    val visibleYardsAhead: Int = 15,
    val colourNumberByPage: Boolean = true,
    val pageFrame: Boolean = true,
    val pageInitialInNumber: Boolean = false
) {
    /**
     * The total yard span shown, behind plus ahead; with the defaults that is 12 + 15 = 27.
     */
    val visibleYards get() = visibleYardsBehind + visibleYardsAhead
    /**
     * Returns the shared legend width only when the top legend is switched on and there is at
     * least one top category. A legend switched on over an empty list gives 0.
     */
    val topCategoriesLegendWidth
        get() = if (includeTopCategoriesLegend && topCategories.isNotEmpty()) categoriesLegendWidth else 0
    /**
     * Works the same way as the top legend, but reads only the bottom settings, so each edge is
     * decided on its own.
     */
    val bottomCategoriesLegendWidth
        get() = if (includeBottomCategoriesLegend && bottomCategories.isNotEmpty()) categoriesLegendWidth else 0
    enum class DistributionMode {
        AUTOMATIC,
        MANUAL
    }
    enum class OptimizationMode {
        FEWER_PAGES,
        BIGGER_PLAYS,
    }

    companion object {
        /**
         * Changing this value changes both legend widths at once.
         */
        private const val categoriesLegendWidth = 5
    }
}
