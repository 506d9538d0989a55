package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.unit.dp

/**
 * This is the layout used before any measurement: no padding or reserved panels, and the panel and
 * tool sizes sit at their minimums.
 */
internal val EmptyPlaygroundLayout = PlaygroundLayout(
    minBottomPaddingDp = 40.dp,
    horizontalPadding = 0.dp,
    bottomPadding = 0.dp,
    reservedRailDp = 0.dp,
    reservedInspectorDp = 0.dp,
    inspectorWidth = 0.dp,
    topBarHeightPx = 0,
    topInsetDp = 0.dp,
    editorBottomPaddingDp = 0.dp,
    routePanelGap = 12.dp,
    routeMarginWidth = 0.dp,
    routeStepsPanelWidth = ROUTE_STEPS_PANEL_MIN_WIDTH,
    routeStepsStartGap = 0.dp,
    floatingToolSize = FLOATING_TOOL_MIN_SIZE,
    floatingToolsTopInset = 0.dp,
    floatingToolsEndInset = 0.dp
)
