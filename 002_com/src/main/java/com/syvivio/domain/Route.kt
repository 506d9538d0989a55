/*
 * Models a team's route as an ordered list of steps and replays those steps on the field. The data
 * class carries identity, sync and version fields and offers copy helpers and a step-by-step
 * comparison. Two extension functions walk the same steps at the fixed pace
 * playerSpeedMillisPerYard. The final variant adds up position, heading and total milliseconds.
 * The elapsed variant subtracts each step's cost from a time budget and interpolates inside the
 * step where the budget runs out.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset
import com.syvivio.domain.extensions.distanceBetweenTwoPoints
import com.syvivio.domain.extensions.getAngle
import com.syvivio.domain.extensions.getNewPosition
import com.syvivio.domain.extensions.getTargetFinalFieldPosition
import com.syvivio.domain.extensions.normalizeAngle
import com.syvivio.domain.extensions.now
import com.syvivio.domain.extensions.quadraticBezier
import com.syvivio.domain.extensions.quadraticBezierTangent
import com.syvivio.domain.extensions.toDegrees
import com.syvivio.randomUUID
import kotlin.math.atan2
import kotlin.math.roundToInt
import kotlinx.datetime.LocalDateTime

/**
 * Implements Synchronizable and VersionedContent; id and both timestamps default to fresh values
 * at construction.
 */
data class Route(
    override val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    override val name: String,
    val code: String?,
    val steps: List<RouteStep>,
    val endType: RouteEndType,
    val isUserRoute: Boolean,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
    override val version: Int = 0
) : Synchronizable, VersionedContent {
    // The name prefixed with the code, when there is one
    val formattedName: String
        get() {
            // With code "5" and name "Slant" this yields "5. Slant"; a null code gives the bare
            // name.
            return if (code == null) {
                return name
            } else {
                "$code. $name"
            }
        }

    // Creates a copy with a new ID, fresh timestamps and version 0
    fun duplicate(teamId: String? = null, isTemplate: Boolean = false): Route {
        // The copy is shallow: steps, endType, teamUnit, code and state carry over, and the steps
        // list is shared. The name gains a " (copy)" suffix, and a null teamId keeps the current
        // team. isUserRoute stays true only when isTemplate is true and the source was a user
        // route.
        return copy(
            id = randomUUID(),
            teamId = teamId ?: this.teamId,
            name = "${this.name} (copy)",
            isUserRoute = isTemplate && this.isUserRoute,
            createdAt = now(),
            updatedAt = now(),
            version = 0
        )
    }

    // Duplicates the route as a non-user route, keeping the original name
    fun toPlayRoute(teamId: String? = null): Route {
        // Passing false always makes isUserRoute false; the second copy undoes the " (copy)"
        // suffix that duplicate appended.
        return this.duplicate(
            teamId, false
        ).copy(
            name = this.name
        )
    }

    // Checks if the route is almost identical to another,
    // only compares steps and endType
    fun isSameAs(other: Route): Boolean {
        // Steps are compared pairwise in order, so the same steps in another order differ; id,
        // name, code, team and timestamps are ignored. The when has no else branch, so the
        // compiler requires a case for every RouteStep subtype.
        return this.steps.size == other.steps.size &&
                this.endType == other.endType &&
                this.steps.zip(other.steps).all { (local, remote) ->
                    when (local) {
                        is RouteStep.RunDistance -> remote is RouteStep.RunDistance && local.yards == remote.yards
                        is RouteStep.RunTarget -> remote is RouteStep.RunTarget && local.target == remote.target &&
                                local.yards == remote.yards

                        is RouteStep.GlobalPoint -> remote is RouteStep.GlobalPoint && local.point == remote.point
                        is RouteStep.RelativePoint -> remote is RouteStep.RelativePoint && local.point == remote.point
                        is RouteStep.Cut -> remote is RouteStep.Cut && local.degrees == remote.degrees
                        is RouteStep.SoftCut -> remote is RouteStep.SoftCut && local.degrees == remote.degrees &&
                                local.yards == remote.yards

                        is RouteStep.Delay -> remote is RouteStep.Delay && local.millis == remote.millis
                    }
                }
    }
}

