/*
 * Models the football placed on the playground as a selectable route holder with a position, a
 * colour and optional main and alternative routes. duplicate gives a copy under a fresh id, and
 * isHit tests a tapped point against a square around the position.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.syvivio.randomUUID

data class Football(
    override val id: String = randomUUID(),
    val color: Color = colorFootball,
    val position: Position,
    override val route: Route? = null,
    override val alternativeRoute: Route? = null,
    override var isSelected: Boolean = false
) : PlaygroundItem,
    RouteHolder {
    /**
     * Only the id changes; position, colour, routes and isSelected are carried over, and copy is
     * shallow, so the routes are the same objects as in the source.
     */
    fun duplicate(): Football {
        return this.copy(
            id = randomUUID()
        )
    }

    override fun isHit(offset: Offset): Boolean {
        // Half the side length of the square hit box around the position
        val hitBoxSize = 1f
        // For position.x = 10 the range is 9..11, closed at both ends, so offsets of exactly 9 or
        // 11 still count.
        val hitHorizontal =
            if (position.x - hitBoxSize < position.x + hitBoxSize) (position.x - hitBoxSize)..(position.x + hitBoxSize) else (position.x + hitBoxSize)..(position.x - hitBoxSize)
        val hitVertical =
            if (position.y - hitBoxSize < position.y + hitBoxSize) (position.y - hitBoxSize)..(position.y + hitBoxSize) else (position.y + hitBoxSize)..(position.y - hitBoxSize)
        // Both axes must match, giving a 2 by 2 square in position units.
        return (
            hitHorizontal
                .contains(offset.x) && hitVertical
                .contains(offset.y)
            )
    }
}
