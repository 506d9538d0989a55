/*
 * Converts between the domain Formation and FormationPlayer types and their storage entities, in
 * both directions. Enums travel as their names, colors as packed ARGB ints, and date-times as UTC
 * epoch milliseconds. Route conversion is handed to the mappers in the routes package.
 */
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

fun Formation.toEntity(): FormationEntity {
    // Players are copied into a new list, so the entity does not share the domain player list.
    val players: MutableList<FormationPlayerEntity> = mutableListOf()
    this.players.forEach { player ->
        players.add(player.toEntity())
    }
    return FormationEntity(
        id = this.id,
        teamId = this.teamId,
        teamUnit = this.teamUnit.name,
        name = this.name,
        isUserFormation = this.isUserFormation,
        middleLine = this.middleLine,
        players = players,
        createdAt = this.createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        updatedAt = this.updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        state = this.state.name
    )
}

fun FormationPlayer.toEntity(): FormationPlayerEntity {
    return FormationPlayerEntity(
        id = this.id,
        tag = this.tag,
        color = this.color.toArgb(),
        routeColor = this.routeColor?.toArgb(),
        x = this.x,
        y = this.y,
        shape = this.shape.name,
        route = this.route?.toEntity(),
        alternativeRoute = this.alternativeRoute?.toEntity(),
        motionRoute = this.motionRoute?.toEntity()
    )
}


fun FormationEntity.toBo() = Formation(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(value = teamUnit),
    name = name,
    isUserFormation = isUserFormation,
    middleLine = middleLine,
    players = players.map { player -> player.toBo() },
    createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
    updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
    state = State.fromName(name = state)
)

fun FormationPlayerEntity.toBo(): FormationPlayer = FormationPlayer(
    id = id,
    tag = tag,
    color = Color(color),
    routeColor = routeColor?.let { color -> Color(color) } ?: Color(this.color),
    x = x,
    y = y,
    shape = FormationPlayerShape.valueOf(value = shape),
    route = this.route?.toBo(),
    alternativeRoute = this.alternativeRoute?.toBo(),
    motionRoute = this.motionRoute?.toBo()
)