/**
 * Pace shared by both replay functions: a 10-yard run costs 1800 ms, and changing it changes every
 * step cost in both.
 */
private const val playerSpeedMillisPerYard = 180f

/**
 * Walks every step once and returns the end position, the normalized heading and the summed
 * milliseconds in timestamp. An empty step list yields startPosition, the normalized initialAngle
 * and 0.
 */
fun Route.calculateFinalFieldMomentum(
    startPosition: Offset,
    initialAngle: Float,
    isRight: Boolean,
    footballType: FootballType,
): Momentum {
    // currentAngle stays in the route's own frame; each move multiplies it by +1 when isRight and
    // -1 otherwise, so the same steps mirror across the field.
    var currentAngle = initialAngle
    var currentPosition = startPosition
    var totalDelay = 0

    steps.forEach { step ->
        when (step) {
            is RouteStep.RunDistance -> {
                // Heading is unchanged; the cost is yards times the pace, rounded, e.g. 5.5 yards
                // gives 990 ms.
                val newAngle = currentAngle * (if (isRight) 1 else -1)
                val newPosition = currentPosition.getNewPosition(
                    newAngle,
                    step.yards,
                )
                val runDelay = (playerSpeedMillisPerYard * step.yards).roundToInt()
                currentPosition = newPosition
                totalDelay += runDelay
            }

            is RouteStep.Cut -> {
                // A cut is not instant: the heading turns by degrees, then the player advances one
                // yard on the new heading for 180 ms.
                currentAngle += step.degrees
                val newPosition =
                    currentPosition.getNewPosition(
                        currentAngle * (if (isRight) 1 else -1),
                        1f,
                    )
                val cutDelay = (playerSpeedMillisPerYard * 1f).roundToInt()
                currentPosition = newPosition
                totalDelay += cutDelay
            }

            is RouteStep.Delay -> {
                // Adds time only; position and heading stay as they are.
                totalDelay += step.millis
            }

            is RouteStep.RunTarget -> {
                val positionBeforeRun = currentPosition
                // The end point comes from getTargetFinalFieldPosition, and the cost comes from
                // the straight-line distance to it. currentAngle is not updated, so later steps
                // keep the heading from before the run.
                val newPosition = getTargetFinalFieldPosition(
                    currentPosition,
                    currentAngle,
                    step.target,
                    step.yards,
                    isRight,
                    footballType,
                )
                val runDistance = distanceBetweenTwoPoints(positionBeforeRun, newPosition)
                val runDelay = (playerSpeedMillisPerYard * runDistance).roundToInt()

                currentPosition = newPosition
                totalDelay += runDelay
            }

            is RouteStep.SoftCut -> {
                val startPos = currentPosition
                // The control point lies yards ahead on the old heading, and the end point lies
                // another yards ahead on the turned heading. Here the player jumps to end; only
                // the elapsed variant samples the curve itself.
                val control = startPos.getNewPosition(
                    currentAngle * (if (isRight) 1 else -1),
                    step.yards,
                )
                currentAngle += step.degrees
                val end = control.getNewPosition(
                    currentAngle * (if (isRight) 1 else -1),
                    step.yards,
                )

                // The cost uses the two control legs, not the curve length: 3 yards gives 6 × 180
                // = 1080 ms.
                val duration = (step.yards * 2 * playerSpeedMillisPerYard).roundToInt()
                currentPosition = end
                totalDelay += duration
            }

            is RouteStep.GlobalPoint -> {
                val point = step.point
                // copy keeps x and y as they are, so the target is the step's absolute field point
                // and is not mirrored by isRight.
                val adjustedPoint = point.copy(
                    x = point.x,
                    y = point.y,
                )
                // The measured field angle is multiplied by the sign, so a later move, which
                // multiplies again, continues along the same line.
                currentAngle =
                    getAngle(currentPosition, adjustedPoint) * (if (isRight) 1 else -1)
                val globalPointDistance = distanceBetweenTwoPoints(currentPosition, adjustedPoint)
                val globalPointDelay =
                    (playerSpeedMillisPerYard * globalPointDistance).roundToInt()
                currentPosition = adjustedPoint
                totalDelay += globalPointDelay
            }

            is RouteStep.RelativePoint -> {
                val startPos = currentPosition
                // Only x is negated for the right side: an offset of (2, 5) becomes (-2, 5) when
                // isRight, then is added to the current position.
                val rotatedPoint = step.point.copy(
                    x = if (isRight) step.point.x * -1 else step.point.x,
                )
                currentPosition = currentPosition.plus(rotatedPoint)
                currentAngle = getAngle(startPos, currentPosition) * (if (isRight) 1 else -1)
                val relativePointDistance = distanceBetweenTwoPoints(startPos, currentPosition)
                val relativePointDelay =
                    (playerSpeedMillisPerYard * relativePointDistance).roundToInt()
                totalDelay += relativePointDelay
            }
        }
    }

    return Momentum(
        position = Offset(currentPosition.x, currentPosition.y),
        angle = normalizeAngle(currentAngle),
        timestamp = totalDelay,
    )
}

