/*
 * Shape record keyed by playId, with Long color and nullable Double measurements.
 */
package com.syvivio.datasource.local.play

data class ShapeRow(
    val playId: String,
    val id: String,
    val type: String,
    val color: Long,
    val pointX: Double?,
    val pointY: Double?,
    val radius: Double?,
    val width: Double?,
    val height: Double?
)
