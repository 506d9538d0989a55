/*
 * Folds flat query rows into combo entities, where each row carries one combo, possibly one of its
 * players, and up to three routes (main, alternate, motion) for that player. Two extension
 * functions do this with the same logic, one over SelectAllCombos rows and one over SelectCombo
 * rows. Each keeps three maps keyed by id, for combos, players and routes. The routes are built
 * first in every row so the player made from that same row can look them up. Only the combo map is
 * returned, with players appended to each combo's list.
 */
package com.syvivio.datasource.local.combos

import com.syvivio.SelectAllCombos
import com.syvivio.SelectCombo
import com.syvivio.datasource.local.formations.FormationPlayerEntity
import com.syvivio.datasource.local.routes.RouteEntity

/**
 * Returns one ComboEntity per distinct c_id, and an empty input returns an empty list. Example:
 * rows (c1,p1,r1), (c1,p2,r1) and (c2,p1,r2) give c1 with players p1 and p2 sharing one
 * RouteEntity for r1. They also give c2 with no players, because p1 was already recorded.
 */
fun List<SelectAllCombos>.selectToEntity(): List<ComboEntity> {

    // mutableMapOf keeps insertion order, so the returned list follows the order in which each
    // combo id first appears in the rows.
    val combo = mutableMapOf<String, ComboEntity>()
    // This map is keyed across all combos, not per combo, so a player id is turned into an entity
    // and attached only the first time it is seen.
    val players = mutableMapOf<String, FormationPlayerEntity>()
    // Main, alternate and motion routes share this one pool, so a route id reached through any of
    // the three columns resolves to the same RouteEntity object.
    val routes = mutableMapOf<String, RouteEntity>()
    this.forEach { combos ->
        val comboId = combos.c_id
        val playerID = combos.cp_id
        val routeId = combos.r_id
        val altRouteId = combos.ar_id
        val motionRouteId = combos.mr_id

        // Combo columns are non-null on every row; the first row for an id creates the entity and
        // later rows only add players to it.
        if (!combo.containsKey(comboId)) {
            val comboEntity = ComboEntity(
                id = comboId,
                teamId = combos.c_teamId,
                teamUnit = combos.c_teamUnit,
                name = combos.c_name,
                middleLine = combos.c_middleLine.toFloat(),
                players = mutableListOf<FormationPlayerEntity>(),
                createdAt = combos.c_createdAt,
                updatedAt = combos.c_updatedAt,
                state = combos.c_state
            )
            combo[comboId] = comboEntity
        }

        // A route is built only when its id and every required column are present, while code and
        // steps may stay null. If any required column is missing the route is skipped, and a
        // player in this row gets null for it. The first complete row for an id wins, and later
        // rows never overwrite it.
        if (routeId != null &&
            combos.r_teamId != null &&
            combos.r_teamUnit != null &&
            combos.r_name != null &&
            combos.r_isUserRoute != null &&
            combos.r_endType != null &&
            combos.r_createdAt != null &&
            combos.r_updatedAt != null &&
            combos.r_state != null &&
            !routes.containsKey(routeId)
        ) {

            val route = RouteEntity(
                id = routeId,
                teamId = combos.r_teamId!!,
                teamUnit = combos.r_teamUnit!!,
                name = combos.r_name!!,
                routeCode = combos.r_code,
                routeSteps = combos.r_steps,
                endType = combos.r_endType!!,
                isUserRoute = combos.r_isUserRoute!!,
                createdAt = combos.r_createdAt!!,
                updatedAt = combos.r_updatedAt!!,
                state = combos.r_state!!
            )
            routes[routeId] = route
        }

        // The alternate route uses the same check and the shared pool, so an id already created as
        // a main route is not rebuilt here.
        if (altRouteId != null &&
            combos.ar_teamId != null &&
            combos.ar_teamUnit != null &&
            combos.ar_name != null &&
            combos.ar_isUserRoute != null &&
            combos.ar_endType != null &&
            combos.ar_createdAt != null &&
            combos.ar_updatedAt != null &&
            combos.ar_state != null &&
            !routes.containsKey(altRouteId)
        ) {

            val route = RouteEntity(
                id = altRouteId,
                teamId = combos.ar_teamId!!,
                teamUnit = combos.ar_teamUnit!!,
                name = combos.ar_name!!,
                routeCode = combos.ar_code,
                routeSteps = combos.ar_steps,
                endType = combos.ar_endType!!,
                isUserRoute = combos.ar_isUserRoute!!,
                createdAt = combos.ar_createdAt!!,
                updatedAt = combos.ar_updatedAt!!,
                state = combos.ar_state!!
            )
            routes[altRouteId] = route
        }

        // The motion route follows the same rule, and all three route blocks must run before the
        // player block below, which reads from the pool.
        if (motionRouteId != null &&
            combos.mr_teamId != null &&
            combos.mr_teamUnit != null &&
            combos.mr_name != null &&
            combos.mr_isUserRoute != null &&
            combos.mr_endType != null &&
            combos.mr_createdAt != null &&
            combos.mr_updatedAt != null &&
            combos.mr_state != null &&
            !routes.containsKey(motionRouteId)
        ) {

            val route = RouteEntity(
                id = motionRouteId,
                teamId = combos.mr_teamId!!,
                teamUnit = combos.mr_teamUnit!!,
                name = combos.mr_name!!,
                routeCode = combos.mr_code,
                routeSteps = combos.mr_steps,
                endType = combos.mr_endType!!,
                isUserRoute = combos.mr_isUserRoute!!,
                createdAt = combos.mr_createdAt!!,
                updatedAt = combos.mr_updatedAt!!,
                state = combos.mr_state!!
            )
            routes[motionRouteId] = route
        }

        // route color is optional
        if (playerID != null &&
            combos.cp_tag != null &&
            combos.cp_color != null &&
            combos.cp_x != null &&
            combos.cp_y != null &&
            combos.cp_shape != null &&
            !players.containsKey(playerID)
        ) {
            // cp_id is re-read with !! here because the guard above already checked playerID,
            // which holds the same value. Color and coordinates are converted with toInt and
            // toFloat.
            val player = FormationPlayerEntity(
                id = combos.cp_id!!,
                tag = combos.cp_tag!!,
                color = combos.cp_color!!.toInt(),
                backgroundColor = combos.cp_routeColor?.toInt(),
                x = combos.cp_x!!.toFloat(),
                y = combos.cp_y!!.toFloat(),
                shape = combos.cp_shape!!,
                route  = routes[routeId],
                altRoute = routes[altRouteId],
                motionRoute = routes[motionRouteId]
            )
            // ComboEntity exposes players as a read-only List. The add works only because the list
            // was created with mutableListOf when the combo was first seen, so the as? MutableList
            // cast succeeds and the player is appended in row order.
            players[playerID] = player
            // 선수들에 대한 관리
            combo[comboId]?.players.let {
                (it as? MutableList)?.add(player)
            }
        }
    }

    // The player and route maps are local, and their entities live on only as referenced from the
    // returned combos.
    return combo.values.toList()
}

