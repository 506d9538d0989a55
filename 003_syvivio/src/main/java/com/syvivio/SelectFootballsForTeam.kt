/*
 * Holds one football record tied to a play_id, with x and y coordinates, an optional color and two
 * optional route step and end-type pairs.
 */
package com.syvivio

data class SelectFootballsForTeam(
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
