/*
 * Immutable record whose equality and copy cover all twelve fields; only code and steps accept
 * null.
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
    val state: String,
    val version: Long
)
