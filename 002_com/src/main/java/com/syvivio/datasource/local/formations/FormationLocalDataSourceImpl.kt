/*
 * Converts between the formation DAO's stored entities and domain formations in both directions.
 * Reads map each DAO flow emission to a freshly converted list. Writes convert the domain object
 * with toEntity and pass it to the DAO. The mappers store enums as their names, colors as packed
 * ARGB ints and date-times as UTC epoch milliseconds, and toBo reverses toEntity.
 */
package com.syvivio.datasource.local.formations

import androidx.compose.ui.graphics.Color
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.domain.Formation
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import androidx.compose.ui.graphics.toArgb
import com.syvivio.datasource.local.routes.toBo
import com.syvivio.datasource.local.routes.toEntity
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.State
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class FormationLocalDataSourceImpl(private val formationDao: FormationDao): FormationLocalDataSource {

    override suspend fun getFormations(teamId: String, teamUnit: TeamUnit?): Flow<List<Formation>> {
        // The whole team is loaded and then filtered by unit name, and a null teamUnit keeps every
        // formation. Named formations sort alphabetically ahead of blank-named ones because false
        // orders before true, so "B", "", "A" becomes "A", "B", "".
        return formationDao.getFormations(teamId).map { formations ->
            formations
                .filter { teamUnit == null || it.teamUnit == teamUnit.name }
                .map { it.toBo() }
                .sortedWith(
                    compareBy({ it.name.isBlank() }, { it.name })
                )
        }
    }

    override suspend fun getFormation(formationId: String): Flow<Formation?> {
        // A null from the DAO passes through as null instead of being converted.
        return formationDao.getFormation(formationId).map { it?.toBo() }
    }

    /**
     * updateFormation and syncFormation differ only in which DAO call they use, and both send the
     * full converted entity with its players.
     */
    override suspend fun updateFormation(formation: Formation) {
        formationDao.updateFormations(formation.toEntity())
    }

    override suspend fun syncFormation(formation: Formation) {
        formationDao.syncFormations(formation.toEntity())
    }

    override suspend fun deleteAll() {
        formationDao.deleteAll()
    }

    override suspend fun getUsedColors(teamId: String): Flow<List<Color>> {
        // Each stored value becomes an Int read as a packed ARGB color, the form toArgb writes in
        // the player mapper.
        return formationDao.getUsedColors(teamId).map { colorsHex ->
            colorsHex.map { hex -> Color(hex.toInt()) }
        }
    }
}

fun Formation.toEntity() = FormationEntity(
    id = id,
    teamId = teamId,
    teamUnit = teamUnit.name,
    name = name,
    isUserFormation = isUserFormation,
    middleLine = middleLine,
    players = players.map { it.toEntity() }.toMutableList(),
    createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
    state = state.name,
    version = version
)

fun FormationPlayer.toEntity() = FormationPlayerEntity(
    id = id,
    tag = tag,
    color = color.toArgb(),
    routeColor = routeColor.toArgb(),
    x = x,
    y = y,
    shape = shape.name,
    route = route?.toEntity(),
    alternativeRoute = alternativeRoute?.toEntity(),
    motionRoute = motionRoute?.toEntity()
)

fun FormationEntity.toBo() = Formation(
    id = id,
    teamId = teamId,
    teamUnit = TeamUnit.valueOf(teamUnit),
    name = name,
    isUserFormation = isUserFormation,
    middleLine = middleLine,
    players = players.map { it.toBo() },
    createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
    updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
    state = State.fromName(state),
    version = version
)

fun FormationPlayerEntity.toBo() = FormationPlayer(
    id = id,
    tag = tag,
    color = Color(color),
    routeColor = routeColor?.let { Color(it) } ?: Color(color),
    x = x,
    y = y,
    shape = FormationPlayerShape.valueOf(shape),
    route = route?.toBo(),
    alternativeRoute = alternativeRoute?.toBo(),
    motionRoute = motionRoute?.toBo()
)
