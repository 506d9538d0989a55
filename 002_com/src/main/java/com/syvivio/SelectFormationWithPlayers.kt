package com.syvivio

/**
 * 陣型及其球員位置的數據類
 */
data class SelectFormationWithPlayers(
    val id: String,
    val team_id: String,
    val team_unit: String,
    val name: String,
    val is_template: Boolean,
    val middle_line: Double,
    val created_at: Long,
    val updated_at: Long,
    val state: String,
    val version: Long,
    val p_id: String,
    val tag: String?,
    val color: Long,
    val route_color: Long?,
    val x: Double,
    val y: Double,
    val shape: String
)
