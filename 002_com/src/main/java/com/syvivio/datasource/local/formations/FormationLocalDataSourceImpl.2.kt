package com.syvivio.datasource.local.formations

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.syvivio.datasource.local.routes.toBo
import com.syvivio.datasource.local.routes.toEntity
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Both timestamps are stored as UTC epoch milliseconds, so anything finer than a millisecond is
 * dropped.
 */
fun Formation.toEntity() = FormationEntity(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    isUserFormation = isUserFormation,
    middleLine = middleLine,
    players = players.map { it.toEntity() }.toMutableList(),
    createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    state = state.name,
    version = version
)

/**
 * Colours are stored as packed ARGB ints and rebuilt with Color(Int) when read.
 */
fun FormationPlayer.toEntity() = FormationPlayerEntity(
    id = id,
    tag = tag,
    color = color.toArgb(),
    routeColor = routeColor.toArgb(),
    x = x,
    y = y,
    shape = shape.name,
    route = route?.toEntity(),
    alternativeRoute = alternativeRoute?.toEntity(),
    motionRoute = motionRoute?.toEntity()
)

/**
 * Timestamps are read back in UTC, matching the write side, so the local date-time round-trips. An
 * unknown teamUnit name makes valueOf throw.
 */
fun FormationEntity.toBo() = Formation(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    isUserFormation = isUserFormation,
    middleLine = middleLine,
    players = players.map { it.toBo() },
    createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
    updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
    state = State.fromName(state),
    version = version
)

/**
 * A null stored route colour falls back to the player's own colour, so a player always has a route
 * colour. An unknown shape name makes valueOf throw IllegalArgumentException.
 */
fun FormationPlayerEntity.toBo() = FormationPlayer(
    id = id,
    tag = tag,
    color = Color(color),
    routeColor = routeColor?.let { Color(it) } ?: Color(color),
    x = x,
    y = y,
    shape = FormationPlayerShape.valueOf(shape),
    route = route?.toBo(),
    alternativeRoute = alternativeRoute?.toBo(),
    motionRoute = motionRoute?.toBo()
)
