package com.syvivio.domain

/**
 * A point on the field in yards.
 */
data class Position(
    val x: Float,
    val y: Float,
)
