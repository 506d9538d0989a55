/*
 * A flat record that carries one play's own columns, the columns of its formation and those of an
 * optional opposing formation, side by side in one value.
 */
package com.syvivio.datasource.local.play

/**
 * The formation and opposing groups have the same ten columns, told apart by prefix. Formation
 * columns are non-null, so a row cannot exist without one. Among the play's columns, only code,
 * notesJson and description may be null.
 */
data class PlayRow(
    val playId: String,
    val teamId: String,
    val teamUnit: String,
    val name: String,
    val code: String?,
    val snapYard: Long,
    val createdAt: Long,
    val updatedAt: Long,
    val state: String,
    val notesJson: String?,
    val description: String?,
    val version: Long,

    // Columns of the play's formation
    val formationId: String,
    val formationTeamId: String,
    val formationTeamUnit: String,
    val formationName: String,
    val formationIsTemplate: Boolean,
    val formationMiddleLine: Double,
    val formationCreatedAt: Long,
    val formationUpdatedAt: Long,
    val formationState: String,
    val formationVersion: Long,

    // Columns of the optional opposing formation; all null when there is none
    val opposingId: String?,
    val opposingTeamId: String?,
    val opposingTeamUnit: String?,
    val opposingName: String?,
    val opposingIsTemplate: Boolean?,
    val opposingMiddleLine: Double?,
    val opposingCreatedAt: Long?,
    val opposingUpdatedAt: Long?,
    val opposingState: String?,
    val opposingVersion: Long?
)
