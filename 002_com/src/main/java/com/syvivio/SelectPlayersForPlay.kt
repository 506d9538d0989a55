/*
 * Holds one flat record that pairs a play id with a single player's fields and three groups of
 * twelve fields, prefixed r_, ar_ and mr_, which share the same names and types.
 */
package com.syvivio

/**
 * As a data class it compares, hashes and copies by all fields; pl_tag and pl_routeColor are the
 * only nullable player fields, while every field in the three prefixed groups may be null, so each
 * group can be empty on its own.
 */
data class SelectPlayersForPlay(
    val play_id: String,
    val pl_id: String,
    val pl_tag: String?,
    val pl_color: Long,
    val pl_routeColor: Long?,
    val pl_x: Double,
    val pl_y: Double,
    val pl_shape: String,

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
    val mr_version: Long?
)
