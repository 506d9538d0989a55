/*
 * Immutable record pairing play_id with eleven c_-prefixed fields; only c_color accepts null.
 */
package com.syvivio

data class SelectCategoriesForPlay(
    val play_id: String,
    val c_id: String,
    val c_teamId: String,
    val c_teamUnit: String,
    val c_name: String,
    val c_color: Long?,
    val c_index: Long,
    val c_createdAt: Long,
    val c_updatedAt: Long,
    val c_state: String,
    val c_version: Long
)
