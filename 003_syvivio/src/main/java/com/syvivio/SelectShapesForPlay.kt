package com.syvivio

/**
 * Data class for shape selection for play
 */
data class SelectShapesForPlay (
    val play_id: String,
    val sh_id: String,
    val sh_type: String,

    val sh_color: Long,

    val sh_point_X: Double?,
    val sh_point_Y: Double?,
    val sh_radius: Double?,
    val sh_width: Double?,
    val sh_height: Double?
)
