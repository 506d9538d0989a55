/*
 * Holds one player of a formation as a hit-testable playground item with up to three routes: main,
 * alternative and motion. isHit does touch detection, duplicate clones the player under a new id,
 * and isSameAs compares formations. isSelected is the only mutable field. It is a var inside a
 * data class, so it takes part in equals and copy.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.syvivio.randomUUID
import com.syvivio.domain.extensions.distanceBetweenTwoPoints
import kotlin.math.abs

data class FormationPlayer(
    override val id: String = randomUUID(),
    val tag: String?,
    val color: Color,
    val routeColor: Color = color,
    val x: Float,
    val y: Float,
    val shape: FormationPlayerShape = FormationPlayerShape.CIRCLE,
    override val route: Route? = null,
    override val alternativeRoute: Route? = null,
    val motionRoute: Route? = null,
    override var isSelected: Boolean = false,
) : PlaygroundItem, RouteHolder {

    /**
     * A hit needs a distance strictly below 1 from the player centre. For example, an offset at
     * (x+0.6, y+0.8) is exactly 1 away and misses.
     */
    override fun isHit(offset: Offset): Boolean {
        return abs(distanceBetweenTwoPoints(offset, Offset(x = x, y = y))) < 1
    }

    /**
     * The copy keeps the fields not listed here, isSelected included. Each non-null route is
     * duplicated with the same teamId.
     */
    fun duplicate(teamId: String? = null) = copy(
        id = randomUUID(),
        route = route?.duplicate(teamId),
        alternativeRoute = alternativeRoute?.duplicate(teamId),
        motionRoute = motionRoute?.duplicate(teamId)
    )

    fun isSameAs(
        other: FormationPlayer,
        samePositionOnly: Boolean = false,
        includeRoutes: Boolean = false
    ): Boolean {
        // Each route pair must be both null or pass Route.isSameAs. If only this side has a route,
        // the early return gives false. If only the other side has one, the null-safe chain falls
        // to false.
        val stayOnSameRoute = if (!includeRoutes) true else {
            // Same route & same route coordinates
            (route == null && other.route == null ||
                    route?.isSameAs(other.route ?: return false) ?: false) &&
                    // Same alternative route & same route coordinates
                    (alternativeRoute == null && other.alternativeRoute == null ||
                            alternativeRoute?.isSameAs(
                                other.alternativeRoute ?: return false
                            ) ?: false) &&
                    // Same motion route & same route coordinates
                    (motionRoute == null && other.motionRoute == null ||
                            motionRoute?.isSameAs(other.motionRoute ?: return false) ?: false)
        }

        // Same player tag, (the player's label)
        return ((tag == other.tag &&
                // Same player's color
                color == other.color &&
                // Same player's shape
                shape == other.shape) || samePositionOnly) &&
                // Same position coordinates
                x == other.x && y == other.y
                && stayOnSameRoute
    }
}
