/*
 * Holds one flat row that joins a player's placement in a play with three route records, each
 * spread over the same eleven columns under its own prefix.
 */
package com.syvivio

/**
 * As a data class, rows with equal values in every field compare equal. The type does not tie a
 * route group's fields together, so a non-null id does not make that group's other fields
 * non-null.
 */
data class SelectPlayersForPlay(
    // Player
    val play_id: String,
    val pl_id: String,
    val pl_tag: String?,
    val pl_color: Long,
    val pl_routeColor: Long?,
    val pl_x: Double,
    val pl_y: Double,
    val pl_shape: String,
    // r_ route columns (may be null)
    val r_id: String?, val r_teamId: String?, val r_teamUnit: String?,
    val r_name: String?, val r_code: String?, val r_steps: String?,
    val r_endType: String?, val r_isUserRoute: Boolean?, val r_createdAt: Long?,
    val r_updatedAt: Long?, val r_state: String?,
    // ar_ route columns (may be null)
    val ar_id: String?, val ar_teamId: String?, val ar_teamUnit: String?,
    val ar_name: String?, val ar_code: String?, val ar_steps: String?,
    val ar_endType: String?, val ar_isUserRoute: Boolean?, val ar_createdAt: Long?,
    val ar_updatedAt: Long?, val ar_state: String?,
    // mr_ route columns (may be null)
    val mr_id: String?, val mr_teamId: String?, val mr_teamUnit: String?,
    val mr_name: String?, val mr_code: String?, val mr_steps: String?,
    val mr_endType: String?, val mr_isUserRoute: Boolean?, val mr_createdAt: Long?,
    val mr_updatedAt: Long?, val mr_state: String?
)
