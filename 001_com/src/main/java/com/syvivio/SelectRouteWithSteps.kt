/*
 * Immutable route value; only code and steps may be null, and data-class equality compares all
 * eleven fields.
 */
package com.syvivio

data class SelectRouteWithSteps(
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
