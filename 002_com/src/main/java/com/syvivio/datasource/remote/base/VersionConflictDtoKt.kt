/*
 * Turns a version conflict response body into domain VersionConflict values. The envelope is
 * parsed first. Each entry's raw server copy is then decoded with the serializer picked by its
 * entity type string, mapped with toBo, checked against the entry's id and version, and passed
 * through withVersion. Any parse failure, empty list, unknown type or mismatch throws, so callers
 * get either the whole list or an exception.
 */
package com.syvivio.datasource.remote.base

import com.syvivio.datasource.remote.categories.CategoryDto
import com.syvivio.datasource.remote.categories.toBo
import com.syvivio.datasource.remote.combos.ComboDto
import com.syvivio.datasource.remote.combos.toBo
import com.syvivio.datasource.remote.formations.FormationDto
import com.syvivio.datasource.remote.formations.toBo
import com.syvivio.datasource.remote.playbooks.PlayBookDto
import com.syvivio.datasource.remote.playbooks.toBo
import com.syvivio.datasource.remote.plays.PlayDto
import com.syvivio.datasource.remote.plays.toBo
import com.syvivio.datasource.remote.routes.RouteDto
import com.syvivio.datasource.remote.routes.toBo
import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.VersionConflict
import com.syvivio.domain.base.withVersion
import kotlinx.serialization.json.Json

/**
 * Unknown keys are skipped, so extra fields from the server in the envelope or entity payloads
 * don't fail decoding.
 */
private val conflictJson = Json { ignoreUnknownKeys = true }

fun decodeVersionConflicts(body: String): List<VersionConflict> {
    val conflicts = conflictJson.decodeFromString(VersionConflictResponseDto.serializer(), body).conflicts
    // An empty conflicts array throws IllegalArgumentException instead of returning an empty list.
    require(conflicts.isNotEmpty()) { "Empty version conflict response" }
    return conflicts.map { dto ->
        // The server copy is decoded according to the entity type it belongs to.
        val content: VersionedContent = when (dto.entityType) {
            "PLAYBOOK" -> conflictJson.decodeFromJsonElement(PlayBookDto.serializer(), dto.current).toBo()
            "PLAY" -> conflictJson.decodeFromJsonElement(PlayDto.serializer(), dto.current).toBo()
            "COMBO" -> conflictJson.decodeFromJsonElement(ComboDto.serializer(), dto.current).toBo()
            "ROUTE" -> conflictJson.decodeFromJsonElement(RouteDto.serializer(), dto.current).toBo()
            "FORMATION" -> conflictJson.decodeFromJsonElement(FormationDto.serializer(), dto.current).toBo()
            "CATEGORY" -> conflictJson.decodeFromJsonElement(CategoryDto.serializer(), dto.current).toBo()
            else -> error("Unsupported conflict entity: ${dto.entityType}")
        }
        // The decoded copy must carry the same id as its entry, and the version must be positive;
        // for example, currentVersion 0 throws.
        require(content.id == dto.id && dto.currentVersion > 0) { "Invalid conflict server copy" }
        // A null clashes field becomes an empty list.
        VersionConflict(
            entityType = dto.entityType,
            id = dto.id,
            currentVersion = dto.currentVersion,
            updatedBy = dto.updatedBy,
            updatedAt = dto.updatedAt,
            current = content.withVersion(dto.currentVersion),
            updatedByName = dto.updatedByName,
            action = dto.action,
            restoredFromVersion = dto.restoredFromVersion,
            clashes = dto.clashes ?: emptyList(),
        )
    }
}
