/*
 * Holds one line point's x and y coordinates as floats.
 */
package com.syvivio.datasource.local.play

data class LinePointEntity(
    val x: Float,
    val y: Float
)
