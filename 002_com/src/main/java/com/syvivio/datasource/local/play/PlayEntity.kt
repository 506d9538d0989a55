/*
 * Holds one play in storage form, filled by Play.toEntity: unit and state as enum names,
 * timestamps as epoch milliseconds, notes as one escaped text block or null, and nested
 * formations, categories, footballs, lines and shapes as entities.
 */
package com.syvivio.datasource.local.play

import com.syvivio.datasource.local.categories.CategoryEntity
import com.syvivio.datasource.local.formations.FormationEntity

data class PlayEntity(
    val id: String,
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val code: String?,
    val formation: FormationEntity,
    val opposingFormation: FormationEntity?,
    val categories: MutableList<CategoryEntity>,
    val footballs: MutableList<FootballEntity>,
    val lines: MutableList<LineEntity>,
    val shapes: MutableList<ShapeEntity>,
    val snapYard: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String,
    val version: Int,
    val notesJson: String? = null,
    val description: String? = null
)
