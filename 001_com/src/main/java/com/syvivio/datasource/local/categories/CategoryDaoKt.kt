/*
 * Turns stored category rows into CategoryEntity values, narrowing the Long color and index
 * columns to Int.
 */
@file:JvmName("CategoryDaoKt")

package com.syvivio.datasource.local.categories

import migrations.CategoryTable

/**
 * A null color stays null; Long values outside Int range are truncated by toInt.
 */
fun CategoryTable.toEntity(): CategoryEntity {
    return CategoryEntity(
        id = id,
        teamId = team_id,
        teamUnit = team_unit,
        name = name,
        color = color?.toInt(),
        index = index.toInt(),
        createdAt = created_at,
        updatedAt = updated_at,
        state = state
    )
}
