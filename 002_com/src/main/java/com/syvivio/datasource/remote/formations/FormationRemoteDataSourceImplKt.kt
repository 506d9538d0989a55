/*
 * Extension functions convert formations and their players between wire DTOs and domain objects,
 * in both directions. Enums travel as their names and are read back with valueOf, which throws
 * IllegalArgumentException for any unknown name. Colors travel as ARGB ints. Nested routes use the
 * toBo and toDto functions from the routes package. The JvmName annotation fixes the class name
 * that Java callers see.
 */
@file:JvmName("FormationRemoteDataSourceImplKt")

package com.syvivio.datasource.remote.formations

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.syvivio.datasource.remote.routes.toBo
import com.syvivio.datasource.remote.routes.toDto
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString

/**
 * A teamUnit string that matches no TeamUnit constant makes this conversion throw, not return a
 * default. Both timestamps are parsed with parseToLocalDateTime.
 */
fun FormationDto.toBo(): Formation = Formation(
  id = id,
  teamId = teamId,
  teamUnit = TeamUnit.valueOf(teamUnit),
  name = name,
  isUserFormation = isUserFormation,
  middleLine = middleLine,
  players = players.map { it.toBo() },
  createdAt = createdAt.parseToLocalDateTime(),
  updatedAt = updatedAt.parseToLocalDateTime(),
  state = State.fromName(state),
  version = version,
)

/**
 * The three route fields are optional, so a null route stays null rather than becoming an empty
 * route.
 */
fun FormationPlayerDto.toBo(): FormationPlayer = FormationPlayer(
  id = id,
  tag = tag,
  color = Color(color),
  // Without a route color the player's own color is used
  routeColor = routeColor?.let { Color(it) } ?: Color(color),
  x = x,
  y = y,
  shape = FormationPlayerShape.valueOf(shape),
  route = route?.toBo(),
  alternativeRoute = alternativeRoute?.toBo(),
  motionRoute = motionRoute?.toBo(),
)

fun Formation.toDto(): FormationDto = FormationDto(
  id = id,
  teamId = teamId,
  teamUnit = teamUnit.name,
  name = name,
  isUserFormation = isUserFormation,
  middleLine = middleLine,
  players = players.map { it.toDto() },
  createdAt = createdAt.toFormattedString(),
  updatedAt = updatedAt.toFormattedString(),
  state = state.name,
  version = version,
)

/**
 * routeColor is always written, even when it equals color. A player read from a DTO whose
 * routeColor was null therefore goes back out with an explicit routeColor.
 */
fun FormationPlayer.toDto(): FormationPlayerDto = FormationPlayerDto(
  id = id,
  tag = tag,
  color = color.toArgb(),
  routeColor = routeColor.toArgb(),
  x = x,
  y = y,
  shape = shape.name,
  route = route?.toDto(),
  alternativeRoute = alternativeRoute?.toDto(),
  motionRoute = motionRoute?.toDto(),
)
