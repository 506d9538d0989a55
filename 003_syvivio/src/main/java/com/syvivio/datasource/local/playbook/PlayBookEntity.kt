/*
 * Holds one playbook: team, unit, name, its plays, createdAt and updatedAt, state and a nullable
 * gameplan; pending-upload and rejection fields default to false or null.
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
    val state: String,
    val gameplan: String?,
    val gameplanPendingUpload: Boolean = false,
    val gameplanRejected: Boolean = false,
    val gameplanRejection: Long? = null
)
