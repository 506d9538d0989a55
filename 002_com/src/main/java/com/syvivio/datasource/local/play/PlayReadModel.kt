/*
 * Turns flat query rows into nested play entities: one entity per play row, each with its
 * formation, an optional opposing formation, and its categories, footballs, lines and shapes. The
 * child row lists are first grouped by play id, and each play then looks up its own groups. Player
 * rows become formation players with up to three routes, which the private route helper rebuilds
 * from prefixed column sets. Opposing players never carry routes. Numeric columns are narrowed
 * with toInt or toFloat as the entities require.
 */
package com.syvivio.datasource.local.play

import com.syvivio.datasource.local.categories.CategoryEntity
import com.syvivio.datasource.local.formations.FormationEntity
import com.syvivio.datasource.local.formations.FormationPlayerEntity
import com.syvivio.datasource.local.routes.RouteEntity

// ─── Route player assembly ──────────────────────────────────────────────────

// Builds a route only when every required joined column is present.
private fun route(
    id: String?, teamId: String?, teamUnit: String?, name: String?, code: String?,
    steps: String?, endType: String?, isUserRoute: Boolean?,
    createdAt: Long?, updatedAt: Long?, state: String?, version: Long?,
): RouteEntity? {
    // Only code and steps may be null. If any other column is missing, the whole route is dropped,
    // so a row that has a name but a null version yields null rather than a partial route.
    if (id == null || teamId == null || teamUnit == null || name == null || isUserRoute == null ||
        endType == null || createdAt == null || updatedAt == null || state == null || version == null
    ) return null
    // The version is stored as Long in the row but as Int in the entity, so it is narrowed here.
    return RouteEntity(
        id = id,
        teamId = teamId,
        teamUnit = teamUnit,
        name = name,
        code = code,
        steps = steps,
        endType = endType,
        isUserRoute = isUserRoute,
        createdAt = createdAt,
        updatedAt = updatedAt,
        state = state,
        version = version.toInt(),
    )
}

/**
 * The main, alternative and motion routes are each built from their own column prefix and are
 * checked separately, so a player can end up with any mix of present and null routes.
 */
private fun PlayerRow.toEntity() = FormationPlayerEntity(
    id = id, tag = tag, color = color.toInt(), routeColor = routeColor?.toInt(),
    x = x.toFloat(), y = y.toFloat(), shape = shape,
    route = route(routeId, routeTeamId, routeTeamUnit, routeName,
        routeCode, routeSteps, routeEndType, routeIsUserRoute,
        routeCreatedAt, routeUpdatedAt, routeState, routeVersion),
    alternativeRoute = route(altId, altTeamId, altTeamUnit, altName,
        altCode, altSteps, altEndType, altIsUserRoute,
        altCreatedAt, altUpdatedAt, altState, altVersion),
    motionRoute = route(motionId, motionTeamId, motionTeamUnit, motionName,
        motionCode, motionSteps, motionEndType, motionIsUserRoute,
        motionCreatedAt, motionUpdatedAt, motionState, motionVersion),
)

/**
 * Opposing rows have no route columns, so all three route slots are always null.
 */
private fun OpposingPlayerRow.toEntity() = FormationPlayerEntity(
    id = id, tag = tag, color = color.toInt(), routeColor = routeColor?.toInt(),
    x = x.toFloat(), y = y.toFloat(), shape = shape,
    route = null, alternativeRoute = null, motionRoute = null,
)

// ─── Assemble ────────────────────────────────────────────────────────────────

