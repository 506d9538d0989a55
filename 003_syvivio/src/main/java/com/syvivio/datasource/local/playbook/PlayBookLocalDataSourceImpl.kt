/*
 * Converts playbooks between the domain PlayBook and the stored PlayBookEntity, in both
 * directions. Enums are stored by name and timestamps as epoch milliseconds read and written in
 * UTC. The gameplan is stored as a JSON string built from GameplanDto, and the rejection code is
 * widened from Int to Long.
 */
package com.syvivio.datasource.local.playbook

import com.syvivio.datasource.local.play.toBo
import com.syvivio.datasource.local.play.toEntity
import com.syvivio.datasource.remote.playbooks.GameplanDto
import com.syvivio.datasource.remote.playbooks.toBo
import com.syvivio.datasource.remote.playbooks.toDto
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.gameplan.Gameplan
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json

/**
 * Ignoring unknown keys lets stored gameplan JSON with extra fields still decode.
 */
private val gameplanJson = Json { ignoreUnknownKeys = true }

/**
 * Goes through toDto so the stored shape matches the GameplanDto serializer that decodeGameplan
 * reads back.
 */
internal fun encodeGameplan(gameplan: Gameplan): String =
    gameplanJson.encodeToString(GameplanDto.serializer(), gameplan.toDto())

/**
 * Returns null instead of throwing when the stored blob can't be decoded.
 */
internal fun decodeGameplan(stored: String): Gameplan? =
    runCatching { gameplanJson.decodeFromString(GameplanDto.serializer(), stored).toBo() }.getOrNull()

/**
 * An unreadable gameplan becomes null, so the playbook still loads without it, but an unknown
 * teamUnit name makes valueOf throw.
 */
internal fun PlayBookEntity.toBo() = PlayBook(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    plays = plays.map { it.toBo() },
    createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
    updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
    state = State.fromName(state),
    gameplan = gameplan?.let { decodeGameplan(it) },
    gameplanPendingUpload = gameplanPendingUpload,
    gameplanRejected = gameplanRejected,
    gameplanRejectionCode = gameplanRejection?.toInt(),
)

/**
 * Using UTC both here and in toBo makes the timestamp round trip exact, e.g. 1970-01-01T00:00:01
 * is stored as 1000 and read back unchanged.
 */
internal fun PlayBook.toEntity() = PlayBookEntity(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    plays = plays.map { it.toEntity() }.toMutableList(),
    createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    state = state.name,
    gameplan = gameplan?.let { encodeGameplan(it) },
    gameplanPendingUpload = gameplanPendingUpload,
    gameplanRejected = gameplanRejected,
    gameplanRejection = gameplanRejectionCode?.toLong(),
)
