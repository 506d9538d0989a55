/*
 * Holds one stored formation row, with team unit and state kept as names and times as epoch
 * milliseconds.
 */
package com.syvivio.datasource.local.formations

data class FormationEntity(
    val id: String,
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val isUserFormation: Boolean,
    val middleLine: Float,
    val players: MutableList<FormationPlayerEntity>,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String,
    val version: Int
)
