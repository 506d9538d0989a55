/*
 * Turns stored formation rows into FormationEntity objects. The two list extensions take rows from
 * a formation-player join, where each row carries one formation's columns plus one player's
 * columns, and fold them into one entity per formation with its players attached. The single-table
 * mappers convert a formation row or a player row on its own, so a formation built from
 * FormationTable still needs its players added by the caller.
 */
package com.syvivio.datasource.local.formations

import com.syvivio.SelectAllFormationsWithPlayers
import com.syvivio.SelectFormationWithPlayers
import migrations.FormationPlayerTable
import migrations.FormationTable

fun List<SelectFormationWithPlayers>.selectToEntity(): List<FormationEntity> {
    // Keyed by formation id; mutableMapOf keeps insertion order, so formations come out in the
    // order their first row appears, e.g. rows [A/p1, B/p2, A/p3] give [A(p1, p3), B(p2)].
    val formationMap = mutableMapOf<String, FormationEntity>()

    this.forEach { row ->
        val formationId = row.id

        // Si no existe la formación en el mapa, la agregamos
        if (!formationMap.containsKey(formationId)) {
            // Formation columns are read only from the first row of each id; the same columns on
            // later rows are ignored.
            formationMap[formationId] = FormationEntity(
                id = formationId,
                teamId = row.team_id,
                teamUnit = row.team_unit,
                name = row.name,
                isUserFormation = row.is_template,
                middleLine = row.middle_line.toFloat(),
                players = mutableListOf(),
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                state = row.state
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
        // Each row adds exactly one player, so a repeated row yields a repeated player, and an
        // empty input list returns an empty list.
        formationMap[formationId]?.players?.add(player)
    }

    // Convertir el mapa a lista
    return formationMap.values.toList()
}

/**
 * Same grouping as selectToEntity, applied to rows of the all-formations query.
 */
fun List<SelectAllFormationsWithPlayers>.toEntity(): List<FormationEntity> {
    val formationMap = mutableMapOf<String, FormationEntity>()

    this.forEach { row ->
        val formationId = row.id

        // Si no existe la formación en el mapa, la agregamos
        if (!formationMap.containsKey(formationId)) {
            formationMap[formationId] = FormationEntity(
                id = formationId,
                teamId = row.team_id,
                teamUnit = row.team_unit,
                name = row.name,
                isUserFormation = row.is_template,
                middleLine = row.middle_line.toFloat(),
                players = mutableListOf(),
                createdAt = row.created_at,
                updatedAt = row.updated_at,
                state = row.state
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
        formationMap[formationId]?.players?.add(player)
    }

    // Convertir el mapa a lista
    return formationMap.values.toList()
}

/**
 * The player list starts empty because this row has no player columns.
 */
fun FormationTable.toEntity(): FormationEntity {
    return FormationEntity(
        id = this.id,
        teamId = this.team_id,
        teamUnit = this.team_unit,
        name = this.name,
        isUserFormation = this.is_template,
        middleLine = this.middle_line.toFloat(),
        players = mutableListOf(),
        createdAt = this.created_at,
        updatedAt = this.updated_at,
        state = this.state
    )
}

/**
 * Route, alternative route and motion route are not passed, so they take the entity constructor's
 * defaults.
 */
fun FormationPlayerTable.toEntity(): FormationPlayerEntity {
    return FormationPlayerEntity(
        id = this.id,
        tag = this.tag,
        color = this.color.toInt(),
        routeColor = this.route_color?.toInt(),
        x = this.x.toFloat(),
        y = this.y.toFloat(),
        shape = this.shape
    )
}
