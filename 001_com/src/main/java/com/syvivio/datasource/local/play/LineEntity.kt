/*
 * Holds a colored line as an ordered list of points.
 */
package com.syvivio.datasource.local.play

data class LineEntity(
    val id: String,
    val color: Int,
    val points: List<LinePointEntity>
)
