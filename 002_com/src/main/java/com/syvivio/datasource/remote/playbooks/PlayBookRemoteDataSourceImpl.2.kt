package com.syvivio.datasource.remote.playbooks

import com.syvivio.datasource.remote.plays.toBo
import com.syvivio.datasource.remote.plays.toDto
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.State
import com.syvivio.domain.base.VersionConflict
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString
import kotlinx.serialization.json.Json

/**
 * Unknown keys are ignored, so extra fields in a response do not make decoding fail.
 */
private val historyJson = Json { ignoreUnknownKeys = true }

/**
 * Prefers the display name and falls back to the raw updatedBy value. A blank string counts as
 * absent, so the result is null when both are null or blank.
 */
private fun VersionConflict.authorName(): String? {
    updatedByName?.takeIf { it.isNotBlank() }?.let { return it }
    return updatedBy?.takeIf { it.isNotBlank() }
}

// ── Conversores ──────────────────────────────────────────────────────────────

fun PlayBookDto.toBo() = PlayBook(
    id = this.id,
    teamId = this.teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = this.name,
    plays = this.plays?.map { it.toBo() } ?: emptyList(),
    createdAt = this.createdAt.parseToLocalDateTime(),
    updatedAt = this.updatedAt.parseToLocalDateTime(),
    state = State.fromName(this.state),
    gameplan = this.gameplan?.toBo(),
    numbering = this.numbering?.toBo(),
    version = this.version,
)

/**
 * With includeGameplan false the gameplan is sent as null. Numbering and plays are always
 * included.
 */
fun PlayBook.toDto(includeGameplan: Boolean = true) = PlayBookDto(
    id = this.id,
    teamId = this.teamId,
    teamUnit = this.teamUnit.name,
    name = this.name,
    plays = this.plays.map { it.toDto() },
    createdAt = this.createdAt.toFormattedString(),
    updatedAt = this.updatedAt.toFormattedString(),
    state = this.state.name,
    gameplan = if (includeGameplan) this.gameplan?.toDto() else null,
    numbering = this.numbering?.toDto(),
    version = this.version,
)
