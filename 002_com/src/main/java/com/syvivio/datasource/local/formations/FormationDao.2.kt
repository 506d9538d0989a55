package com.syvivio.datasource.local.formations

import com.syvivio.SelectAllFormationsWithPlayers
import com.syvivio.SelectFormationWithPlayers
import migrations.FormationPlayerTable
import migrations.FormationTable

fun List<SelectFormationWithPlayers>.selectToEntity(): List<FormationEntity> {
    // Keyed by formation id; insertion order keeps formations in the order their first row
    // arrives, so query ordering is preserved.
    val formations = linkedMapOf<String, FormationEntity>()

    // Each row is one formation joined with one player, so a formation with N players spans N
    // rows.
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

        // A formation with no players still yields at least one row here, and that row is turned
        // into a player too.
        val player = FormationPlayerEntity(
            id = row.p_id,
            tag = row.tag,
            color = row.color.toInt(),
            routeColor = row.route_color?.toInt(),
            x = row.x.toFloat(),
            y = row.y.toFloat(),
            shape = row.shape
        )

        // Always non-null here, since getOrPut above created the entry for this id.
        formations[row.id]?.players?.add(player)
    }

    return formations.values.toList()
}

/**
 * Same grouping as selectToEntity, applied to the all-formations query rows.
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
 * Starts with an empty, mutable player list; players are added separately from
 * FormationPlayerTable rows.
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
