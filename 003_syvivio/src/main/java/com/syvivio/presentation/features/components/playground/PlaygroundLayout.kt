package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/**
 * Holds layout measurements only; marked immutable so Compose can skip recomposing readers when an
 * equal instance is passed. Both a px and a dp top bar height are stored.
 */
@Immutable
data class PlaygroundLayout(
    val menuIconSize: Dp,
    val horizontalPadding: Dp,
    val bottomPadding: Dp,
    val reservedRailDp: Dp,
    val reservedInspectorDp: Dp,
    val inspectorWidth: Dp,
    val topBarHeightPx: Int,
    val topBarHeightDp: Dp,
    val bottomAreaHeightDp: Dp,
    val routePanelGap: Dp,
    val routeMarginWidth: Dp,
    val routeStepsPanelWidth: Dp,
    val routeStepsPanelStart: Dp,
    val floatingToolSize: Dp,
    val floatingToolsTop: Dp,
    val floatingToolsEndInset: Dp,
) {
    // Space left at the end of the route margin once the inspector, padding and gap are taken into account,
    // never smaller than minInset.
    fun routeMarginEndInset(
        toolsEndInset: Dp,
        minInset: Dp = reservedInspectorDp,
    ): Dp = (reservedInspectorDp + horizontalPadding - routePanelGap - toolsEndInset).coerceAtLeast(minInset)

    /**
     * The step dock sits one gap below the floating tool row, e.g. top 16dp, tool 40dp, gap 8dp
     * gives 64dp.
     */
    val routeStepDockTop: Dp
        get() = floatingToolsTop + floatingToolSize + routePanelGap
}
