/*
 * Models three kinds of drawable shapes as immutable data classes under one sealed base, and gives
 * them hit testing, a corner pivot for scaling, and ways to make modified copies. Because the base
 * is sealed, each when over this below covers Circle, Oval and Rect with no else branch, so a new
 * subtype must be handled in every method. Copies come from the data-class copy, so geometry, id
 * and the current isSelected value carry over unless a method replaces them.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.syvivio.randomUUID
import com.syvivio.domain.extensions.distanceBetweenTwoPoints
import kotlin.math.abs

/**
 * color is open so that each subclass's constructor property overrides it while passing the same
 * value up to the base.
 */
sealed class Shape(open val color: Color): PlaygroundItem {

    /**
     * Each instance built without an explicit id gets a fresh one from randomUUID, and isSelected
     * is a mutable var while the other properties are read-only.
     */
    data class Circle(
        override val id: String = randomUUID(),
        override val color: Color,
        val center: Offset,
        val radius: Float,
        override var isSelected: Boolean = false
    ): Shape(color = color)

    data class Oval(
        override val id: String = randomUUID(),
        override val color: Color,
        val topLeft: Offset,
        val size: Size,
        override var isSelected: Boolean = false
    ): Shape(color = color)

    data class Rect(
        override val id: String = randomUUID(),
        override val color: Color,
        val topLeft: Offset,
        val size: Size,
        override var isSelected: Boolean = false
    ): Shape(color = color)

    /**
     * A point exactly on the circle's edge counts as outside because the comparison is strict,
     * while the box tests below include their edges because Kotlin closed ranges are inclusive.
     */
    override fun isHit(point: Offset): Boolean {
        return when (this) {
            is Circle -> abs(distanceBetweenTwoPoints(point, this.center)) < this.radius
            is Oval -> {
                // Bounding box test; ranges are ordered so that start <= end
                val rangeX = (topLeft.x..(topLeft.x + this.size.width)).takeIf { topLeft.x < (topLeft.x + this.size.width) } ?: ((topLeft.x + this.size.width)..topLeft.x)
                // The vertical extent runs from topLeft.y down by height. For example, topLeft
                // (10, 50) with size (20, 30) gives rangeX 10..30 and, since 50 < 20 is false,
                // rangeY 20..50, so (15, 40) is a hit.
                val rangeY = (topLeft.y..(topLeft.y - this.size.height)).takeIf { topLeft.y < (topLeft.y - this.size.height) } ?: ((topLeft.y - this.size.height)..topLeft.y)
                if (point.x in rangeX && point.y in rangeY) {
                    true
                } else false
            }
            is Rect -> {
                // This is the same test as for Oval, so equal topLeft and size give the same hit
                // area.
                val rangeX = (topLeft.x..(topLeft.x + this.size.width)).takeIf { topLeft.x < (topLeft.x + this.size.width) } ?: ((topLeft.x + this.size.width)..topLeft.x)
                val rangeY = (topLeft.y..(topLeft.y - this.size.height)).takeIf { topLeft.y < (topLeft.y - this.size.height) } ?: ((topLeft.y - this.size.height)..topLeft.y)

                if (point.x in rangeX && point.y in rangeY) {
                    true
                } else false
            }
        }
    }

