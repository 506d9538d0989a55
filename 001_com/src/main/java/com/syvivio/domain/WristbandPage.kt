/*
 * Describes a wristband page grid and splits its spare horizontal margin between left and right,
 * with each side starting from the larger of the manual margin and its legend margin.
 */
package com.syvivio.domain

import kotlin.math.abs
import kotlin.math.max

data class WristbandPage(
    val columns: Int,
    val rows: Int,
    val playWidth: Float,
    val totalHorizontalMargin: Float = 0f,
    val plays: Int
) {
    fun calculateMargins(
        manualMargin: Float,
        leftLegendMargin: Float,
        rightLegendMargin: Float
    ): Pair<Float, Float> {
        val mlBase = max(manualMargin, leftLegendMargin)
        val mrBase = max(manualMargin, rightLegendMargin)
        val diff = mlBase - mrBase
        // When the spare margin covers the gap, the two sides are made equal: bases 10 and 5 with
        // 8 spare give 11.5 each. Otherwise the smaller side gets all of the spare margin.
        return if (abs(diff) <= totalHorizontalMargin) {
            val m = (mlBase + mrBase + totalHorizontalMargin) / 2
            m to m
        } else {
            if (diff > 0) mlBase to mrBase+totalHorizontalMargin
            else mlBase +totalHorizontalMargin to mrBase
        }
    }
}
