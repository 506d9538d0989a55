/*
 * Picks the touch target nearest a tap within a radius and returns its item, or null when none
 * lies inside.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.geometry.Offset

import com.syvivio.domain.PlaygroundItem

fun nearestRouteHolderTarget(
    offset: Offset,
    hitRadius: Float,
    targets: List<RouteHolderTouchTarget>
): PlaygroundItem? {
    // Squared distances avoid square roots; radius 10 gives 100, so a target offset by (6, 8) at
    // exactly 100 still counts. On ties minByOrNull keeps the earlier target.
    val radiusSquared = hitRadius * hitRadius
    return targets
        .asSequence()
        .map { target -> target to (target.canvasPosition - offset).getDistanceSquared() }
        .filter { (_, distanceSquared) -> distanceSquared <= radiusSquared }
        .minByOrNull { (_, distanceSquared) -> distanceSquared }
        ?.first
        ?.item
}
