/*
 * Folds the flat rows of two joined play queries back into one nested PlayEntity per play. In
 * those rows one play repeats for each combination of its players, routes, categories, footballs,
 * lines and shapes. Both functions keep per-call maps keyed by id, and each map holds the single
 * copy of its entity. Each row is handled in a fixed order: routes, then the play's formation and
 * opposing formation, then the play itself, then its child lists. That order matters because
 * players read their routes from routeMap, and children are appended to a play created on the same
 * row or an earlier one.
 */
package com.syvivio.datasource.local.play

import com.syvivio.SelectAllPlays
import com.syvivio.SelectPlay
import com.syvivio.datasource.local.categories.CategoryEntity
import com.syvivio.datasource.local.formations.FormationEntity
import com.syvivio.datasource.local.formations.FormationPlayerEntity
import com.syvivio.datasource.local.routes.RouteEntity

/**
 * Builds plays from SelectAllPlays rows. Example: play P1 with players A and B and categories C1
 * and C2 arrives as four rows (A,C1), (A,C2), (B,C1), (B,C2). The loop yields one PlayEntity whose
 * formation holds [A, B] and whose categories are [C1, C2], because each add is skipped once an
 * item with that id is already present. An empty list returns an empty list.
 */
fun List<SelectAllPlays>.selectToEntity(): List<PlayEntity> {
    // Holds one PlayEntity per play id. mutableMapOf returns a LinkedHashMap, which keeps
    // insertion order, so plays come out in the order their first row appears. A null play id is a
    // valid key and would gather all such rows into one entry.
    val playFormationMap = mutableMapOf<String?, PlayEntity>()
    // Keyed by play id and formation id together. Two plays that share a formation therefore each
    // get their own FormationEntity and their own players list instead of mixing players.
    val formationMap = mutableMapOf<Pair<String?, String?>, FormationEntity>()
    // Uses the same keying for opposing formations and is only filled from rows whose required
    // opposing formation columns are all non-null.
    val opFormationMap = mutableMapOf<Pair<String?, String?>, FormationEntity>()
    // Keyed by route id alone and shared by main, alternative and motion routes across every play
    // in the call. The first complete row seen for an id defines that route for every later player
    // that references it.
    val routeMap = mutableMapOf<String?, RouteEntity>()
    for (row in this) {
        val playId = row.p_id
        val formationId = row.f_id
        val routeId = row.r_id
        val alternativeRouteId = row.ar_id
        val motionRouteId = row.mr_id

        // Populate routeMap with null filtering
        if (routeId != null && row.r_teamId != null && row.r_teamUnit != null && row.r_name != null
            && row.r_isUserRoute != null && row.r_endType != null && row.r_createdAt != null
            && row.r_updatedAt != null && row.r_state != null
        ) {
            // Routes go in before the player is built on this row, because the player block reads
            // routeMap with this row's ids. A route with any required column null never enters the
            // map, so the player gets null for it.
            if (!routeMap.containsKey(routeId)) {
                routeMap[routeId] = RouteEntity(
                    id = routeId,
                    teamId = row.r_teamId,
                    teamUnit = row.r_teamUnit,
                    name = row.r_name,
                    code = row.r_code,
                    steps = row.r_steps,
                    endType = row.r_endType,
                    isUserRoute = row.r_isUserRoute,
                    createdAt = row.r_createdAt,
                    updatedAt = row.r_updatedAt,
                    state = row.r_state,
                )
            }
        }

        // Populate alternative routes with null filtering
        if (alternativeRouteId != null && row.ar_teamId != null && row.ar_teamUnit != null && row.ar_name != null
            && row.ar_isUserRoute != null && row.ar_endType != null && row.ar_createdAt != null
            && row.ar_updatedAt != null && row.ar_state != null
        ) {
            // Shares routeMap with main and motion routes. If this id was already stored from any
            // of the three column groups, the existing entity is kept and this row's values are
            // ignored.
            if (!routeMap.containsKey(alternativeRouteId)) {
                routeMap[alternativeRouteId] = RouteEntity(
                    id = alternativeRouteId,
                    teamId = row.ar_teamId,
                    teamUnit = row.ar_teamUnit,
                    name = row.ar_name,
                    code = row.ar_code,
                    steps = row.ar_steps,
                    endType = row.ar_endType,
                    isUserRoute = row.ar_isUserRoute,
                    createdAt = row.ar_createdAt,
                    updatedAt = row.ar_updatedAt,
                    state = row.ar_state,
                )
            }
        }

        // Populate motion routes with null filtering
        if (motionRouteId != null && row.mr_teamId != null && row.mr_teamUnit != null && row.mr_name != null
            && row.mr_isUserRoute != null && row.mr_endType != null && row.mr_createdAt != null
            && row.mr_updatedAt != null && row.mr_state != null
        ) {
            // Motion routes follow the same rule: all required columns must be non-null, and the
            // first stored entity for an id wins.
            if (!routeMap.containsKey(motionRouteId)) {
                routeMap[motionRouteId] = RouteEntity(
                    id = motionRouteId,
                    teamId = row.mr_teamId,
                    teamUnit = row.mr_teamUnit,
                    name = row.mr_name,
                    code = row.mr_code,
                    steps = row.mr_steps,
                    endType = row.mr_endType,
                    isUserRoute = row.mr_isUserRoute,
                    createdAt = row.mr_createdAt,
                    updatedAt = row.mr_updatedAt,
                    state = row.mr_state,
                )
            }
        }

        // Create formation entity once per play and formation
        if (!formationMap.containsKey(Pair(playId, formationId))) {
            // Filled unconditionally, so the later lookups for this key on this row find an
            // entity. teamId and teamUnit come from the play's columns here, whereas toEntity
            // takes them from the formation's own columns.
            formationMap[Pair(playId, formationId)] = FormationEntity(
                id = formationId,
                teamId = row.p_teamId,
                teamUnit = row.p_teamUnit,
                name = row.f_name,
                isTemplate = row.f_isTemplate,
                middleLine = row.f_middleLine.toFloat(),
                players = mutableListOf(),
                createdAt = row.f_createdAt,
                updatedAt = row.f_updatedAt,
                state = row.f_state
            )
        }

        // Create opposing formation if it exists and all required fields are present
        if (row.of_id != null && row.of_name != null && row.of_isTemplate != null && 
            row.of_middleLine != null && row.of_createdAt != null && row.of_updatedAt != null && row.of_state != null) {
            // Created only once per play and opposing formation id. Later rows for the same pair
            // skip this step and only reach the player block below, which appends to this entity's
            // list.
            if (!opFormationMap.containsKey(Pair(playId, row.of_id))) {
                opFormationMap[Pair(playId, row.of_id)] = FormationEntity(
                    id = row.of_id,
                    teamId = row.p_teamId,
                    teamUnit = row.p_teamUnit,
                    name = row.of_name,
                    isTemplate = row.of_isTemplate,
                    middleLine = row.of_middleLine.toFloat(),
                    players = mutableListOf(),
                    createdAt = row.of_createdAt,
                    updatedAt = row.of_updatedAt,
                    state = row.of_state
                )
            }
            
            // Add opposing player if all required fields are present
            if (row.opl_id != null && row.opl_tag != null && row.opl_color != null && 
                row.opl_x != null && row.opl_y != null && row.opl_shape != null) {
                // Opposing players carry no routes and are added once per formation, matched by
                // id. The == false test is true only when the formation is in the map and has no
                // player with this id. A missing formation yields null, and null == false is
                // false, so the add is skipped.
                if (opFormationMap[Pair(playId, row.of_id)]?.players?.any { it.id == row.opl_id } == false) {
                    opFormationMap[Pair(playId, row.of_id)]?.players?.add(
                        FormationPlayerEntity(
                            id = row.opl_id,
                            tag = row.opl_tag,
                            color = row.opl_color.toInt(),
                            routeColor = row.opl_routeColor?.toInt(),
                            x = row.opl_x.toFloat(),
                            y = row.opl_y.toFloat(),
                            shape = row.opl_shape,
                            route = null,
                            alternativeRoute = null,
                            motionRoute = null,
                        )
                    )
                }
            }
        }
        
        // Create play entity once per play
        formationMap[Pair(playId, formationId)]?.let { formation ->
            val opFormation = row.of_id?.let { opFormationMap[Pair(playId, it)] }
            // The play is built only from its first row, so its scalar fields, snap_yard and
            // opFormation all come from that row. If that first row has no opposing formation,
            // opFormation stays null even when later rows carry one. Its formation is the entity
            // held in formationMap for this play, and later rows keep adding players to that
            // entity's list.
            if (!playFormationMap.containsKey(playId)) {
                playFormationMap[playId] = PlayEntity(
                    id = playId,
                    teamId = row.p_teamId,
                    teamUnit = row.p_teamUnit,
                    name = row.p_name,
                    code = row.p_code,
                    formation = formation,
                    opFormation = opFormation,
                    categories = mutableListOf(),
                    footballs = mutableListOf(),
                    lines = mutableListOf(),
                    shapes = mutableListOf(),
                    snap_yard = row.snap_yard.toInt(),
                    createdAt = row.p_createdAt,
                    updatedAt = row.p_updatedAt,
                    state = row.p_state,
                    notesJson = row.p_notesJson,
                    description = row.p_description,
                )
            }
        }

        // Add player to formation if it's not already there
        if (formationMap[Pair(playId, formationId)]?.players?.any { it.id == row.pl_id } == false) {
            // A player is added once per formation, on the first row that carries its id, and its
            // three routes are looked up with that row's route ids. Later rows repeating the same
            // player with other route values do not change it. Because routes are stored earlier
            // in the same pass, a player whose route first appears on this row still gets it.
            formationMap[Pair(playId, formationId)]?.players?.add(
                FormationPlayerEntity(
                    id = row.pl_id,
                    tag = row.pl_tag,
                    color = row.pl_color.toInt(),
                    routeColor = row.pl_routeColor?.toInt(),
                    x = row.pl_x.toFloat(),
                    y = row.pl_y.toFloat(),
                    shape = row.pl_shape,
                    route = routeMap[routeId],
                    alternativeRoute = routeMap[alternativeRouteId],
                    motionRoute = routeMap[motionRouteId],
                )
            )
        }

        // Add category if it's not already there and all required fields are present
        if (row.c_id != null && row.c_name != null && row.c_teamId != null && row.c_teamUnit != null && 
            row.c_createdAt != null && row.c_updatedAt != null && row.c_state != null) {
            // Categories attach to the play built above. c_index is also required, but it is
            // checked here, next to the duplicate test, rather than with the other fields. index
            // is converted with toInt and the timestamps with toLong to fit CategoryEntity.
            if (playFormationMap[playId]?.categories?.any { it.id == row.c_id } == false && row.c_index != null) {
                playFormationMap[playId]?.categories?.add(
                    CategoryEntity(
                        id = row.c_id,
                        teamId = row.c_teamId,
                        teamUnit = row.c_teamUnit,
                        name = row.c_name,
                        color = row.c_color?.toInt(),
                        index = row.c_index.toInt(),
                        createdAt = row.c_createdAt.toLong(),
                        updatedAt = row.c_updatedAt.toLong(),
                        state = row.c_state,
                    )
                )
            }
        }

        // Add football if it's not already there and all required fields are present
        if (row.pf_id != null && row.pf_x != null && row.pf_y != null) {
            // Footballs need only id and coordinates. Color and both route steps and end type
            // pairs may be null and are passed through as given.
            if (playFormationMap[playId]?.footballs?.any { it.id == row.pf_id } == false) {
                playFormationMap[playId]?.footballs?.add(
                    FootballEntity(
                        id = row.pf_id,
                        color = row.pf_color?.toInt(),
                        x = row.pf_x.toFloat(),
                        y = row.pf_y.toFloat(),
                        routeSteps = row.pf_route_steps,
                        routeEndType = row.pf_route_end_type,
                        altRouteSteps = row.pf_alt_route_steps,
                        altRouteEndType = row.pf_alt_route_end_type,
                    )
                )
            }
        }

        // Add line if it's not already there and all required fields are present
        if (row.ln_id != null && row.ln_color != null && row.ln_positions != null) {
            // The positions column is turned into points with stringToPoints. Each line is kept
            // once per play, matched by id.
            if (playFormationMap[playId]?.lines?.any { it.id == row.ln_id } == false) {
                playFormationMap[playId]?.lines?.add(
                    LineEntity(
                        id = row.ln_id,
                        color = row.ln_color.toInt(),
                        lineAndArrowPositions = stringToPoints(row.ln_positions),
                    )
                )
            }
        }

        // Add shape if it's not already there and all required fields are present
        if (row.sh_id != null && row.sh_type != null && row.sh_color != null) {
            // Only id, type and color are required. Each geometry field stays null when its column
            // is null, so which of point, radius, width and height are set depends on the row.
            if (playFormationMap[playId]?.shapes?.any { it.id == row.sh_id } == false) {
                playFormationMap[playId]?.shapes?.add(
                    ShapeEntity(
                        id = row.sh_id,
                        color = row.sh_color.toInt(),
                        type = row.sh_type,
                        pointX = row.sh_point_X?.toFloat(),
                        pointY = row.sh_point_Y?.toFloat(),
                        radius = row.sh_radius?.toFloat(),
                        width = row.sh_width?.toFloat(),
                        height = row.sh_height?.toFloat(),
                    )
                )
            }
        }
    }
    // Copies the map values into a new list. The formations and child lists nested inside are the
    // mutable objects filled during the loop.
    return playFormationMap.values.toList()
}


