/*
 * Maps categories between the network DTO and the domain Category in both directions. Team unit
 * and state travel as names, colors as ARGB ints and timestamps as formatted strings.
 */
@file:JvmName("CategoryRemoteDataSourceImplKt")

package com.syvivio.datasource.remote.categories

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.syvivio.domain.Category
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString

/**
 * A null color stays null; otherwise the ARGB int is wrapped in a Compose Color, which toArgb in
 * toDto turns back into an int.
 */
fun CategoryDto.toBo() = Category(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    color = color?.let { Color(it) },
    index = index,
    createdAt = createdAt.parseToLocalDateTime(),
    updatedAt = updatedAt.parseToLocalDateTime(),
    state = State.fromName(state),
    version = version,
)

/**
 * teamUnit and state are sent by name, which toBo reads back through TeamUnit.valueOf and
 * State.fromName.
 */
fun Category.toDto() = CategoryDto(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    color = color?.toArgb(),
    index = index,
    createdAt = createdAt.toFormattedString(),
    updatedAt = updatedAt.toFormattedString(),
    state = state.name,
    version = version,
)
