/*
 * Stored form of a combo: team unit and state as names, timestamps as epoch milliseconds, players
 * as entities.
 */
package com.syvivio.datasource.local.combos

import com.syvivio.datasource.local.formations.FormationPlayerEntity

data class ComboEntity(
    val id: String,
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val middleLine: Float,
    val players: MutableList<FormationPlayerEntity>,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String,
    val version: Int,
)
