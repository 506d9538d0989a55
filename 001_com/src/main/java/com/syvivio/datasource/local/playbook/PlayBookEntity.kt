/*
 * Stored form of a playbook: team, unit and state as strings, plus its plays and timestamps.
 */
package com.syvivio.datasource.local.playbook

import com.syvivio.datasource.local.play.PlayEntity

data class PlayBookEntity(
    val id: String,
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val plays: List<PlayEntity>,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String
)
