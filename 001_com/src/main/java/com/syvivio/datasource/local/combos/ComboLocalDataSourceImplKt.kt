/*
 * Converts between the domain Combo and the stored ComboEntity, storing enums by name and
 * timestamps as epoch milliseconds. Player lists are converted item by item with the formations
 * package's mappers. Both directions read local date-times as UTC, so a round trip keeps the same
 * wall-clock value.
 */
package com.syvivio.datasource.local.combos

import com.syvivio.datasource.local.formations.toBo
import com.syvivio.datasource.local.formations.toEntity
import com.syvivio.domain.Combo
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * For example, a createdAt of 1970-01-01T00:01 is stored as 60000, because it is read as UTC.
 */
fun Combo.toEntity(): ComboEntity =
    ComboEntity(
        id = id,
        teamId = teamId,
        teamUnit = teamUnit.name,
        name = name,
        middleLine = middleLine,
        players = players.map { it.toEntity() }.toMutableList(),
        createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        state = state.name,
    )

/**
 * TeamUnit.valueOf throws IllegalArgumentException when the stored string matches no constant
 * name.
 */
fun ComboEntity.toBo(): Combo =
    Combo(
        id = id,
        teamId = teamId,
        teamUnit = TeamUnit.valueOf(teamUnit),
        name = name,
        middleLine = middleLine,
        players = players.map { it.toBo() }.toMutableList(),
        createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
        updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
        state = State.fromName(state),
    )
