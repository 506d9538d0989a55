/*
 * Holds a formation in storage form: enums kept as names, times as epoch milliseconds, players
 * mutable.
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
    val state: String
)
