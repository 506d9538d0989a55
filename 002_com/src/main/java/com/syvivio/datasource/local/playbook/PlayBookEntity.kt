package com.syvivio.datasource.local.playbook

import com.syvivio.datasource.local.play.PlayEntity

/**
 * The gameplanConflict blob can decode to null when it cannot be parsed, so readers must treat a
 * present string as possibly unusable.
 */
data class PlayBookEntity(
    val id: String,
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val plays: MutableList<PlayEntity>,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String,
    val version: Int,
    val gameplan: String?,
    // Whether the gameplan still has to be uploaded.
    val gameplanPendingUpload: Boolean = false,
    // Whether this book's own gameplan was rejected, and when.
    val gameplanRejected: Boolean = false,
    val gameplanRejection: Long? = null,
    val numbering: String? = null,
    // The version the pending gameplan edit is based on.
    val gameplanBaseVersion: Long? = null,
    // A parked gameplan conflict, encoded with encodeGameplanConflict.
    val gameplanConflict: String? = null,
)
