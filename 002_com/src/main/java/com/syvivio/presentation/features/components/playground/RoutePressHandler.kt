/*
 * Turns one press on the route-editing canvas into a change to the route being edited, chosen by
 * the current RouteEditMode. If the optional route-holder callback claims the press, the function
 * only flags that gesture until release and leaves the route alone. Otherwise it converts the tap
 * to a field position and either inserts a point step after the selection or rewrites the step at
 * a working index. It measures from where the steps before that index leave the player, via
 * calculateFinalFieldMomentum. Every editing branch writes a new immutable step list into route,
 * creating a route first when none exists, and then calls onCommit.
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
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

internal suspend fun PressGestureScope.handleRoutePress(
    tapOffset: Offset,
    onRouteHolderPress: ((Offset) -> Boolean)?,
    routeHolderGestureActive: BooleanArray,
    editMode: MutableState<RouteEditMode>,
    team: Team,
    useGrid: State<Boolean>,
    route: MutableState<Route?>,
    selectedStepIndex: MutableState<Int?>,
    onCommit: () -> Unit,
    canvasSize: MutableState<IntSize>,
    liveTeamUnit: State<TeamUnit>,
    liveInitialPosition: State<Offset>,
    liveIsRight: State<Boolean>,
) {
    // A null callback counts as not handled, so the press falls through to the edit-mode branches.
    val routeHolderHandled = onRouteHolderPress?.invoke(tapOffset) ?: false
    if (routeHolderHandled) {
        // Keep the holder gesture flagged until the press is released
        routeHolderGestureActive[0] = true
        // tryAwaitRelease suspends until the pointer is released or the gesture is cancelled, and
        // the finally block clears the flag in both cases, so it cannot stay set.
        try {
            tryAwaitRelease()
        } finally {
            routeHolderGestureActive[0] = false
        }
    } else when (editMode.value) {
        RouteEditMode.GlobalPoint -> {
            var pos = getPositionFromField(
                canvasSize.value, tapOffset, team.footballType
            ) + FIELD_Y_OFFSET_CORRECTION

            // Grid snapping rounds each axis to the nearest half unit, e.g. x = 12.3 gives 12.3 /
            // 0.5 = 24.6, rounds to 25 and becomes 12.5.
            if (useGrid.value) {
                pos = Offset(
                    (pos.x / 0.5f).roundToInt() * 0.5f,
                    (pos.y / 0.5f).roundToInt() * 0.5f
                )
            }

            val newStep = RouteStep.GlobalPoint(0L, point = pos)
            val currentSteps = route.value?.steps?.toMutableList() ?: mutableListOf()
            // Inserts right after the selected step, clamped to the list size, e.g. selection 4
            // with 3 steps gives min(5, 3) = 3, an append. With no selection the step is appended.
            val insertIndex = selectedStepIndex.value?.let {
                min(it + 1, currentSteps.size)
            } ?: currentSteps.size

            currentSteps.add(insertIndex, newStep)
            // Selection moves to the new step, so the next tap inserts after it.
            selectedStepIndex.value = insertIndex

            // A missing route is created from the team id and current unit only at this point,
            // after the step list is built.
            val currentRoute = route.value ?: createRoute(team.id, liveTeamUnit.value)
            route.value = currentRoute.copy(steps = currentSteps.toList())
            onCommit()
        }

        RouteEditMode.RelativePoint -> {
            val currentSteps = route.value?.steps?.toMutableList() ?: mutableListOf()
            val insertIndex = selectedStepIndex.value?.let {
                min(it + 1, currentSteps.size)
            } ?: currentSteps.size

            // Only the steps before the insert index decide the start point, so a point inserted
            // mid-route is relative to where the player is at that position. With no route the
            // start is the live initial position.
            val tempRoute = route.value?.copy(steps = route.value?.steps?.take(insertIndex) ?: emptyList())
            val currentPos = tempRoute?.let { r -> r.calculateFinalFieldMomentum(liveInitialPosition.value, 0f, liveIsRight.value, team.footballType).position }
                ?: liveInitialPosition.value

            var pos = getPositionFromField(
                canvasSize.value, tapOffset, team.footballType
            ) + FIELD_Y_OFFSET_CORRECTION

            if (useGrid.value) {
                pos = Offset(
                    (pos.x / 0.5f).roundToInt() * 0.5f,
                    (pos.y / 0.5f).roundToInt() * 0.5f
                )
            }

            // Offset from the start point to the tap, with x mirrored when liveIsRight, e.g. start
            // (10, 5), tap (13, 7), right side gives (-3, 2).
            val relativeDirection = pos - currentPos
            val relativeVector = Offset(
                relativeDirection.x * (if (liveIsRight.value) -1 else 1),
                relativeDirection.y
            )

            val newStep = RouteStep.RelativePoint(0L, point = relativeVector)
            currentSteps.add(insertIndex, newStep)
            selectedStepIndex.value = insertIndex

            val currentRoute = route.value ?: createRoute(team.id, liveTeamUnit.value)
            route.value = currentRoute.copy(steps = currentSteps.toList())
            onCommit()
        }

        RouteEditMode.Cut -> {
            // The working index is the selection when it is in range, otherwise the last step.
            // With an empty or missing route it is 0, e.g. 3 steps and no selection gives 2, an
            // empty list gives max(0, -1) = 0.
            val workingIndex = selectedStepIndex.value?.takeIf { it < (route.value?.steps?.size ?: 0) }
                ?: max(0, (route.value?.steps?.size ?: 1) - 1)

            // Momentum is taken from the steps before the edited one, so the new cut turns from
            // the heading the player has just before it.
            val tempRoute = route.value?.copy(steps = route.value?.steps?.take(workingIndex) ?: emptyList())
            val currentMomentum = tempRoute?.let { r ->
                r.calculateFinalFieldMomentum(liveInitialPosition.value, 0f, liveIsRight.value, team.footballType)
            } ?: Momentum(
                position = liveInitialPosition.value,
                angle = 0f
            )

            val pos = getPositionFromField(
                canvasSize.value, tapOffset, team.footballType
            ) + FIELD_Y_OFFSET_CORRECTION

            // Angle to the tap with its sign flipped for the left side, made relative to the
            // current heading by subtracting currentMomentum.angle.
            var degree = getAngle(
                currentMomentum.position, pos
            ) * (if (liveIsRight.value) 1 else -1) - currentMomentum.angle

            if (useGrid.value) {
                // Snaps to 5 degree steps, e.g. 37 becomes 7.4, rounds to 7 and gives 35. toInt
                // below truncates toward zero when the grid is off.
                degree = (degree / 5f).roundToInt() * 5f
            }

            val newStep = RouteStep.Cut(0L, degrees = degree.toInt())
            val currentSteps = route.value?.steps?.toMutableList() ?: mutableListOf()

            // Replaces the step at the working index. Appending only happens when the index equals
            // the size, which is the empty-list case.
            if (workingIndex < currentSteps.size) {
                currentSteps[workingIndex] = newStep
            } else {
                currentSteps.add(newStep)
            }

            val currentRoute = route.value ?: createRoute(team.id, liveTeamUnit.value)
            route.value = currentRoute.copy(steps = currentSteps.toList())
            onCommit()
        }

        RouteEditMode.SoftCut -> {
            val workingIndex = selectedStepIndex.value?.takeIf { it < (route.value?.steps?.size ?: 0) }
                ?: max(0, (route.value?.steps?.size ?: 1) - 1)

            val tempRoute = route.value?.copy(steps = route.value?.steps?.take(workingIndex) ?: emptyList())
            val currentMomentum = tempRoute?.let { r ->
                r.calculateFinalFieldMomentum(liveInitialPosition.value, 0f, liveIsRight.value, team.footballType)
            } ?: Momentum(
                position = liveInitialPosition.value,
                angle = 0f
            )

            val pos = getPositionFromField(
                canvasSize.value, tapOffset, team.footballType
            ) + FIELD_Y_OFFSET_CORRECTION

            // The heading passed in is mirrored for the left side in the same way the returned
            // degree is mirrored back below.
            val (radius, degree) = getCurveFromPoint(
                currentMomentum.position,
                currentMomentum.angle * (if (liveIsRight.value) 1 else -1),
                pos
            )

            var normalizedDegree = degree * (if (liveIsRight.value) 1 else -1).toFloat()
            var normalizedRadius = radius.toFloat()

            if (useGrid.value) {
                // The raw degree is snapped to 5 and the side sign applied afterwards, so grid and
                // non-grid paths give the same sign.
                normalizedDegree = (degree / 5f).roundToInt() * (5f * (if (liveIsRight.value) 1 else -1))
                // Radius snapping runs before the minimum below, e.g. a radius of 0.6 snaps to 0.5
                // and is then raised to 1.
                normalizedRadius = (radius / 0.5f).roundToInt() * 0.5f
            }

            // Keep the SoftCut radius at 1 or more
            normalizedRadius = normalizedRadius.coerceAtLeast(1f)

            val newStep = RouteStep.SoftCut(0L, degrees = normalizedDegree.toInt(), yards = normalizedRadius)
            val currentSteps = route.value?.steps?.toMutableList() ?: mutableListOf()

            if (workingIndex < currentSteps.size) {
                currentSteps[workingIndex] = newStep
            } else {
                currentSteps.add(newStep)
            }

            val currentRoute = route.value ?: createRoute(team.id, liveTeamUnit.value)
            route.value = currentRoute.copy(steps = currentSteps.toList())
            onCommit()
        }

        RouteEditMode.RunTarget -> {
            val workingIndex = selectedStepIndex.value?.takeIf { it < (route.value?.steps?.size ?: 0) }
                ?: max(0, (route.value?.steps?.size ?: 1) - 1)

            // The existing step is read only to keep its target. Any step type other than
            // RunTarget falls back to RouteTarget.END.
            val currentStep = route.value?.steps?.getOrNull(workingIndex)

            // A probe route is built from the earlier steps plus a zero-yard RunTarget with the
            // same target. Its end point is where the run would stop without any offset, and the
            // tap distance is measured from there.
            val routeWithoutOffset = (route.value ?: createRoute(team.id, liveTeamUnit.value)).copy(
                steps = (route.value?.steps?.take(workingIndex) ?: emptyList()).toMutableList()
                    .apply {
                        add(
                            RouteStep.RunTarget(
                                0L,
                                target = (currentStep as? RouteStep.RunTarget)?.target ?: RouteTarget.END,
                                yards = 0f
                            )
                        )
                    }.toList()
            )

            val finalPositionWithoutOffset = routeWithoutOffset.calculateFinalFieldMomentum(
                liveInitialPosition.value,
                0f,
                liveIsRight.value,
                team.footballType
            ).position

            val pos = getPositionFromField(
                canvasSize.value, tapOffset, team.footballType
            ) + FIELD_Y_OFFSET_CORRECTION

            // The straight-line distance from that end point to the tap is what gets stored.
            var distance = (finalPositionWithoutOffset - pos).run {
                sqrt(x * x + y * y)
            }.coerceAtLeast(0f)

            if (useGrid.value) {
                distance = (distance / 0.5f).roundToInt() * 0.5f
            }

            // The distance is stored negated, e.g. end (20, 10) and tap (23, 14) give 5, stored as
            // -5 yards.
            val newStep = RouteStep.RunTarget(
                0L,
                target = (currentStep as? RouteStep.RunTarget)?.target ?: RouteTarget.END,
                yards = distance * -1
            )

            val currentSteps = route.value?.steps?.toMutableList() ?: mutableListOf()

            if (workingIndex < currentSteps.size) {
                currentSteps[workingIndex] = newStep
            } else {
                currentSteps.add(newStep)
            }

            val currentRoute = route.value ?: createRoute(team.id, liveTeamUnit.value)
            route.value = currentRoute.copy(steps = currentSteps.toList())
            onCommit()
        }

        RouteEditMode.RunDistance -> {
            val workingIndex = selectedStepIndex.value?.takeIf { it < (route.value?.steps?.size ?: 0) }
                ?: max(0, (route.value?.steps?.size ?: 1) - 1)

            val tempRoute = route.value?.copy(steps = route.value?.steps?.take(workingIndex) ?: emptyList())
            // Falls back to the live initial position when there is no route.
            val previousPosition = tempRoute?.let { r ->
                r.calculateFinalFieldMomentum(liveInitialPosition.value, 0f, liveIsRight.value, team.footballType)
            }?.position ?: liveInitialPosition.value

            val pos = getPositionFromField(
                canvasSize.value, tapOffset, team.footballType
            ) + FIELD_Y_OFFSET_CORRECTION

            // The run length is the distance from the previous position to the tap, at least 1
            // before snapping. Snapping can still round 1.1 down to 1.0.
            var distance = (previousPosition - pos).run {
                sqrt(x * x + y * y)
            }.coerceAtLeast(1f)

            if (useGrid.value) {
                distance = (distance / 0.5f).roundToInt() * 0.5f
            }

            val newStep = RouteStep.RunDistance(0L, yards = distance)
            val currentSteps = route.value?.steps?.toMutableList() ?: mutableListOf()

            if (workingIndex < currentSteps.size) {
                currentSteps[workingIndex] = newStep
            } else {
                currentSteps.add(newStep)
            }

            val currentRoute = route.value ?: createRoute(team.id, liveTeamUnit.value)
            route.value = currentRoute.copy(steps = currentSteps.toList())
            onCommit()
        }

        // These modes do not edit on a tap. The press just resets the mode to NoEdit and leaves
        // the route and selection unchanged.
        RouteEditMode.NoEdit, RouteEditMode.Delay, RouteEditMode.MovingPlayer -> {
            editMode.value = RouteEditMode.NoEdit
        }
    }
}
