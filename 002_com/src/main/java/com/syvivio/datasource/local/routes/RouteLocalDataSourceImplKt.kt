/*
 * Converts routes between the domain model and the stored RouteEntity form, in both directions.
 * Route.toEntity stores enums by name, timestamps as UTC epoch milliseconds and the step list as
 * one JSON string of RouteStepEntity, and RouteEntity.toBo reverses each of these. Each step
 * subtype is flattened into one RouteStepEntity tagged by a type string, so the tags written in
 * RouteStep.toEntity must match the ones read in RouteStepEntity.toBo.
 */
@file:JvmName("RouteLocalDataSourceImplKt")

package com.syvivio.datasource.local.routes

import androidx.compose.ui.geometry.Offset
import com.syvivio.domain.Route
import com.syvivio.domain.RouteEndType
import com.syvivio.domain.RouteStep
import com.syvivio.domain.RouteTarget
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.encodeToString
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Both timestamps are read as UTC wall-clock times, the same zone toBo uses, so a round trip keeps
 * them unchanged; for example 1970-01-01T00:00:01 is stored as 1000.
 */
fun Route.toEntity(): RouteEntity {
    return RouteEntity(
        id = id,
        teamId = teamId,
        teamUnit = teamUnit.name,
        name = name,
        code = code,
        isUserRoute = isUserRoute,
        steps = Json.encodeToString(
            steps.map { it.toEntity() }
        ),
        endType = endType.name,
        createdAt = createdAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        updatedAt = updatedAt.toInstant(TimeZone.UTC).toEpochMilliseconds(),
        version = version,
        state = state.name,
    )
}

/**
 * Each subtype fills only the fields it uses alongside its tag; for example a Cut of 45 degrees
 * becomes type "Cut" with degrees 45, and SoftCut is the only subtype that stores both yards and
 * degrees.
 */
fun RouteStep.toEntity(): RouteStepEntity {
    return when (this) {
        is RouteStep.Cut -> RouteStepEntity(
            id = id,
            type = "Cut",
            degrees = this.degrees,
        )

        is RouteStep.Delay -> RouteStepEntity(
            id = id,
            type = "Delay",
            millis = this.millis,
        )

        is RouteStep.GlobalPoint -> RouteStepEntity(
            id = id,
            type = "GlobalPoint",
            pointX = this.point.x,
            pointY = this.point.y,
        )

        is RouteStep.RelativePoint -> RouteStepEntity(
            id = id,
            type = "RelativePoint",
            pointX = this.point.x,
            pointY = this.point.y,
        )

        is RouteStep.RunDistance -> RouteStepEntity(
            id = id,
            type = "RunDistance",
            yards = this.yards,
        )

        is RouteStep.RunTarget -> RouteStepEntity(
            id = id,
            type = "RunTarget",
            yards = this.yards,
            target = this.target.name,
        )

        is RouteStep.SoftCut -> RouteStepEntity(
            id = id,
            type = "SoftCut",
            yards = this.yards,
            degrees = this.degrees,
        )
    }
}

/**
 * Enum names go through valueOf, which throws IllegalArgumentException when a stored name matches
 * no constant; the state is resolved by State.fromName instead.
 */
fun RouteEntity.toBo(): Route {
    return Route(
        id = id,
        teamId = teamId,
        teamUnit = TeamUnit.valueOf(teamUnit),
        name = name,
        code = code,
        isUserRoute = isUserRoute,
        steps = steps?.let {
            // A null steps column gives an empty list, while a string that is not a JSON list of
            // RouteStepEntity makes decoding throw.
            Json.decodeFromString<List<RouteStepEntity>>(it).map { step -> step.toBo() }
        } ?: emptyList(),
        endType = RouteEndType.valueOf(endType),
        createdAt = Instant.fromEpochMilliseconds(createdAt).toLocalDateTime(TimeZone.UTC),
        updatedAt = Instant.fromEpochMilliseconds(updatedAt).toLocalDateTime(TimeZone.UTC),
        version = version,
        state = State.fromName(state)
    )

}

/**
 * Fields a tag needs but the entity lacks fall back to zero, so a Cut stored without degrees reads
 * back as a 0 degree cut.
 */
fun RouteStepEntity.toBo(): RouteStep =
    when (type) {
        "Cut" -> {
            RouteStep.Cut(
                id = id,
                degrees = degrees ?: 0,
            )
        }

        "Delay" -> {
            RouteStep.Delay(
                id = id,
                millis = millis ?: 0,
            )
        }

        "GlobalPoint" -> {
            RouteStep.GlobalPoint(
                id = id,
                point = Offset(pointX ?: 0f, pointY ?: 0f),
            )
        }

        "RelativePoint" -> {
            RouteStep.RelativePoint(
                id = id,
                point = Offset(pointX ?: 0f, pointY ?: 0f),
            )
        }

        "RunDistance" -> {
            RouteStep.RunDistance(
                id = id,
                yards = yards ?: 0f,
            )
        }

        "RunTarget" -> {
            // Missing yards here become -1 rather than 0, unlike in the other step types.
            RouteStep.RunTarget(
                id = id,
                target = RouteTarget.valueOf(target ?: ""),
                yards = yards ?: -1f,
            )
        }

        "SoftCut" -> {
            RouteStep.SoftCut(
                id = id,
                degrees = degrees ?: 0,
                yards = yards ?: 0f,
            )
        }

        // Unknown step types fall back to a zero-length delay
        else -> RouteStep.Delay(
            id = id,
            millis = 0,
        )
    }