fun assemblePlays(
    plays: List<PlayRow>,
    players: List<PlayerRow>,
    opposingPlayers: List<OpposingPlayerRow>,
    footballs: List<FootballRow>,
    lines: List<LineRow>,
    shapes: List<ShapeRow>,
    categories: List<CategoryRow>,
): List<PlayEntity> {
    // Each map is built once, so looking up a play's children costs one hash lookup rather than a
    // scan of every child list per play. groupBy keeps input order within a group, so children
    // stay in the order the query returned them.
    val playerMap = players.groupBy { it.playId }
    val opposingMap = opposingPlayers.groupBy { it.playId }
    val footballMap = footballs.groupBy { it.playId }
    val lineMap = lines.groupBy { it.playId }
    val shapeMap = shapes.groupBy { it.playId }
    val categoryMap = categories.groupBy { it.playId }

    // Output order and count follow the plays list exactly. A play id that appears twice yields
    // two entities that share the same grouped children.
    return plays.map { row ->
        val formation = FormationEntity(
            id = row.formationId,
            teamId = row.formationTeamId,
            teamUnit = row.formationTeamUnit,
            name = row.formationName,
            isUserFormation = row.formationIsTemplate,
            middleLine = row.formationMiddleLine.toFloat(),
            players = playerMap[row.playId].orEmpty().map { it.toEntity() }.toMutableList(),
            createdAt = row.formationCreatedAt,
            updatedAt = row.formationUpdatedAt,
            state = row.formationState,
            version = row.formationVersion.toInt(),
        )

        // Unlike the main formation, the opposing formation is optional and exists only when all
        // of its required columns are non-null. Otherwise the play gets null, even if opposing
        // player rows exist for it.
        val opposing = when {
            // The opposing formation's teamId and teamUnit come from the play row itself, since
            // there are no separate opposing team columns.
            row.opposingId != null && row.opposingName != null &&
                row.opposingIsTemplate != null && row.opposingMiddleLine != null &&
                row.opposingCreatedAt != null && row.opposingUpdatedAt != null &&
                row.opposingState != null && row.opposingVersion != null -> FormationEntity(
                id = row.opposingId,
                teamId = row.teamId,
                teamUnit = row.teamUnit,
                name = row.opposingName,
                isUserFormation = row.opposingIsTemplate,
                middleLine = row.opposingMiddleLine.toFloat(),
                players = opposingMap[row.playId].orEmpty()
                    .map { it.toEntity() }.toMutableList(),
                createdAt = row.opposingCreatedAt,
                updatedAt = row.opposingUpdatedAt,
                state = row.opposingState,
                version = row.opposingVersion.toInt(),
            )
            else -> null
        }

        // Every child collection defaults to an empty mutable list when its map has no entry for
        // this play id, so a play with no categories, footballs, lines or shapes still gets
        // non-null lists.
        PlayEntity(
            id = row.playId,
            teamId = row.teamId,
            teamUnit = row.teamUnit,
            name = row.name,
            code = row.code,
            opposingFormation = opposing,
            formation = formation,
            categories = categoryMap[row.playId].orEmpty().map { cat ->
                CategoryEntity(
                    id = cat.id, teamId = cat.teamId, teamUnit = cat.teamUnit,
                    name = cat.name, color = cat.color?.toInt(),
                    index = cat.index.toInt(), createdAt = cat.createdAt,
                    updatedAt = cat.updatedAt, state = cat.state,
                    version = cat.version.toInt(),
                )
            }.toMutableList(),
            footballs = footballMap[row.playId].orEmpty().map { ball ->
                FootballEntity(
                    id = ball.id, color = ball.color?.toInt(), x = ball.x.toFloat(), y = ball.y.toFloat(),
                    routeSteps = ball.routeSteps, routeEndType = ball.routeEndType,
                    altRouteSteps = ball.altRouteSteps, altRouteEndType = ball.altRouteEndType,
                )
            }.toMutableList(),
            lines = lineMap[row.playId].orEmpty().map { line ->
                LineEntity(
                    id = line.id, color = line.color.toInt(),
                    points = line.positions.stringToPoints(),
                )
            }.toMutableList(),
            shapes = shapeMap[row.playId].orEmpty().map { shape ->
                ShapeEntity(
                    id = shape.id, color = shape.color.toInt(), type = shape.type,
                    pointX = shape.pointX?.toFloat(), pointY = shape.pointY?.toFloat(),
                    radius = shape.radius?.toFloat(), width = shape.width?.toFloat(),
                    height = shape.height?.toFloat(),
                )
            }.toMutableList(),
            snapYard = row.snapYard.toInt(),
            createdAt = row.createdAt,
            updatedAt = row.updatedAt,
            state = row.state,
            version = row.version.toInt(),
            notesJson = row.notesJson,
            description = row.description,
        )
    }
}
