/*
 * Wraps the SQLDelight formation queries so reads and writes run on the injected dispatcher and
 * come back as formation entities. The read methods return Flows that query again whenever the
 * underlying tables change, and each emission's joined rows are grouped into FormationEntity lists
 * by the mappers below. Each write handles one formation at a time in its own transaction: it
 * writes the formation row, then calls writePlayers to replace that formation's player rows. The
 * standalone mappers turn generated row types into entities and narrow Double/Long columns to
 * Float/Int.
 */
package com.syvivio.datasource.local.formations

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.diagnostics.ReadTrace
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import com.syvivio.SelectAllFormationsWithPlayers
import com.syvivio.SelectFormationWithPlayers
import migrations.FormationPlayerTable
import migrations.FormationTable

class FormationDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher,
) {
    internal val queries = db.formationTableQueries

    /**
     * withContext only covers building the Flow; the query itself runs each time the Flow is
     * collected, on dbDispatcher through mapToList, and onStart writes a trace entry at the start
     * of every collection.
     */
    suspend fun getFormations(teamId: String) =
        withContext(dbDispatcher) {
            queries
                .selectAllFormationsWithPlayers(teamId)
                .asFlow()
                .mapToList(dbDispatcher)
                .onStart { ReadTrace.log("dao.formations.start", "team=$teamId") }
                .map { rows -> rows.toEntity() }
        }

    /**
     * Emits null when no row matches the id; otherwise the grouped rows give a single formation,
     * which firstOrNull picks.
     */
    suspend fun getFormation(formationId: String) =
        withContext(dbDispatcher) {
            queries
                .selectFormationWithPlayers(formationId)
                .asFlow()
                .mapToList(dbDispatcher)
                .map { rows -> rows.selectToEntity().firstOrNull() }
        }

    /**
     * Each formation gets its own transaction, so a failure rolls back only that formation's row
     * and players while earlier formations stay written; empty varargs do nothing.
     */
    suspend fun updateFormations(vararg formations: FormationEntity) {
        withContext(dbDispatcher) {
            formations.forEach { formation ->
                queries.transaction {
                    queries.insert(
                        id = formation.id,
                        team_id = formation.teamId,
                        team_unit = formation.teamUnit,
                        name = formation.name,
                        is_template = formation.isUserFormation,
                        middle_line = formation.middleLine.toDouble(),
                        created_at = formation.createdAt,
                        updated_at = formation.updatedAt,
                        state = formation.state,
                        version = formation.version.toLong(),
                    )
                    // Running inside the same transaction makes the player delete and re-insert
                    // atomic with the formation insert.
                    writePlayers(formation)
                }
            }
        }
    }

    /**
     * Same per-formation transaction as updateFormations, but it uses syncInsert, whose reported
     * change count decides whether the players are touched.
     */
    suspend fun syncFormations(vararg formations: FormationEntity) {
        withContext(dbDispatcher) {
            formations.forEach { formation ->
                queries.transaction {
                    val changes =
                        queries.syncInsert(
                            id = formation.id,
                            team_id = formation.teamId,
                            team_unit = formation.teamUnit,
                            name = formation.name,
                            is_template = formation.isUserFormation,
                            middle_line = formation.middleLine.toDouble(),
                            created_at = formation.createdAt,
                            updated_at = formation.updatedAt,
                            state = formation.state,
                            version = formation.version.toLong(),
                        )
                    // Players are only rewritten when the sync insert actually changed a row
                    if (changes > 0) {
                        writePlayers(formation)
                    }
                }
            }
        }
    }

    // Replaces the stored players of the formation with the entity's current players
    internal suspend fun writePlayers(formation: FormationEntity) {
        // Deleting first means any player absent from the entity is removed, and an empty players
        // list leaves the formation with no players.
        queries.deletePlayersFromFormation(formation.id)
        formation.players.forEach { player ->
            queries.insertPlayer(
                id = player.id,
                formation_id = formation.id,
                tag = player.tag,
                color = player.color.toLong(),
                route_color = player.routeColor?.toInt()?.toLong(),
                x = player.x.toDouble(),
                y = player.y.toDouble(),
                shape = player.shape,
            )
        }
    }

    /**
     * Emits the team's formation colours again each time the formation tables change.
     */
    suspend fun getUsedColors(teamId: String) =
        withContext(dbDispatcher) {
            queries
                .selectAllFormationsColors(teamId)
                .asFlow()
                .mapToList(dbDispatcher)
        }

    suspend fun deleteAll() {
        withContext(dbDispatcher) {
            // Player rows are cleared before formation rows; these two statements are not wrapped
            // in a transaction.
            queries.deleteAllFormationPlayers()
            queries.deleteAllFormations()
        }
    }
}

