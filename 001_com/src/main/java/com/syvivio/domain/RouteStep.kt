/*
 * Describes one step of a route as a sealed set of immutable data variants, so a when over
 * RouteStep can cover every kind without an else branch.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset

/**
 * Each variant overrides id, so equality and copies of a step include it even when the other
 * values match.
 */
sealed class RouteStep(open val id: Long) {
    data class Cut(
        override val id: Long,
        val degrees: Int,
    ) : RouteStep(id)

    data class SoftCut(
        override val id: Long,
        val degrees: Int,
        val yards: Float,
    ) : RouteStep(id)

    data class Delay(
        override val id: Long,
        val millis: Int,
    ) : RouteStep(id)

    data class RunTarget(
        override val id: Long,
        val target: RouteTarget,
        val yards: Float = -1f,
    ) : RouteStep(id)

    data class RunDistance(
        override val id: Long,
        val yards: Float,
    ) : RouteStep(id)

    /** A waypoint on the route. */
    data class RelativePoint(
        override val id: Long,
        val point: Offset,
    ) : RouteStep(id)

    data class GlobalPoint(
        override val id: Long,
        val point: Offset,
    ) : RouteStep(id)
}
