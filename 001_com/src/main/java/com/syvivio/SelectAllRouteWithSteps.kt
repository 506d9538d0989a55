/*
 * Holds a flat route row. code and steps may be null, while end_type and state are always present.
 */
package com.syvivio

data class SelectAllRouteWithSteps(
    val id: String,
    val team_id: String,
    val team_unit: String,
    val name: String,
    val code: String?,
    val steps: String?,
    val end_type: String,
    val is_template: Boolean,
    val created_at: Long,
    val updated_at: Long,
    val state: String
)