/**
 * Applies the same folding to SelectPlay rows, with the same maps, step order and duplicate rules
 * as selectToEntity. The one difference is that the main formation takes teamId and teamUnit from
 * its own columns. It returns one entry per distinct play id, in first-seen order, and an empty
 * list for empty input.
 */
fun List<SelectPlay>.toEntity(): List<PlayEntity> {
    // Per-call state, as in selectToEntity: plays by id, formations and opposing formations by
    // play id paired with formation id, and routes by route id.
    val playFormationMap = mutableMapOf<String?, PlayEntity>()
    val formationMap = mutableMapOf<Pair<String?, String?>, FormationEntity>()
    val opFormationMap = mutableMapOf<Pair<String?, String?>, FormationEntity>()
    val routeMap = mutableMapOf<String?, RouteEntity>()
    for (row in this) {
        val playId = row.p_id
        val formationId = row.f_id
        val routeId = row.r_id
        val alternativeRouteId = row.ar_id
        val motionRouteId = row.mr_id

        // Populate routeMap with null filtering
        if (routeId != null && row.r_teamId != null && row.r_teamUnit != null && row.r_name != null
            && row.r_isUserRoute != null && row.r_endType != null && row.r_createdAt != null
            && row.r_updatedAt != null && row.r_state != null
        ) {
            // As above, a route is stored only when every required column is set, and the first
            // stored version of an id wins across all three route column groups.
            if (!routeMap.containsKey(routeId)) {
                routeMap[routeId] = RouteEntity(
                    id = routeId,
                    teamId = row.r_teamId,
                    teamUnit = row.r_teamUnit,
                    name = row.r_name,
                    code = row.r_code,
                    steps = row.r_steps,
                    endType = row.r_endType,
                    isUserRoute = row.r_isUserRoute,
                    createdAt = row.r_createdAt,
                    updatedAt = row.r_updatedAt,
                    state = row.r_state,
                )
            }
        }

        // Populate alternative routes with null filtering
        if (alternativeRouteId != null && row.ar_teamId != null && row.ar_teamUnit != null && row.ar_name != null
            && row.ar_isUserRoute != null && row.ar_endType != null && row.ar_createdAt != null
            && row.ar_updatedAt != null && row.ar_state != null
        ) {
            // Alternative routes go into the same routeMap, so an id already stored as a main or
            // motion route is reused.
            if (!routeMap.containsKey(alternativeRouteId)) {
                routeMap[alternativeRouteId] = RouteEntity(
                    id = alternativeRouteId,
                    teamId = row.ar_teamId,
                    teamUnit = row.ar_teamUnit,
                    name = row.ar_name,
                    code = row.ar_code,
                    steps = row.ar_steps,
                    endType = row.ar_endType,
                    isUserRoute = row.ar_isUserRoute,
                    createdAt = row.ar_createdAt,
                    updatedAt = row.ar_updatedAt,
                    state = row.ar_state,
                )
            }
        }

        // Populate motion routes with null filtering
        if (motionRouteId != null && row.mr_teamId != null && row.mr_teamUnit != null && row.mr_name != null
            && row.mr_isUserRoute != null && row.mr_endType != null && row.mr_createdAt != null
            && row.mr_updatedAt != null && row.mr_state != null
        ) {
            // Motion routes are stored under the same rules, and before the player block so its
            // lookup can find them.
            if (!routeMap.containsKey(motionRouteId)) {
                routeMap[motionRouteId] = RouteEntity(
                    id = motionRouteId,
                    teamId = row.mr_teamId,
                    teamUnit = row.mr_teamUnit,
                    name = row.mr_name,
                    code = row.mr_code,
                    steps = row.mr_steps,
                    endType = row.mr_endType,
                    isUserRoute = row.mr_isUserRoute,
                    createdAt = row.mr_createdAt,
                    updatedAt = row.mr_updatedAt,
                    state = row.mr_state,
                )
            }
        }

        // Create formation entity once per play and formation
        if (!formationMap.containsKey(Pair(playId, formationId))) {
            // Unlike selectToEntity, teamId and teamUnit are read from the formation's own columns
            // here. The opposing formation below still uses the play's columns.
            formationMap[Pair(playId, formationId)] = FormationEntity(
                id = formationId,
                teamId = row.f_teamId,
                teamUnit = row.f_teamUnit,
                name = row.f_name,
                isTemplate = row.f_isTemplate,
                middleLine = row.f_middleLine.toFloat(),
                players = mutableListOf(),
                createdAt = row.f_createdAt,
                updatedAt = row.f_updatedAt,
                state = row.f_state
            )
        }

        // Create opposing formation if it exists and all required fields are present
        if (row.of_id != null && row.of_name != null && row.of_isTemplate != null && 
            row.of_middleLine != null && row.of_createdAt != null && row.of_updatedAt != null && row.of_state != null) {
            // Creates one opposing formation per play id and opposing id. Later rows for that pair
            // only add players to it.
            if (!opFormationMap.containsKey(Pair(playId, row.of_id))) {
                opFormationMap[Pair(playId, row.of_id)] = FormationEntity(
                    id = row.of_id,
                    teamId = row.p_teamId,
                    teamUnit = row.p_teamUnit,
                    name = row.of_name,
                    isTemplate = row.of_isTemplate,
                    middleLine = row.of_middleLine.toFloat(),
                    players = mutableListOf(),
                    createdAt = row.of_createdAt,
                    updatedAt = row.of_updatedAt,
                    state = row.of_state
                )
            }
            
            // Add opposing player if all required fields are present
            if (row.opl_id != null && row.opl_tag != null && row.opl_color != null && 
                row.opl_x != null && row.opl_y != null && row.opl_shape != null) {
                // Uses the same == false idiom: true only when the opposing formation exists and
                // has no player with this id.
                if (opFormationMap[Pair(playId, row.of_id)]?.players?.any { it.id == row.opl_id } == false) {
                    opFormationMap[Pair(playId, row.of_id)]?.players?.add(
                        FormationPlayerEntity(
                            id = row.opl_id,
                            tag = row.opl_tag,
                            color = row.opl_color.toInt(),
                            routeColor = row.opl_routeColor?.toInt(),
                            x = row.opl_x.toFloat(),
                            y = row.opl_y.toFloat(),
                            shape = row.opl_shape,
                            route = null,
                            alternativeRoute = null,
                            motionRoute = null,
                        )
                    )
                }
            }
        }
        
        // Create play entity once per play
        formationMap[Pair(playId, formationId)]?.let { formation ->
            val opFormation = row.of_id?.let { opFormationMap[Pair(playId, it)] }
            // The first row of each play fixes its scalar fields and opFormation. Later rows only
            // extend its child lists.
            if (!playFormationMap.containsKey(playId)) {
                playFormationMap[playId] = PlayEntity(
                    id = playId,
                    teamId = row.p_teamId,
                    teamUnit = row.p_teamUnit,
                    name = row.p_name,
                    code = row.p_code,
                    formation = formation,
                    opFormation = opFormation,
                    categories = mutableListOf(),
                    footballs = mutableListOf(),
                    lines = mutableListOf(),
                    shapes = mutableListOf(),
                    snap_yard = row.snap_yard.toInt(),
                    createdAt = row.p_createdAt,
                    updatedAt = row.p_updatedAt,
                    state = row.p_state,
                    notesJson = row.p_notesJson,
                    description = row.p_description,
                )
            }
        }

        // Add player to formation if it's not already there
        if (formationMap[Pair(playId, formationId)]?.players?.any { it.id == row.pl_id } == false) {
            // Route lookups use this row's ids. A null id, or an id whose route failed the null
            // checks above, yields a null route on the player.
            formationMap[Pair(playId, formationId)]?.players?.add(
                FormationPlayerEntity(
                    id = row.pl_id,
                    tag = row.pl_tag,
                    color = row.pl_color.toInt(),
                    routeColor = row.pl_routeColor?.toInt(),
                    x = row.pl_x.toFloat(),
                    y = row.pl_y.toFloat(),
                    shape = row.pl_shape,
                    route = routeMap[routeId],
                    alternativeRoute = routeMap[alternativeRouteId],
                    motionRoute = routeMap[motionRouteId],
                )
            )
        }

        // Add category if it's not already there and all required fields are present
        if (row.c_id != null && row.c_name != null && row.c_teamId != null && row.c_teamUnit != null && 
            row.c_createdAt != null && row.c_updatedAt != null && row.c_state != null) {
            // A category also needs c_index. Duplicates are skipped per play by id, and a play
            // missing from the map makes the test false.
            if (playFormationMap[playId]?.categories?.any { it.id == row.c_id } == false && row.c_index != null) {
                playFormationMap[playId]?.categories?.add(
                    CategoryEntity(
                        id = row.c_id,
                        teamId = row.c_teamId,
                        teamUnit = row.c_teamUnit,
                        name = row.c_name,
                        color = row.c_color?.toInt(),
                        index = row.c_index.toInt(),
                        createdAt = row.c_createdAt.toLong(),
                        updatedAt = row.c_updatedAt.toLong(),
                        state = row.c_state,
                    )
                )
            }
        }

        // Add football if it's not already there and all required fields are present
        if (row.pf_id != null && row.pf_x != null && row.pf_y != null) {
            // Adds each football once per play, matched by id. Nothing is added when the play is
            // not yet in the map.
            if (playFormationMap[playId]?.footballs?.any { it.id == row.pf_id } == false) {
                playFormationMap[playId]?.footballs?.add(
                    FootballEntity(
                        id = row.pf_id,
                        color = row.pf_color?.toInt(),
                        x = row.pf_x.toFloat(),
                        y = row.pf_y.toFloat(),
                        routeSteps = row.pf_route_steps,
                        routeEndType = row.pf_route_end_type,
                        altRouteSteps = row.pf_alt_route_steps,
                        altRouteEndType = row.pf_alt_route_end_type,
                    )
                )
            }
        }

        // Add line if it's not already there and all required fields are present
        if (row.ln_id != null && row.ln_color != null && row.ln_positions != null) {
            // Points are parsed from the positions column. Each line is kept once per play,
            // matched by id.
            if (playFormationMap[playId]?.lines?.any { it.id == row.ln_id } == false) {
                playFormationMap[playId]?.lines?.add(
                    LineEntity(
                        id = row.ln_id,
                        color = row.ln_color.toInt(),
                        lineAndArrowPositions = stringToPoints(row.ln_positions),
                    )
                )
            }
        }

        // Add shape if it's not already there and all required fields are present
        if (row.sh_id != null && row.sh_type != null && row.sh_color != null) {
            // Geometry columns that are null stay null on the shape. Only id, type and color must
            // be present.
            if (playFormationMap[playId]?.shapes?.any { it.id == row.sh_id } == false) {
                playFormationMap[playId]?.shapes?.add(
                    ShapeEntity(
                        id = row.sh_id,
                        color = row.sh_color.toInt(),
                        type = row.sh_type,
                        pointX = row.sh_point_X?.toFloat(),
                        pointY = row.sh_point_Y?.toFloat(),
                        radius = row.sh_radius?.toFloat(),
                        width = row.sh_width?.toFloat(),
                        height = row.sh_height?.toFloat(),
                    )
                )
            }
        }
    }
    // The result holds one PlayEntity per distinct play id, in the order each play first appeared
    // in the rows.
    return playFormationMap.values.toList()
}
