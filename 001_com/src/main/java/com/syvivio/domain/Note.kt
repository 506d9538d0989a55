/*
 * Represents a playground note that can be duplicated under a fresh id, mirrored across x = 0, and
 * hit-tested within a fixed square around its position.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.syvivio.randomUUID

data class Note(
    override val id: String = randomUUID(),
    val text: String,
    val color: Color,
    val position: Position,
    val fontSize: Float = 1f,
    override var isSelected: Boolean = false
) : PlaygroundItem {

    fun duplicate(): Note = copy(id = randomUUID())

    /**
     * Negates only x, so a note at x = 3 moves to x = -3 with y unchanged.
     */
    fun mirror(): Note {
        return copy(position = position.copy(x = -position.x))
    }

    /**
     * The offset hits when it lies within 1 of the position on both axes, bounds included, so a
     * note at (0,0) is hit at (1,-1).
     */
    override fun isHit(offset: Offset): Boolean {
        val width = 1f
        val height = 1f
        return offset.x in (position.x - width)..(position.x + width) &&
                offset.y in (position.y - height)..(position.y + height)
    }
}