    /**
     * Returns the point to hold fixed while scaling. If the input lies within 1.0 of one of the
     * four listed points, the paired point is returned. If the input is nearest the center, or no
     * candidate is that close, the result is null.
     */
    fun scalingPivot(point: Offset): Offset? {
        val points: List<Offset> =  when(this) {
            is Circle -> listOf(
                Offset(this.center.x - this.radius, this.center.y - this.radius),
                Offset(this.center.x + this.radius, this.center.y - this.radius),
                Offset(this.center.x - this.radius, this.center.y + this.radius),
                Offset(this.center.x + this.radius, this.center.y + this.radius)
            )

            is Oval -> listOf(
                this.topLeft,
                Offset(this.topLeft.x + this.size.width, this.topLeft.y),
                Offset(this.topLeft.x, this.topLeft.y - this.size.height),
                Offset(this.topLeft.x + this.size.width, this.topLeft.y - this.size.height),
            )
            is Rect -> listOf(
                this.topLeft,
                Offset(this.topLeft.x + this.size.width, this.topLeft.y),
                Offset(this.topLeft.x, this.topLeft.y - this.size.height),
                Offset(this.topLeft.x + this.size.width, this.topLeft.y - this.size.height),
            )
        }
        points.sortedBy { it.x }.sortedBy { it.y }
        // Candidates are read by list position, so their roles follow the order in which they were
        // listed above.
        val bottomLeft = points[0]
        val topLeft = points[1]
        val bottomRight = points[2]
        val topRight = points[3]
        val center = when(this) {
            is Circle -> center
            is Oval -> Offset(topLeft.x + this.size.width / 2, topLeft.y - this.size.height / 2)
            is Rect -> Offset(topLeft.x + this.size.width / 2, topLeft.y - this.size.height / 2)
        }
        // Keys are Offsets, so points that coincide, as in a zero-size shape, collapse into one
        // entry that keeps the last distance written.
        val mapPointDistance = mutableMapOf<Offset?, Float>()
        mapPointDistance[center] = distanceBetweenTwoPoints(point, center)
        mapPointDistance[topLeft] = distanceBetweenTwoPoints(point, topLeft)
        mapPointDistance[topRight] = distanceBetweenTwoPoints(point, topRight)
        mapPointDistance[bottomLeft] = distanceBetweenTwoPoints(point, bottomLeft)
        mapPointDistance[bottomRight] = distanceBetweenTwoPoints(point, bottomRight)
        // For example, a point 0.5 from points[1] and farther from all the others picks points[1],
        // which the when below maps to points[2].
        val closestPoint = mapPointDistance.minByOrNull { it.value }?.takeIf { it.value < 1.0f }?.key
        // Branches are checked in order, so when a corner equals the center, the center branch
        // wins and null is returned.
        return when (closestPoint) {
            center -> null
            topLeft -> bottomRight
            topRight -> bottomLeft
            bottomLeft -> topRight
            bottomRight -> topLeft
            else -> null
        }
    }


    /**
     * Only the id changes, so the copy keeps the same geometry, color and selection flag.
     */
    fun duplicate(): Shape {
        return when (this) {
            is Circle -> this.copy(id = randomUUID())
            is Oval -> this.copy(id = randomUUID())
            is Rect -> this.copy(id = randomUUID())
        }
    }

    /**
     * Both copyShape overloads keep the id, so the result still refers to the same item.
     */
    fun copyShape(isSelected: Boolean): Shape {
        return when (this) {
            is Circle -> this.copy(isSelected = isSelected)
            is Oval -> this.copy(isSelected = isSelected)
            is Rect -> this.copy(isSelected = isSelected)
        }
    }

    fun copyShape(color: Color): Shape {
        return when (this) {
            is Circle -> this.copy(color = color)
            is Oval -> this.copy(color = color)
            is Rect -> this.copy(color = color)
        }
    }

    /**
     * Reflects the shape across the line x = 0. For a box, topLeft.x becomes -x - width so the
     * span flips: x 10 with width 20 covers 10..30 and becomes -30..-10. A circle only needs its
     * center negated.
     */
    fun mirror(): Shape {
        return when (this) {
            is Circle -> {
                this.copy(center = Offset(x = -this.center.x, y = this.center.y))
            }
            is Oval -> {
                this.copy(topLeft = Offset(x = -this.topLeft.x - this.size.width, y = this.topLeft.y))
            }
            is Rect -> {
                this.copy(topLeft = Offset(x = -this.topLeft.x - this.size.width, y = this.topLeft.y))
            }
        }
    }
}