/**
 * This applies the same assembly as selectToEntity to SelectCombo rows. The two bodies are alike
 * line for line, so a change to one mapping rule needs the same change in the other.
 */
fun List<SelectCombo>.toEntity(): List<ComboEntity> {

    // The maps play the same roles as in selectToEntity: combos in first-seen order, players and
    // routes keyed across the whole list.
    val combo = mutableMapOf<String, ComboEntity>()
    val players = mutableMapOf<String, FormationPlayerEntity>()
    val routes = mutableMapOf<String, RouteEntity>()
    this.forEach { combos ->
        val comboId = combos.c_id
        val playerID = combos.cp_id
        val routeId = combos.r_id
        val altRouteId = combos.ar_id
        val motionRouteId = combos.mr_id

        if (!combo.containsKey(comboId)) {
            val comboEntity = ComboEntity(
                id = comboId,
                teamId = combos.c_teamId,
                teamUnit = combos.c_teamUnit,
                name = combos.c_name,
                middleLine = combos.c_middleLine.toFloat(),
                players = mutableListOf<FormationPlayerEntity>(),
                createdAt = combos.c_createdAt,
                updatedAt = combos.c_updatedAt,
                state = combos.c_state
            )
            combo[comboId] = comboEntity
        }

        // Route columns may be null. A route enters the pool only when its id and all required
        // columns are set, and the first such row for that id is kept.
        if (routeId != null &&
            combos.r_teamId != null &&
            combos.r_teamUnit != null &&
            combos.r_name != null &&
            combos.r_isUserRoute != null &&
            combos.r_endType != null &&
            combos.r_createdAt != null &&
            combos.r_updatedAt != null &&
            combos.r_state != null &&
            !routes.containsKey(routeId)
        ) {

            val route = RouteEntity(
                id = routeId,
                teamId = combos.r_teamId!!,
                teamUnit = combos.r_teamUnit!!,
                name = combos.r_name!!,
                routeCode = combos.r_code,
                routeSteps = combos.r_steps,
                endType = combos.r_endType!!,
                isUserRoute = combos.r_isUserRoute!!,
                createdAt = combos.r_createdAt!!,
                updatedAt = combos.r_updatedAt!!,
                state = combos.r_state!!
            )
            routes[routeId] = route
        }

        if (altRouteId != null &&
            combos.ar_teamId != null &&
            combos.ar_teamUnit != null &&
            combos.ar_name != null &&
            combos.ar_isUserRoute != null &&
            combos.ar_endType != null &&
            combos.ar_createdAt != null &&
            combos.ar_updatedAt != null &&
            combos.ar_state != null &&
            !routes.containsKey(altRouteId)
        ) {

            val route = RouteEntity(
                id = altRouteId,
                teamId = combos.ar_teamId!!,
                teamUnit = combos.ar_teamUnit!!,
                name = combos.ar_name!!,
                routeCode = combos.ar_code,
                routeSteps = combos.ar_steps,
                endType = combos.ar_endType!!,
                isUserRoute = combos.ar_isUserRoute!!,
                createdAt = combos.ar_createdAt!!,
                updatedAt = combos.ar_updatedAt!!,
                state = combos.ar_state!!
            )
            routes[altRouteId] = route
        }

        if (motionRouteId != null &&
            combos.mr_teamId != null &&
            combos.mr_teamUnit != null &&
            combos.mr_name != null &&
            combos.mr_isUserRoute != null &&
            combos.mr_endType != null &&
            combos.mr_createdAt != null &&
            combos.mr_updatedAt != null &&
            combos.mr_state != null &&
            !routes.containsKey(motionRouteId)
        ) {

            val route = RouteEntity(
                id = motionRouteId,
                teamId = combos.mr_teamId!!,
                teamUnit = combos.mr_teamUnit!!,
                name = combos.mr_name!!,
                routeCode = combos.mr_code,
                routeSteps = combos.mr_steps,
                endType = combos.mr_endType!!,
                isUserRoute = combos.mr_isUserRoute!!,
                createdAt = combos.mr_createdAt!!,
                updatedAt = combos.mr_updatedAt!!,
                state = combos.mr_state!!
            )
            routes[motionRouteId] = route
        }

        // route color is optional
        if (playerID != null &&
            combos.cp_tag != null &&
            combos.cp_color != null &&
            combos.cp_x != null &&
            combos.cp_y != null &&
            combos.cp_shape != null &&
            !players.containsKey(playerID)
        ) {
            // The player takes whichever of its three routes this row or an earlier row completed,
            // and a missing one is null.
            val player = FormationPlayerEntity(
                id = combos.cp_id!!,
                tag = combos.cp_tag!!,
                color = combos.cp_color!!.toInt(),
                backgroundColor = combos.cp_routeColor?.toInt(),
                x = combos.cp_x!!.toFloat(),
                y = combos.cp_y!!.toFloat(),
                shape = combos.cp_shape!!,
                route  = routes[routeId],
                altRoute = routes[altRouteId],
                motionRoute = routes[motionRouteId]
            )
            // The player is appended through the mutable list created above, and a player id seen
            // earlier under any combo is not added again.
            players[playerID] = player
            // 선수들에 대한 관리
            combo[comboId]?.players.let {
                (it as? MutableList)?.add(player)
            }
        }
    }

    // Combos with no valid player rows are still returned, with an empty players list, since the
    // combo entity is created before any player check.
    return combo.values.toList()
}
