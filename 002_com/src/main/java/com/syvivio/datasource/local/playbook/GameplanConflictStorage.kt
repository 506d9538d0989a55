/*
 * Converts a GameplanConflict to and from a JSON string by way of StoredGameplanConflictDto, with
 * the server gameplan mapped through toDto and toBo. Encoding and decoding share one Json instance
 * that ignores unknown keys, so stored strings that carry extra fields still decode.
 */
package com.syvivio.datasource.local.playbook

import com.syvivio.datasource.remote.playbooks.toBo
import com.syvivio.datasource.remote.playbooks.toDto
import com.syvivio.domain.gameplan.GameplanConflict
import kotlinx.serialization.json.Json

// JSON codec for a parked gameplan conflict as stored on the play book.

private val conflictJson = Json { ignoreUnknownKeys = true }

/**
 * Copies every conflict field into the DTO as is; a null server gameplan stays null.
 */
fun encodeGameplanConflict(conflict: GameplanConflict): String {
    return conflictJson.encodeToString(
        StoredGameplanConflictDto.serializer(),
        StoredGameplanConflictDto(
            currentVersion = conflict.currentVersion,
            serverGameplan = conflict.serverGameplan?.toDto(),
            updatedBy = conflict.updatedBy,
            updatedByName = conflict.updatedByName,
            updatedAt = conflict.updatedAt,
            action = conflict.action,
            clashes = conflict.clashes,
        ),
    )
}

/** Decode a parked conflict; null if the blob is unparsable. */
fun decodeGameplanConflict(stored: String): GameplanConflict? {
    // Failures are caught here and end as a null result through getOrNull.
    return runCatching {
        // Keys in the stored string that the DTO lacks are skipped, not treated as errors.
        conflictJson.decodeFromString(StoredGameplanConflictDto.serializer(), stored)
    }.map { dto ->
        GameplanConflict(
            currentVersion = dto.currentVersion,
            serverGameplan = dto.serverGameplan?.toBo(),
            updatedBy = dto.updatedBy,
            updatedByName = dto.updatedByName,
            updatedAt = dto.updatedAt,
            action = dto.action,
            clashes = dto.clashes,
        )
    }.getOrNull()
}
