/*
 * Holds one assembled combo with its players, each carrying its own route entities, as built from
 * joined query rows.
 */
package com.syvivio.datasource.local.combos

import com.syvivio.datasource.local.formations.FormationPlayerEntity

data class ComboEntity (
    val id: String, // combo id
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val middleLine: Float,
    val players: List<FormationPlayerEntity>,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String
)
