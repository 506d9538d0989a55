/*
 * Holds one combo and its optional position and three optional routes as a single flat value, with
 * each field prefixed by the record it belongs to. The nine combo fields are non-null, while every
 * position and route field is nullable, so a combo with no position or routes can still be built
 * with those fields set to null.
 */
package com.syvivio

/**
 * As a data class, equals, hashCode, toString and copy cover all 56 constructor fields. The three
 * route groups use the same twelve-field layout.
 */
data class SelectCombo(
    val c_id: String,
    val c_teamId: String,
    val c_teamUnit: String,
    val c_name: String,
    val c_middleLine: Double,
    val c_createdAt: Long,
    val c_updatedAt: Long,
    val c_state: String,
    val c_version: Long,

    // Combo position (nullable)
    val cp_id: String?,
    val cp_comboId: String?,
    val cp_tag: String?,
    val cp_color: Long?,
    val cp_routeColor: Long?,
    val cp_x: Double?,
    val cp_y: Double?,
    val cp_shape: String?,
    val cp_routeId: String?,
    val cp_alternativeRouteId: String?,
    val cp_motionRouteId: String?,

    // Route (nullable)
    val r_id: String?,
    val r_teamId: String?,
    val r_teamUnit: String?,
    val r_name: String?,
    val r_code: String?,
    val r_steps: String?,
    val r_endType: String?,
    val r_isUserRoute: Boolean?,
    val r_createdAt: Long?,
    val r_updatedAt: Long?,
    val r_state: String?,
    val r_version: Long?,

    // Alternative route (nullable)
    val ar_id: String?,
    val ar_teamId: String?,
    val ar_teamUnit: String?,
    val ar_name: String?,
    val ar_code: String?,
    val ar_steps: String?,
    val ar_endType: String?,
    val ar_isUserRoute: Boolean?,
    val ar_createdAt: Long?,
    val ar_updatedAt: Long?,
    val ar_state: String?,
    val ar_version: Long?,

    // Motion route (nullable)
    val mr_id: String?,
    val mr_teamId: String?,
    val mr_teamUnit: String?,
    val mr_name: String?,
    val mr_code: String?,
    val mr_steps: String?,
    val mr_endType: String?,
    val mr_isUserRoute: Boolean?,
    val mr_createdAt: Long?,
    val mr_updatedAt: Long?,
    val mr_state: String?,
    val mr_version: Long?,
)
