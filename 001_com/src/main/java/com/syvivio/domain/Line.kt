/*
 * Holds a drawn line as a coloured list of positions. It is a playground item that can be selected
 * and hit-tested.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.syvivio.randomUUID

data class Line(
    override val id: String = randomUUID(),
    val color: Color,
    val points: List<Position> = emptyList(),
    override var isSelected: Boolean = false,
) : PlaygroundItem {

    /**
     * Only the id changes. The points list and isSelected are carried over into the copy.
     */
    fun duplicate() = copy(
        id = randomUUID()
    )

    /**
     * Tests only the stored points, not the segments between them. The offset counts as a hit if
     * it falls inside any point's 2-by-2 square, edges included. For example, a point at (5,5) is
     * hit by (6,4). An empty points list always misses.
     */
    override fun isHit(offset: Offset): Boolean {
        val touchRadius = 1f

        val isHit = points.any { start ->
            val top: ClosedFloatingPointRange<Float> =
                if (start.x - touchRadius < start.x + touchRadius) {
                    start.x - touchRadius..start.x + touchRadius
                } else {
                    start.x + touchRadius..start.x - touchRadius
                }

            val bottom: ClosedFloatingPointRange<Float> =
                if (start.y - touchRadius < start.y + touchRadius) {
                    start.y - touchRadius..start.y + touchRadius
                } else {
                    start.y + touchRadius..start.y - touchRadius
                }

            top.contains(offset.x) && bottom.contains(offset.y)
        }

        return isHit
    }
}
