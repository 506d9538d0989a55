/*
 * Holds one play, its formation and an optional opposing formation as a single flat record, with
 * each formation's fields carried under a name prefix instead of as nested objects.
 */
package com.syvivio.datasource.local.play

/**
 * Every formation field is non-null, while every opposing field is nullable, so a row without an
 * opposing formation carries nulls across that whole group.
 */
internal data class PlayRow(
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
    val formationId: String,
    val formationTeamId: String,
    val formationTeamUnit: String,
    val formationName: String,
    val formationIsTemplate: Boolean,
    val formationMiddleLine: Double,
    val formationCreatedAt: Long,
    val formationUpdatedAt: Long,
    val formationState: String,
    val opposingId: String?,
    val opposingTeamId: String?,
    val opposingTeamUnit: String?,
    val opposingName: String?,
    val opposingIsTemplate: Boolean?,
    val opposingMiddleLine: Double?,
    val opposingCreatedAt: Long?,
    val opposingUpdatedAt: Long?,
    val opposingState: String?
)
