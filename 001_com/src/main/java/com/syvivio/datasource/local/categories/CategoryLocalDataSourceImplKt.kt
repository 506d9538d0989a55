/*
 * Converts in both directions between the stored category row and the domain category. Enums
 * travel by name, the color as an ARGB int, and both timestamps as epoch milliseconds read and
 * written in UTC.
 */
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
 * A null color stays null; State.fromName decides how an unknown state string is handled.
 */
fun CategoryEntity.toBo(): Category {
    return Category(
        id = this.id,
        teamId = this.teamId,
        teamUnit = TeamUnit.valueOf(this.teamUnit),
        name = this.name,
        color = this.color?.let { Color(it) },
        index = this.index,
        createdAt = Instant.fromEpochMilliseconds(this.createdAt).toLocalDateTime(TimeZone.UTC),
        updatedAt = Instant.fromEpochMilliseconds(this.updatedAt).toLocalDateTime(TimeZone.UTC),
        state = State.fromName(this.state)
    )
}

fun Category.toEntity(): CategoryEntity {
    return CategoryEntity(
        id = this.id,
        teamId = this.teamId,
        teamUnit = this.teamUnit.name,
        name = this.name,
        color = this.color?.toArgb(),
        index = this.index,
        createdAt = this.createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        updatedAt = this.updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        state = this.state.name
    )
}
