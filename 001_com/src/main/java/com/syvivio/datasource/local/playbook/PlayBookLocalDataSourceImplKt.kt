/*
 * Converts play books between the domain model and the stored entity, in both directions.
 * Timestamps become epoch milliseconds read as UTC, enums are stored by name, and each play goes
 * through the play mappers of its own package.
 */
@file:JvmName("PlayBookLocalDataSourceImplKt")

package com.syvivio.datasource.local.playbook

import com.syvivio.datasource.local.play.PlayEntity
import com.syvivio.datasource.local.play.toBo
import com.syvivio.datasource.local.play.toEntity
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Local date-times are read as UTC, so 12:00 becomes the epoch millis of 12:00 UTC. Any precision
 * finer than a millisecond is dropped. Plays are copied into a new mutable list.
 */
internal fun PlayBook.toEntity() = PlayBookEntity(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    plays = plays.map(Play::toEntity).toMutableList(),
    createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    state = state.name
)

/**
 * TeamUnit.valueOf throws IllegalArgumentException if the stored name matches no constant. Millis
 * are turned back into UTC local date-times, which reverses the conversion in toEntity.
 */
internal fun PlayBookEntity.toBo() = PlayBook(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    plays = plays.map(PlayEntity::toBo),
    createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
    updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
    state = State.fromName(state)
)
