/*
 * Converts categories between the domain model and the storage row in both directions. Both
 * directions read and write timestamps in UTC, so a round trip keeps the same local date-time.
 * Enum fields are stored by name.
 */
@file:JvmName("CategoryLocalDataSourceImplKt")

package com.syvivio.datasource.local.categories

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.syvivio.domain.Category
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * A null color stays null; any other color is packed into one ARGB int.
 */
fun Category.toEntity(): CategoryEntity = CategoryEntity(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    color = color?.toArgb(),
    index = index,
    createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    state = state.name,
    version = version,
)

/**
 * TeamUnit.valueOf throws IllegalArgumentException if the stored name matches no TeamUnit
 * constant. Color(it) rebuilds the color from its ARGB int.
 */
fun CategoryEntity.toBo(): Category = Category(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    color = color?.let { Color(it) },
    index = index,
    createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
    updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
    state = State.fromName(state),
    version = version,

)
