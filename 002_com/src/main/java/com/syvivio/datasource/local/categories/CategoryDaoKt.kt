/*
 * Converts a generated CategoryTable row into a CategoryEntity, narrowing the Long columns
 * version, color and index back to Int.
 */
@file:JvmName("CategoryDaoKt")

package com.syvivio.datasource.local.categories

import migrations.CategoryTable

fun CategoryTable.toEntity(): CategoryEntity {
    return CategoryEntity(
        id = id,
        teamId = team_id,
        teamUnit = team_unit,
        version = version.toInt(),
        createdAt = created_at,
        updatedAt = updated_at,
        state = state,
        name = name,
        color = color?.toInt(),
        index = index.toInt(),
    )
}
