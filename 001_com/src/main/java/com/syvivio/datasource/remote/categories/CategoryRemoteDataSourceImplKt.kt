/*
 * These extensions map between CategoryDto and the domain Category. Enums travel as names, color
 * as an ARGB Int and timestamps as formatted strings, so toBo and toDto mirror each other.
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
 * TeamUnit.valueOf throws IllegalArgumentException for an unknown name. A null color stays null.
 */
fun CategoryDto.toBo(): Category =
  Category(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    color = color?.let { Color(it) },
    index = index,
    createdAt = createdAt.parseToLocalDateTime(),
    updatedAt = updatedAt.parseToLocalDateTime(),
    state = State.fromName(state)
  )

/**
 * toArgb packs the color into an Int, which toBo turns back with Color(Int).
 */
fun Category.toDto(): CategoryDto =
  CategoryDto(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    color = color?.toArgb(),
    index = index,
    updatedAt = updatedAt.toFormattedString(),
    createdAt = createdAt.toFormattedString(),
    state = state.name
  )
