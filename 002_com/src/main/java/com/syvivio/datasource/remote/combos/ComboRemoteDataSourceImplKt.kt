/*
 * Converts between ComboDto and the domain Combo in both directions. Team unit and state travel as
 * name strings, timestamps as formatted strings, and players go through the formation mappers, so
 * the two functions must stay mirror images.
 */
@file:JvmName("ComboRemoteDataSourceImplKt")

package com.syvivio.datasource.remote.combos

import com.syvivio.datasource.remote.formations.toBo as toFormationBo
import com.syvivio.datasource.remote.formations.toDto as toFormationDto
import com.syvivio.domain.Combo
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString

fun ComboDto.toBo() = Combo(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    middleLine = middleLine,
    players = players.map { it.toFormationBo() },
    createdAt = createdAt.parseToLocalDateTime(),
    updatedAt = updatedAt.parseToLocalDateTime(),
    state = State.fromName(state),
    version = version
)

fun Combo.toDto() = ComboDto(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    middleLine = middleLine,
    players = players.map(FormationPlayer::toFormationDto),
    createdAt = createdAt.toFormattedString(),
    updatedAt = updatedAt.toFormattedString(),
    state = state.name,
    version = version
)
