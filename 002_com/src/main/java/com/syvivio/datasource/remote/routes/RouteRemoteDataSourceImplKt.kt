/*
 * Converts routes and their steps between network DTOs and domain objects. Enum fields travel as
 * constant names and timestamps as formatted strings. Each step travels as one flat DTO with a
 * string type tag, and each tag fills only the optional fields it needs.
 */
@file:JvmName("RouteRemoteDataSourceImplKt")

package com.syvivio.datasource.remote.routes

import androidx.compose.ui.geometry.Offset

import com.syvivio.domain.Route
import com.syvivio.domain.RouteStep
import com.syvivio.domain.State
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString

fun RouteDto.toBo(): Route {
    return Route(
        id = id,
        teamId = teamId,
        teamUnit = enumValueOf(teamUnit),
        name = name,
        code = code,
        steps = steps.map(RouteStepDto::toBo),
        endType = enumValueOf(endType),
        isUserRoute = isUserRoute,
        createdAt = createdAt.parseToLocalDateTime(),
        updatedAt = updatedAt.parseToLocalDateTime(),
        state = State.fromName(state),
        version = version,
    )
}

/**
 * Optional fields that are missing get per-type defaults: SoftCut yards becomes 1f and RunTarget
 * yards becomes -1f. For example, a SoftCut with degrees 45 and no yards maps to SoftCut(id, 45,
 * 1f).
 */
fun RouteStepDto.toBo(): RouteStep {
    return when (type) {
        "Delay" -> RouteStep.Delay(id, millis ?: 0)
        "Cut" -> RouteStep.Cut(id, degrees ?: 0)
        "SoftCut" -> RouteStep.SoftCut(id, degrees ?: 0, yards ?: 1f)
        "RunTarget" -> RouteStep.RunTarget(id, enumValueOf(target ?: ""), yards ?: -1f)
        "RunDistance" -> RouteStep.RunDistance(id, yards ?: 0f)
        "RelativePoint" -> RouteStep.RelativePoint(id, Offset(x ?: 0f, y ?: 0f))
        "GlobalPoint" -> RouteStep.GlobalPoint(id, Offset(x ?: 0f, y ?: 0f))
        else -> RouteStep.Delay(id, 0)
    }
}

/**
 * Enum names written here are the strings that toBo reads back with enumValueOf, and the
 * timestamps are the strings it reads back with parseToLocalDateTime.
 */
fun Route.toDto(): RouteDto {
    return RouteDto(
        id = id,
        teamId = teamId,
        teamUnit = teamUnit.name,
        name = name,
        code = code,
        steps = steps.map(RouteStep::toDto),
        isUserRoute = isUserRoute,
        endType = endType.name,
        createdAt = createdAt.toFormattedString(),
        updatedAt = updatedAt.toFormattedString(),
        state = state.name,
        version = version,
    )
}

fun RouteStep.toDto(): RouteStepDto {
    // This when has no else branch, so a new RouteStep subtype will not compile until it gets a
    // branch here. Its tag must match a case in RouteStepDto.toBo, or it is read back as a Delay.
    return when (this) {
        is RouteStep.Delay -> RouteStepDto(id = id, type = "Delay", millis = millis)
        is RouteStep.Cut -> RouteStepDto(id = id, type = "Cut", degrees = degrees)
        is RouteStep.SoftCut -> RouteStepDto(
            id = id,
            type = "SoftCut",
            degrees = degrees,
            yards = yards,
        )

        is RouteStep.RunTarget -> RouteStepDto(
            id = id,
            type = "RunTarget",
            target = target.name,
            yards = yards,
        )

        is RouteStep.RunDistance -> RouteStepDto(id = id, type = "RunDistance", yards = yards)
        is RouteStep.RelativePoint -> RouteStepDto(
            id = id,
            type = "RelativePoint",
            x = point.x,
            y = point.y,
        )

        is RouteStep.GlobalPoint -> RouteStepDto(
            id = id,
            type = "GlobalPoint",
            x = point.x,
            y = point.y,
        )
    }
}
