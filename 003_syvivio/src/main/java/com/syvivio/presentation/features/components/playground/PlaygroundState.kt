/*
 * Holds a PlaygroundLayout whose paddings, reserved widths and insets are all zero, while menu
 * icon size, route panel gap, steps panel width and floating tool size keep fixed or minimum
 * values.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.unit.dp

internal val EmptyPlaygroundLayout = PlaygroundLayout(
    menuIconSize = 40.dp,
    horizontalPadding = 0.dp,
    bottomPadding = 0.dp,
    reservedRailDp = 0.dp,
    reservedInspectorDp = 0.dp,
    inspectorWidth = 0.dp,
    topBarHeightPx = 0,
    topBarHeightDp = 0.dp,
    bottomAreaHeightDp = 0.dp,
    routePanelGap = 12.dp,
    routeMarginWidth = 0.dp,
    routeStepsPanelWidth = ROUTE_STEPS_PANEL_MIN_WIDTH,
    routeStepsPanelStart = 0.dp,
    floatingToolSize = FLOATING_TOOL_MIN_SIZE,
    floatingToolsTop = 0.dp,
    floatingToolsEndInset = 0.dp
)
