/*
 * Carries the same fields as SelectOpposingPlayersForPlay; it is a separate type, so values of the
 * two types never compare equal.
 */
package com.syvivio

data class SelectOpposingPlayersForTeam(
    val play_id: String,
    val opl_id: String,
    val opl_tag: String?,
    val opl_color: Long,
    val opl_routeColor: Long?,
    val opl_x: Double,
    val opl_y: Double,
    val opl_shape: String

)