/**
 * Each input row carries one formation plus one of its players. getOrPut builds the entity on the
 * first row for an id, and later rows only add their player. For example, rows
 * (f1,p1),(f1,p2),(f2,p3) give [f1 with p1,p2; f2 with p3]. The linked map keeps the order in
 * which ids first appear, so the query's ordering carries through.
 */
fun List<SelectFormationWithPlayers>.selectToEntity(): List<FormationEntity> {
    val formations = linkedMapOf<String, FormationEntity>()

    forEach { row ->
        formations.getOrPut(row.id) {
            FormationEntity(
                id = row.id,
                teamId = row.team_id,
                teamUnit = row.team_unit,
                name = row.name,
                isUserFormation = row.is_template,
                middleLine = row.middle_line.toFloat(),
                players = mutableListOf(),
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                state = row.state,
                version = row.version.toInt()
            )
        }

        val player = FormationPlayerEntity(
            id = row.p_id,
            tag = row.tag,
            color = row.color.toInt(),
            routeColor = row.route_color?.toInt(),
            x = row.x.toFloat(),
            y = row.y.toFloat(),
            shape = row.shape
        )

        // The entry always exists here because getOrPut just inserted or found it.
        formations[row.id]?.players?.add(player)
    }

    return formations.values.toList()
}

/**
 * Same grouping as selectToEntity, applied to the team-wide query rows, with first-seen order
 * kept.
 */
fun List<SelectAllFormationsWithPlayers>.toEntity(): List<FormationEntity> {
    val formations = linkedMapOf<String, FormationEntity>()

    forEach { row ->
        formations.getOrPut(row.id) {
            FormationEntity(
                id = row.id,
                teamId = row.team_id,
                teamUnit = row.team_unit,
                name = row.name,
                isUserFormation = row.is_template,
                middleLine = row.middle_line.toFloat(),
                players = mutableListOf(),
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                state = row.state,
                version = row.version.toInt()
            )
        }

        val player = FormationPlayerEntity(
            id = row.p_id,
            tag = row.tag,
            color = row.color.toInt(),
            routeColor = row.route_color?.toInt(),
            x = row.x.toFloat(),
            y = row.y.toFloat(),
            shape = row.shape
        )

        formations[row.id]?.players?.add(player)
    }

    return formations.values.toList()
}

/**
 * Builds a formation with an empty players list; the caller must fill it from the player table,
 * since this row carries no players.
 */
fun FormationTable.toEntity(): com.syvivio.datasource.local.formations.FormationEntity {
    return com.syvivio.datasource.local.formations.FormationEntity(
        id = id,
        teamId = team_id,
        teamUnit = team_unit,
        name = name,
        isUserFormation = is_template,
        middleLine = middle_line.toFloat(),
        players = mutableListOf(),
        createdAt = created_at,
        updatedAt = updated_at,
        state = state,
        version = version.toInt()
    )
}

/**
 * Narrows colour and route colour from Long to Int and coordinates from Double to Float, so
 * coordinates lose precision beyond Float range.
 */
fun FormationPlayerTable.toEntity(): FormationPlayerEntity {
    return FormationPlayerEntity(
        id = id,
        tag = tag,
        color = color.toInt(),
        routeColor = route_color?.toInt(),
        x = x.toFloat(),
        y = y.toFloat(),
        shape = shape
    )
}
