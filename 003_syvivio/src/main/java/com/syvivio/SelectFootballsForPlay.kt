package com.syvivio

/**
 * Representa un balón asociado a una jugada específica
 * (posición + rutas principales y alternativas)
 */
data class SelectFootballsForPlay(
    val play_id: String,
    val pf_id: String,
    val pf_color: Long?,
    val pf_x: Double,
    val pf_y: Double,
    val pf_route_steps: String?,
    val pf_route_end_type: String?,
    val pf_alt_route_steps: String?,
    val pf_alt_route_end_type: String?
)