/**
 * Replays the same steps as calculateFinalFieldMomentum but stops inside the step that elapsedTime
 * falls in and returns the interpolated position. Step costs must stay identical in both functions
 * or the replay will disagree with the total time. If elapsedTime covers every step, the final
 * position is returned; unlike the final variant, timestamp is not set.
 */
fun Route.calculateElapsedFieldMomentum(
    startPosition: Offset,
    initialAngle: Float,
    isRight: Boolean,
    footballType: FootballType,
    elapsedTime: Int,
): Momentum {
    // remainingTime counts down from elapsedTime. Each step either fits whole, subtracting its
    // cost, or returns a position inside it.
    var currentAngle = initialAngle
    var currentPosition = startPosition
    var remainingTime = elapsedTime

    steps.forEach { step ->
        when (step) {
            is RouteStep.RunDistance -> {
                val newAngle = currentAngle * (if (isRight) 1 else -1)
                val newPosition = currentPosition.getNewPosition(
                    newAngle,
                    step.yards,
                )
                val runDelay = (playerSpeedMillisPerYard * step.yards).roundToInt()

                // The comparison is strict: when remainingTime equals the cost, the step completes
                // and the loop moves on. Partial distance is the time left divided by the pace,
                // e.g. 900 ms left in a 10-yard run (1800 ms) gives 5 yards.
                if (remainingTime < runDelay) {
                    val yardsCovered = remainingTime / playerSpeedMillisPerYard
                    currentPosition = currentPosition.getNewPosition(
                        newAngle,
                        yardsCovered,
                    )
                    return Momentum(
                        position = currentPosition,
                        angle = normalizeAngle(currentAngle),
                    )
                }

                remainingTime -= runDelay
                currentPosition = newPosition
            }

            is RouteStep.Cut -> {
                // The turn is applied before the time check, so a player caught mid-cut is already
                // on the new heading, as in the final variant.
                val cutDelay = (playerSpeedMillisPerYard * 1f).roundToInt()
                currentAngle += step.degrees
                if (remainingTime < cutDelay) {
                    val yardsCovered = remainingTime / playerSpeedMillisPerYard
                    currentPosition =
                        currentPosition.getNewPosition(
                            currentAngle * (if (isRight) 1 else -1),
                            yardsCovered,
                        )
                    return Momentum(
                        position = currentPosition,
                        angle = normalizeAngle(currentAngle),
                    )
                }

                remainingTime -= cutDelay
                currentPosition =
                    currentPosition.getNewPosition(
                        currentAngle * (if (isRight) 1 else -1),
                        1f,
                    )
            }

            is RouteStep.Delay -> {
                // The player waits in place; if time runs out during the delay, the current
                // position and heading are returned.
                if (remainingTime < step.millis) {
                    return Momentum(
                        position = currentPosition,
                        angle = normalizeAngle(currentAngle),
                    )
                }

                remainingTime -= step.millis
            }

            is RouteStep.RunTarget -> {
                val positionBeforeRun = currentPosition
                val newPosition = getTargetFinalFieldPosition(
                    origin = currentPosition,
                    currentAngle = currentAngle,
                    target = step.target,
                    offset = step.yards,
                    isRight = isRight,
                    footballType = footballType,
                )
                val runDistance =
                    distanceBetweenTwoPoints(positionBeforeRun, newPosition)
                // Uses the same cost formula as the final variant, so the two replays agree on
                // when this step ends.
                val runDelay = (playerSpeedMillisPerYard * runDistance).roundToInt()

                if (remainingTime < runDelay) {
                    val yardsCovered = remainingTime / playerSpeedMillisPerYard
                    currentPosition = positionBeforeRun.getNewPosition(
                        currentAngle * (if (isRight) 1 else -1),
                        yardsCovered,
                    )
                    return Momentum(
                        position = currentPosition,
                        angle = normalizeAngle(currentAngle),
                    )
                }

                remainingTime -= runDelay
                currentPosition = newPosition
            }

            is RouteStep.SoftCut -> {
                val startPos = currentPosition
                val control = startPos.getNewPosition(
                    currentAngle * (if (isRight) 1 else -1),
                    step.yards,
                )
                currentAngle += step.degrees
                val end = control.getNewPosition(
                    currentAngle * (if (isRight) 1 else -1),
                    step.yards,
                )
                val duration = (playerSpeedMillisPerYard * step.yards * 2).roundToInt()

                if (remainingTime < duration) {
                    // t is the fraction of the step's time used: 540 ms of a 1080 ms soft cut
                    // gives t = 0.5, and coerceIn keeps it within 0..1.
                    val t = (remainingTime.toFloat() / duration).coerceIn(0f, 1f)
                    currentPosition = quadraticBezier(startPos, control, end, t)
                    val normalAngle = quadraticBezierTangent(startPos, control, end, t)

                    // Heading follows the curve's tangent at the interpolated point
                    currentAngle = atan2(
                        normalAngle.y.toDouble(),
                        normalAngle.x.toDouble(),
                    ).toFloat().toDegrees()

                    return Momentum(
                        position = currentPosition,
                        angle = normalizeAngle(currentAngle),
                    )
                }

                remainingTime -= duration
                currentPosition = end
            }

            is RouteStep.GlobalPoint -> {
                val point = step.point
                val adjustedPoint = point.copy(
                    x = point.x,
                    y = point.y,
                )
                // pointAngle is computed before the check, so both the partial move and the
                // completed step use it. The returned heading is pointAngle rather than
                // currentAngle.
                val pointAngle =
                    getAngle(currentPosition, adjustedPoint) * (if (isRight) 1 else -1)
                val pointDistance =
                    distanceBetweenTwoPoints(currentPosition, adjustedPoint)
                val pointDelay = (playerSpeedMillisPerYard * pointDistance).roundToInt()

                if (remainingTime < pointDelay) {
                    val yardsCovered = remainingTime / playerSpeedMillisPerYard
                    currentPosition =
                        currentPosition.getNewPosition(
                            pointAngle * (if (isRight) 1 else -1),
                            yardsCovered,
                        )
                    return Momentum(
                        position = currentPosition,
                        angle = normalizeAngle(pointAngle),
                    )
                }

                remainingTime -= pointDelay
                currentAngle = pointAngle
                currentPosition = adjustedPoint
            }

            is RouteStep.RelativePoint -> {
                val startPos = currentPosition
                val rotatedPoint = step.point.copy(
                    x = if (isRight) step.point.x * -1 else step.point.x,
                )
                val point = startPos.plus(rotatedPoint)
                val pointAngle =
                    getAngle(startPos, point) * (if (isRight) 1 else -1)

                val pointDistance =
                    distanceBetweenTwoPoints(startPos, point)

                val pointDelay = (playerSpeedMillisPerYard * pointDistance).roundToInt()

                if (remainingTime < pointDelay) {
                    val yardsCovered = remainingTime / playerSpeedMillisPerYard
                    currentPosition =
                        startPos.getNewPosition(
                            pointAngle * (if (isRight) 1 else -1),
                            yardsCovered,
                        )
                    return Momentum(
                        position = currentPosition,
                        angle = normalizeAngle(pointAngle),
                    )
                }

                remainingTime -= pointDelay
                currentAngle = pointAngle
                currentPosition = point
            }
        }
    }

    // Reached when elapsedTime covers all step costs or when steps is empty; with no steps this is
    // startPosition and the normalized initialAngle.
    return Momentum(
        position = currentPosition,
        angle = normalizeAngle(currentAngle),
    )
}
