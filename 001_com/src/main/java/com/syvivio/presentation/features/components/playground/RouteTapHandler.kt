/*
 * Turns a tap on the playground canvas into an edit of the route held in routeState, chosen by the
 * current editMode. The tap is mapped to field coordinates and may be snapped to a grid. Point
 * modes insert a new step after the selected one and move the selection onto it. Cut, SoftCut,
 * RunTarget and RunDistance rewrite the selected step, or the last one, using the position and
 * heading found by replaying the earlier steps from initialPosition at angle 0. Each editing
 * branch stores a fresh step list, creates a route with createRoute when none exists, and then
 * calls onCommit.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.Momentum
import com.syvivio.domain.Route
import com.syvivio.domain.RouteStep
import com.syvivio.domain.RouteTarget
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.calculateFinalFieldMomentum
import com.syvivio.domain.extensions.getAngle
import com.syvivio.domain.extensions.getCurveFromPoint
import com.syvivio.presentation.extensions.getPositionFromField
import com.syvivio.presentation.features.routes.RouteEditMode
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Works only through the passed Compose states, so callers see the result in routeState,
 * selectedStepIndex and editMode; it does not read or change the tap gesture itself.
 */
internal suspend fun PressGestureScope.handleRouteTap(
    editMode: MutableState<RouteEditMode>,
    team: Team,
    useGrid: State<Boolean>,
    routeState: MutableState<Route?>,
    selectedStepIndex: MutableState<Int?>,
    teamUnit: TeamUnit,
    onCommit: () -> Unit,
    initialPosition: Offset,
    isRight: Boolean,
    canvasSize: MutableState<IntSize>,
    tapOffset: Offset,
) {
    when (editMode.value) {
        // These modes leave the route untouched; the tap only sends editing back to NoEdit.
        RouteEditMode.NoEdit, RouteEditMode.Delay, RouteEditMode.MovingPlayer -> {
            editMode.value = RouteEditMode.NoEdit
        }

        RouteEditMode.GlobalPoint -> {
            // The canvas point is converted to field units and shifted by
            // FIELD_Y_OFFSET_CORRECTION before any snapping, so the grid applies to corrected
            // coordinates.
            val positionCalc = getPositionFromField(
                canvasSize.value,
                offset = tapOffset,
                footballType = team.footballType
            ).plus(FIELD_Y_OFFSET_CORRECTION)

            // With the grid on, each coordinate rounds to the nearest 0.5: for example, x 3.26
            // gives 6.52, which rounds to 7 and becomes 3.5, while 3.24 becomes 3.0.
            val normalizedPositionCalc = if (useGrid.value) {
                val step = 0.5f
                Offset(
                    (positionCalc.x / step).roundToInt() * step,
                    (positionCalc.y / step).roundToInt() * step
                )
            } else {
                positionCalc
            }
            val newStep = RouteStep.GlobalPoint(
                0L,
                position = normalizedPositionCalc
            )
            // Works on a copy so the list inside the current route is not changed in place; with
            // no route it starts empty.
            val updatedSteps = routeState.value?.steps?.toMutableList() ?: mutableListOf()

            // Inserts just after the selected step, clamped to the list size: with 3 steps and
            // selection 5, the index becomes min(6, 3) = 3, which appends. With no selection it
            // also appends.
            val insertIndex = selectedStepIndex.value?.let { (it + 1).coerceAtMost(updatedSteps.size) }
                ?: updatedSteps.size

            updatedSteps.add(insertIndex, newStep)
            // Selecting the new step makes the next tap insert after it, so repeated taps build
            // the steps in tap order.
            selectedStepIndex.value = insertIndex

            // A route is created only when none exists yet; otherwise the existing one is copied
            // with the new steps.
            val currentRoute = routeState.value ?: createRoute(team.id, teamUnit)

            routeState.value =  currentRoute.copy(steps = updatedSteps.toList())

            onCommit()
        }

        RouteEditMode.RelativePoint -> {
            val updatedSteps = routeState.value?.steps?.toMutableList() ?: mutableListOf()
            val insertIndex = selectedStepIndex.value?.let { (it + 1).coerceAtMost(updatedSteps.size) }
                ?: updatedSteps.size

            // Replays only the steps before insertIndex to find where the new step starts; with no
            // route it starts at initialPosition.
            val position = routeState.value?.copy(steps = routeState.value?.steps?.take(insertIndex) ?: listOf())
                ?.calculateFinalFieldMomentum(initialPosition, 0f, isRight, footballType = team.footballType)
                ?.position
                ?: initialPosition



            // Stored as the snapped tap position minus that start position, not as an absolute
            // field point.
            val newStep = RouteStep.RelativePoint(
                0L,
                position = getPositionFromField(
                    canvasSize.value,
                    offset = tapOffset,
                    footballType = team.footballType
                ).plus(FIELD_Y_OFFSET_CORRECTION).let {
                    if (useGrid.value) {
                        val step = 0.5f
                        Offset(
                            (it.x / step).roundToInt() * step,
                            (it.y / step).roundToInt() * step
                        )
                    } else {
                        it
                    }
                }.minus(position).let {
                    // When isRight is true, x is negated: start (10,5) and tap (12,6) give (2,1),
                    // which is stored as (-2,1).
                    it.copy(x = it.x * if (isRight) -1 else 1)
                }
            )

            // Same insertion and selection rules as GlobalPoint.
            updatedSteps.add(insertIndex, newStep)
            selectedStepIndex.value = insertIndex

            val currentRoute = routeState.value ?: createRoute(team.id, teamUnit)

            routeState.value =  currentRoute.copy(steps = updatedSteps.toList())

            onCommit()
        }
        RouteEditMode.Cut -> {
            // Targets the selected step if it is within the list, otherwise the last step; an
            // empty or missing route gives 0. For example, 4 steps with selection 7 or null gives
            // 3.
            val insertIndex =
                if (selectedStepIndex.value != null && selectedStepIndex.value!! < routeState.value?.steps?.size ?: 0) {
                    selectedStepIndex.value!!
                } else {
                    maxOf(0, (routeState.value?.steps?.size ?: 0) - 1)
                }
            // The edited step itself is left out, so the momentum is the state just before it.
            val routeBeforeWorking = routeState.value?.copy(steps = routeState.value?.steps?.take(insertIndex) ?: listOf())
            val currentPositionState = routeBeforeWorking?.calculateFinalFieldMomentum(
                initialPosition = initialPosition,
                initialAngle = 0f,
                isLeftToRight = isRight,
                team.footballType
            ) ?: Momentum(initialPosition, 0f)

            val position = getPositionFromField(
                canvasSize.value,
                offset = tapOffset,
                footballType = team.footballType
            ).plus(FIELD_Y_OFFSET_CORRECTION)
            // The angle is relative to the current heading: the absolute angle to the tap, negated
            // when isRight is false, minus the heading. An angle of 30 with isRight false and a
            // heading of 10 gives -40.
            val newAngle = currentPositionState.position.getAngle(position).times(
                if (isRight) 1 else -1
            ).minus(currentPositionState.angle)

            val newStep = RouteStep.Cut(
                0L,
                angle = newAngle.let {
                    // With the grid on, the angle snaps to multiples of 5, so 37.4 gives 7.48,
                    // which rounds to 7 and becomes 35. toInt then drops any fraction toward zero.
                    if (useGrid.value) {
                        val step = 5.0f
                        (it / step).roundToInt() * step
                    } else {
                        it
                    }
                }.toInt()
            )
            val newSteps = routeState.value?.steps?.toMutableList() ?: mutableListOf()
            // Since insertIndex is below the size whenever steps exist, the add branch runs only
            // for an empty list. The selection is not moved in this mode.
            if (insertIndex < newSteps.size) {
                newSteps[insertIndex] = newStep
            } else {
                // Añadir al final si el índice es mayor al tamaño actual
                newSteps.add(newStep)
            }

            val currentRoute = routeState.value ?: createRoute(team.id, teamUnit)

            // A new list is assigned so the state holds a new value, and onCommit runs after it.
            routeState.value =  currentRoute.copy(steps = newSteps.toList())
            onCommit()
        }

        RouteEditMode.SoftCut -> {
            val insertIndex =
                if (selectedStepIndex.value != null && selectedStepIndex.value!! < routeState.value?.steps?.size ?: 0) {
                    selectedStepIndex.value!!
                } else {
                    maxOf(0, (routeState.value?.steps?.size ?: 0) - 1)
                }
            val routeBeforeWorking = routeState.value?.copy(steps = routeState.value?.steps?.take(insertIndex) ?: listOf())
            val currentPositionState = routeBeforeWorking?.calculateFinalFieldMomentum(
                initialPosition = initialPosition,
                initialAngle = 0f,
                isLeftToRight = isRight,
                team.footballType
            ) ?: Momentum(initialPosition, 0f)
            val position = getPositionFromField(
                canvasSize.value,
                offset = tapOffset,
                footballType = team.footballType
            ).plus(FIELD_Y_OFFSET_CORRECTION)
            // The curve starts at the replayed position, with the heading negated when isRight is
            // false, as Cut does. first is used as the radius and second as the angle.
            val  curve = getCurveFromPoint(
                origin = currentPositionState.position,
                initialAngleDegrees = currentPositionState.angle.times(if (isRight) 1 else -1),
                dest = position
            ).let{
                // The angle snaps to 5 with the grid on, and its sign is flipped back when isRight
                // is false.
                it.copy(second = if (useGrid.value) {
                    val step = 5.0f
                    (it.second / step).roundToInt() * step  * if (isRight) 1 else -1
                } else {
                    it.second * if (isRight) 1 else -1
                },
                    first = if (useGrid.value) {
                        val step = 0.5f
                        (it.first / step).roundToInt() * step
                    } else {
                        it.first
                    }.coerceAtLeast(1.toFloat())
                )
            }

            // The angle is truncated to Int; the radius stays a Float.
            val newStep = RouteStep.SoftCut(
                0L,
                angle = curve.second.toInt(),
                radius = curve.first
            )


            // This uses the same replace-or-append rule as Cut, keeping the current selection.
            val newSteps = routeState.value?.steps?.toMutableList() ?: mutableListOf()
            if (insertIndex < newSteps.size) {
                newSteps[insertIndex] = newStep
            } else {
                // Añadir al final si el índice es mayor al tamaño actual
                newSteps.add(newStep)
            }
            val currentRoute = routeState.value ?: createRoute(team.id, teamUnit)

            routeState.value =  currentRoute.copy(steps = newSteps.toList())
            onCommit()
        }

        // Only the offset comes from the tap; the target is carried over from the step at the
        // index when it is a RunTarget, and is END otherwise.
        RouteEditMode.RunTarget -> {
            val insertIndex =
                if (selectedStepIndex.value != null && selectedStepIndex.value!! < routeState.value?.steps?.size ?: 0) {
                    selectedStepIndex.value!!
                } else {
                    maxOf(0, (routeState.value?.steps?.size ?: 0) - 1)
                }
            val currentStep = routeState.value?.steps?.getOrNull(insertIndex)
            // Finds where the run ends with zero offset by replaying the earlier steps plus a
            // RunTarget with offset 0. take(insertIndex) leaves exactly insertIndex steps, so the
            // add appends. With no route, it replays a new route holding only that step.
            val finalPositionWithoutOffset = (routeState.value?.copy(steps = routeState.value
                ?.steps
                ?.take(insertIndex)
                ?.toMutableList()
                ?.apply{
                    add(insertIndex, RouteStep.RunTarget(0L, target = (currentStep as? RouteStep.RunTarget)?.target ?: RouteTarget.END, offset = 0f))
                }
                ?.toList() ?: listOf())
                ?: (routeState.value ?: createRoute(team.id, teamUnit)).copy(steps = listOf<RouteStep>().take(insertIndex)
                    .toMutableList()
                    .apply{
                        add(insertIndex, RouteStep.RunTarget(0L, target = (currentStep as? RouteStep.RunTarget)?.target ?: RouteTarget.END, offset = 0f))
                    }
                    .toList()
                    )
            )
                .calculateFinalFieldMomentum(
                    initialPosition = initialPosition,
                    initialAngle = 0f,
                    isLeftToRight = isRight,
                    team.footballType
                )
                .position
            val position = getPositionFromField(
                canvasSize.value,
                offset = tapOffset,
                footballType = team.footballType
            ).plus(FIELD_Y_OFFSET_CORRECTION)

            // The offset is the straight-line distance from that zero-offset end to the tap: an
            // end of (10,0) and a tap of (13,4) give 5. With the grid on it snaps to 0.5.
            val offset = finalPositionWithoutOffset
                .minus(position)
                .let { sqrt(it.x * it.x + it.y * it.y) }
                .coerceAtLeast(0f)
                .let {
                if (useGrid.value) {
                    val step = 0.5f
                    (it / step).roundToInt() * step
                } else {
                    it
                }
            }

            // The stored offset is the negated distance, so 5 becomes -5.
            val newStep = RouteStep.RunTarget(0L, target = (currentStep as? RouteStep.RunTarget)?.target ?: RouteTarget.END, offset = offset * -1)

            val newSteps = routeState.value?.steps?.toMutableList() ?: mutableListOf()
            if (insertIndex < newSteps.size) {
                newSteps[insertIndex] = newStep
            } else {
                // Añadir al final si el índice es mayor al tamaño actual
                newSteps.add(newStep)
            }
            val currentRoute = routeState.value ?: createRoute(team.id, teamUnit)

            routeState.value =  currentRoute.copy(steps = newSteps.toList())
            onCommit()
        }
        RouteEditMode.RunDistance -> {
            val insertIndex =
                if (selectedStepIndex.value != null && selectedStepIndex.value!! < routeState.value?.steps?.size ?: 0) {
                    selectedStepIndex.value!!
                } else {
                    maxOf(0, (routeState.value?.steps?.size ?: 0) - 1)
                }
            // The start position comes from replaying the steps before the edited one, falling
            // back to initialPosition.
            val currentPosition = routeState.value?.copy(steps = routeState.value?.steps?.take(insertIndex) ?: listOf())
                ?.calculateFinalFieldMomentum(
                    initialPosition = initialPosition,
                    initialAngle = 0f,
                    isLeftToRight = isRight,
                    team.footballType
                )?.position
                ?: initialPosition
            val position = getPositionFromField(
                canvasSize.value,
                offset = tapOffset,
                footballType = team.footballType
            ).plus(FIELD_Y_OFFSET_CORRECTION)

            // The distance is at least 1 before snapping: from (0,0) to (0.3,0.4) the distance is
            // 0.5, raised to 1, then snapped to 1.0.
            val distance = currentPosition
                .minus(position)
                .let { sqrt(it.x * it.x + it.y * it.y) }
                .coerceAtLeast(1f)
                .let {
                    if (useGrid.value) {
                        val step = 0.5f
                        (it / step).roundToInt() * step
                    } else {
                        it
                    }
                }

            val newStep = RouteStep.RunDistance(0L, distance)

            val newSteps = routeState.value?.steps?.toMutableList() ?: mutableListOf()
            // Same replace-or-append rule as the other rewrite modes; the selection stays
            // unchanged.
            if (insertIndex < newSteps.size) {
                newSteps[insertIndex] = newStep
            } else {
                // Añadir al final si el índice es mayor al tamaño actual
                newSteps.add(newStep)
            }

            val currentRoute = routeState.value ?: createRoute(team.id, teamUnit)

            // Stores a new list on the existing route, or on a newly created one, and then
            // commits.
            routeState.value =  currentRoute.copy(steps = newSteps.toList())
            onCommit()

        }
    }
}
