package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.geometry.Offset
import com.syvivio.domain.Route
import com.syvivio.domain.RouteEndType
import com.syvivio.domain.TeamUnit

/**
 * Added to a tapped field position while editing a route. The route overlay covers the same
 * bounds as the field canvas, so no shift is needed.
 */
internal val FIELD_Y_OFFSET_CORRECTION = Offset.Zero

/**
 * An empty play-owned route, the start of a route drawn on the field.
 */
internal fun createRoute(teamId: String, teamUnit: TeamUnit): Route = Route(
    teamId = teamId,
    teamUnit = teamUnit,
    name = "",
    code = null,
    steps = emptyList(),
    endType = RouteEndType.ARROW,
    isUserRoute = false,
)
