/*
 * Serializable record of a line's id, color and list of points, all required when decoding.
 */
package com.syvivio.datasource.remote.plays

import kotlinx.serialization.Serializable

@Serializable
data class LineDto(
    val id: String,
    val color: Int,
    val points: List<LinePointDto>,
)
