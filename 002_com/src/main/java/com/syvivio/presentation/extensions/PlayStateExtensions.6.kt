package com.syvivio.presentation.extensions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.syvivio.domain.Football
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.RouteType
import com.syvivio.domain.Shape

// Rect and oval swap into each other; a circle becomes the oval bounded by it.
fun MutableState<Play>.updateShapeType(shape: Shape) {
    // The id and selection state carry over, so selection and later lookups still find the shape.
    val newShape = when (shape) {
        is Shape.Rect -> Shape.Oval(
            id = shape.id,
            color = shape.color,
            topLeft = shape.topLeft,
            size = shape.size,
            isSelected = shape.isSelected
        )
        is Shape.Oval -> Shape.Rect(
            id = shape.id,
            color = shape.color,
            topLeft = shape.topLeft,
            size = shape.size,
            isSelected = shape.isSelected
        )
        is Shape.Circle -> Shape.Oval(
            id = shape.id,
            color = shape.color,
            topLeft = Offset(shape.center.x - shape.radius, shape.center.y - shape.radius),
            size = Size(shape.radius * 2, shape.radius * 2),
            isSelected = shape.isSelected
        )
    }
    // Only the shape with a matching id is replaced and list order is kept.
    value = value.copy(
        shapes = value.shapes.map { if (it.id == shape.id) newShape else it }
    )
}

/**
 * Matches by id in both formations, so a player whose id appears on both sides gets the route on
 * both. An unknown id leaves the play's formations unchanged apart from new copies.
 */
fun MutableState<Play>.updatePlayerRoute(player: FormationPlayer, newRoute: Route) {
    val currentPlay = value
    
    // Update in own formation
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map { p ->
            if (p.id == player.id) {
                p.copy(route = newRoute)
            } else p
        }
    )
    
    // Update in opponent formation if it exists
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation.players.map { p ->
            if (p.id == player.id) {
                p.copy(route = newRoute)
            } else p
        }
    )
    
    // A single assignment publishes both formations together; a null opposing formation stays
    // null.
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Same matching as updatePlayerRoute, but only alternativeRoute is replaced.
 */
fun MutableState<Play>.updatePlayerAlternativeRoute(player: FormationPlayer, newRoute: Route) {
    val currentPlay = value

    // Update in own formation
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map { p ->
            if (p.id == player.id) {
                p.copy(alternativeRoute = newRoute)
            } else p
        }
    )
    
    // Update in opponent formation if it exists
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation.players.map { p ->
            if (p.id == player.id) {
                p.copy(alternativeRoute = newRoute)
            } else p
        }
    )

    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

/**
 * Same matching as updatePlayerRoute, but only motionRoute is replaced.
 */
fun MutableState<Play>.updatePlayerMotionRoute(player: FormationPlayer, newRoute: Route) {
    val currentPlay = value
    
    // Update in own formation
    val updatedFormation = currentPlay.formation.copy(
        players = currentPlay.formation.players.map { p ->
            if (p.id == player.id) {
                p.copy(motionRoute = newRoute)
            } else p
        }
    )
    
    // Update in opponent formation if it exists
    val updatedOpposingFormation = currentPlay.opposingFormation?.copy(
        players = currentPlay.opposingFormation.players.map { p ->
            if (p.id == player.id) {
                p.copy(motionRoute = newRoute)
            } else p
        }
    )
    
    value = currentPlay.copy(
        formation = updatedFormation,
        opposingFormation = updatedOpposingFormation
    )
}

fun MutableState<Play>.assignLibraryRoute(
    route: Route,
    routeType: RouteType
): Route {
    // Each selected player and football gets its own toPlayRoute() result instead of one shared
    // conversion.
    val playerUpdates = getSelectedPlayers().map { player ->
        val newRoute = route.toPlayRoute()
        player to newRoute
    }
    val footballUpdates = getSelectedFootballs().map { football ->
        val newRoute = route.toPlayRoute()
        football to newRoute
    }

    // Each update reassigns the state, so later updates build on the play written by earlier ones
    // rather than on a snapshot.
    playerUpdates.forEach { (player, newRoute) ->
        when (routeType) {
            RouteType.REGULAR -> updatePlayerRoute(player, newRoute)
            RouteType.ALTERNATIVE -> updatePlayerAlternativeRoute(player, newRoute)
            RouteType.MOTION -> updatePlayerMotionRoute(player, newRoute)
        }
    }
    footballUpdates.forEach { (football, newRoute) ->
        when (routeType) {
            RouteType.REGULAR -> updateFootballRoute(football, newRoute)
            RouteType.ALTERNATIVE -> updateFootballAlternativeRoute(football, newRoute)
            // Footballs have no motion route, so a MOTION assignment leaves selected footballs
            // unchanged.
            RouteType.MOTION -> Unit
        }
    }

    // Returns the first converted route, players before footballs; with nothing selected it
    // converts the library route once more so callers still get a route.
    return (playerUpdates + footballUpdates).firstOrNull()?.second ?: route.toPlayRoute()
}
