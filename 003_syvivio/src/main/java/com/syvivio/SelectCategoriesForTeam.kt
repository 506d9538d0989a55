/*
 * Holds the same ten fields as SelectCategoriesForPlay, including play_id; data-class equality
 * compares all of them.
 */
package com.syvivio

data class SelectCategoriesForTeam(
    val play_id: String,
    val c_id: String,
    val c_teamId: String,
    val c_teamUnit: String,
    val c_name: String,
    val c_color: Long?,
    val c_index: Long,
    val c_createdAt: Long,
    val c_updatedAt: Long,
    val c_state: String
)
