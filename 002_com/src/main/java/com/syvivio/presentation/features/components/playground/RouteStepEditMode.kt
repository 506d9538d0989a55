/*
 * Maps each route step to the editor mode that edits it, and lets a mode state follow the selected
 * step. The caller passes the selected index and the route, and the mode is set from that step's
 * kind.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Route
import com.syvivio.domain.RouteStep
import com.syvivio.presentation.features.routes.RouteEditMode

/**
 * The edit mode that edits a step of this kind.
 */
internal fun RouteStep.toEditMode(): RouteEditMode = when (this) {
    is RouteStep.Cut -> RouteEditMode.Cut
    is RouteStep.SoftCut -> RouteEditMode.SoftCut
    is RouteStep.Delay -> RouteEditMode.Delay
    is RouteStep.RunTarget -> RouteEditMode.RunTarget
    is RouteStep.RunDistance -> RouteEditMode.RunDistance
    is RouteStep.RelativePoint -> RouteEditMode.RelativePoint
    is RouteStep.GlobalPoint -> RouteEditMode.GlobalPoint
}

/**
 * Sets the edit mode to the one of the selected step of [route], RelativePoint with no step.
 */
internal fun MutableState<RouteEditMode>.syncEditModeToSelectedStep(selectedStepIndex: MutableState<Int?>, route: Route?) {
    // A null index, a null route or an index past the end all fall back to RelativePoint. For
    // example, index 5 on a three-step route gets null from getOrNull, so the mode becomes
    // RelativePoint.
    value = selectedStepIndex.value?.let { route?.steps?.getOrNull(it) }?.toEditMode() ?: RouteEditMode.RelativePoint
}
