/*
 * Serves combos from a ComboDao and converts between the domain Combo and ComboEntity in both
 * directions. Reads return Flows that pass each emitted entity list or row through toBo, so every
 * new DAO emission reaches collectors as domain values. Writes convert the combo with toEntity and
 * hand the entity to the DAO. Timestamps round-trip through UTC, so LocalDateTime fields are
 * treated as UTC wall time.
 */
package com.syvivio.datasource.local.combos

import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.datasource.local.formations.toBo
import com.syvivio.datasource.local.formations.toEntity
import com.syvivio.domain.Combo
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class ComboLocalDataSourceImpl(
    private val comboDao: ComboDao,
) : ComboLocalDataSource {

    override suspend fun getCombos(
        teamId: String,
        teamUnit: TeamUnit?,
    ): Flow<List<Combo>> {
        // Team unit is filtered in memory by enum name, so stored teamUnit strings must match
        // TeamUnit names exactly. A null unit keeps every combo of the team.
        return comboDao.getCombos(teamId).map { entities ->
            entities.filter { entity -> teamUnit == null || entity.teamUnit == teamUnit.name }.map { entity -> entity.toBo() }
        }
    }

    /**
     * A missing row arrives as null and stays null, so collectors see null instead of an
     * exception.
     */
    override suspend fun getCombo(id: String): Flow<Combo?> {
        return comboDao.getCombo(id).map { combo -> combo?.toBo() }
    }

    override suspend fun updateCombo(combo: Combo) {
        comboDao.updateCombos(combo.toEntity())
    }

    /**
     * Uses the same entity conversion as updateCombo; only the DAO call differs.
     */
    override suspend fun syncCombo(combo: Combo) {
        comboDao.syncCombos(combo.toEntity())
    }

    override suspend fun deleteAll() {
        comboDao.deleteAll()
    }
}

/**
 * Each LocalDateTime is read as UTC before conversion, so a time one second after the epoch stores
 * 1000. Players are copied into a new mutable list.
 */
fun Combo.toEntity(): ComboEntity {
    return ComboEntity(
        id = id,
        teamId = teamId,
        teamUnit = teamUnit.name,
        name = name,
        middleLine = middleLine,
        players = players.map { it.toEntity() }.toMutableList(),
        createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        state = state.name,
        version = version,
    )
}

/**
 * TeamUnit.valueOf throws IllegalArgumentException when the stored string is not an exact TeamUnit
 * constant name. Milliseconds become UTC local times, so 1000 reads back as one second past the
 * epoch.
 */
fun ComboEntity.toBo(): Combo {
    return Combo(
        id = id,
        teamId = teamId,
        teamUnit = TeamUnit.valueOf(teamUnit),
        name = name,
        middleLine = middleLine,
        players = players.map { it.toBo() }.toMutableList(),
        createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
        updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
        state = State.fromName(state),
        version = version,
    )
}
