/*
 * Derives editor flags from the mode and device class, then turns those flags plus measured sizes
 * into a PlaygroundLayout of paddings, panel widths and tool positions. playgroundLayout reads the
 * flags built by playgroundEditorFlags, subtracts the reserved rail and inspector widths first,
 * and derives the route panel and floating tool sizes from the resulting field padding.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvivio.domain.FootballType

internal fun playgroundEditorFlags(
    mode: PlaygroundMode,
    isEditorMode: Boolean,
    isRouteOnlyEditor: Boolean,
    isFormationEditorMode: Boolean,
    isComboEditorMode: Boolean,
    isTablet: Boolean,
    isDesktop: Boolean
): PlaygroundEditorFlags {
    val isWideLayout = isTablet || isDesktop
    val isRouteScreen = mode == PlaygroundMode.ROUTE
    // The rail is reserved only on a tablet or desktop, in editor mode, and outside the route
    // screen.
    val reservesRail = isWideLayout && isEditorMode && !isRouteScreen

    // On a tablet the inspector is reserved only when the rail is not, while on desktop both can
    // be reserved together.
    return PlaygroundEditorFlags(
        isEditorMode = isEditorMode,
        isRouteOnlyEditor = isRouteOnlyEditor,
        isFormationEditorMode = isFormationEditorMode,
        isComboEditorMode = isComboEditorMode,
        isTablet = isTablet,
        isDesktop = isDesktop,
        isWideLayout = isWideLayout,
        reservesRail = reservesRail,
        reservesInspector = isWideLayout && !isRouteScreen && (isDesktop || !reservesRail),
        verticalStepTray = isWideLayout
    )
}

internal fun playgroundLayout(
    flags: PlaygroundEditorFlags,
    mode: PlaygroundMode,
    footballType: FootballType,
    containerWidthDp: Dp?,
    fallbackWidthDp: Dp,
    availableHeightDp: Dp,
    minBottomPaddingDp: Dp,
    topBarHeightPx: Int,
    topInsetDp: Dp,
    editorBottomPaddingDp: Dp
): PlaygroundLayout {
    val inspectorWidth = if (flags.isDesktop) 280.dp else 300.dp
    val reservedInspectorDp = if (flags.reservesInspector) {
        inspectorWidth + 1.dp
    } else {
        0.dp
    }
    // Each reserved side panel takes its width plus one more dp.
    val reservedRailDp = if (flags.reservesRail) 220.dp + 1.dp else 0.dp
    // Pads the field sideways so that at least targetVisibleYards of its width fit the available aspect ratio.
    val horizontalPadding = if (mode != PlaygroundMode.PREVIEW) {
        val effectiveWidth = (containerWidthDp ?: fallbackWidthDp) - reservedInspectorDp - reservedRailDp
        val targetVisibleYards = 40
        // Dp times Int divided by Dp gives a plain Float. Example with fieldWidthYards of 50,
        // height 410dp and effective width 820dp: 400 × 50 / 800 = 25 yards, below 40, so
        // widthNeeded = 400 × 50 / 40 = 500dp and padding = (800 − 500) / 2 = 150dp per side.
        val currentVisibleYards = (availableHeightDp - 10.dp) *
            footballType.fieldWidthYards /
            (effectiveWidth - 20.dp)
        if (currentVisibleYards >= targetVisibleYards) {
            0.dp
        } else {
            val widthNeeded = (availableHeightDp - 10.dp) *
                footballType.fieldWidthYards /
                targetVisibleYards
            (effectiveWidth - 20.dp - widthNeeded) / 2
        }
    } else {
        0.dp
    }
    val routePanelGap = 12.dp
    // Goes negative when the padding is small; the clamps below absorb that.
    val routeMarginWidth = horizontalPadding - (routePanelGap * 2)
    val routeStepsPanelWidth = if (flags.isWideLayout) {
        routeMarginWidth.coerceIn(
            ROUTE_STEPS_PANEL_MIN_WIDTH,
            ROUTE_STEPS_PANEL_MAX_WIDTH
        )
    } else {
        ROUTE_STEPS_PANEL_MIN_WIDTH
    }
    val floatingToolSize = if (flags.isWideLayout) {
        ((routeMarginWidth - FLOATING_TOOL_GAP) / 2).coerceIn(
            FLOATING_TOOL_MIN_SIZE,
            FLOATING_TOOL_MAX_SIZE
        )
    } else {
        FLOATING_TOOL_MIN_SIZE
    }
    val floatingToolsWidth = floatingToolSize * 2 + FLOATING_TOOL_GAP
    // On wide layouts the tool pair ends one gap inside the right margin, never nearer the edge
    // than the inspector plus 10dp.
    val floatingToolsEndInset = if (flags.isWideLayout) {
        (reservedInspectorDp + horizontalPadding - routePanelGap - floatingToolsWidth).coerceAtLeast(
            reservedInspectorDp + 10.dp
        )
    } else {
        reservedInspectorDp + 10.dp
    }
    // Editor mode always wins; otherwise a bottom strip appears only when the side padding is
    // under minBottomPaddingDp, and never in preview.
    val bottomPadding = if (flags.isEditorMode) {
        editorBottomPaddingDp
    } else if (horizontalPadding < minBottomPaddingDp && mode != PlaygroundMode.PREVIEW) {
        minBottomPaddingDp
    } else {
        0.dp
    }
    // Places the steps panel to end one gap before the field, keeping at least one gap from the
    // start edge.
    val routeStepsStartGap = (horizontalPadding - routePanelGap - routeStepsPanelWidth)
        .coerceAtLeast(routePanelGap)

    return PlaygroundLayout(
        menuIconSize = minBottomPaddingDp,
        horizontalPadding = horizontalPadding,
        bottomPadding = bottomPadding,
        reservedRailDp = reservedRailDp,
        reservedInspectorDp = reservedInspectorDp,
        inspectorWidth = inspectorWidth,
        topBarHeightPx = topBarHeightPx,
        topBarHeightDp = topInsetDp,
        bottomAreaHeightDp = editorBottomPaddingDp,
        routePanelGap = routePanelGap,
        routeMarginWidth = routeMarginWidth,
        routeStepsPanelWidth = routeStepsPanelWidth,
        routeStepsPanelStart = routeStepsStartGap,
        floatingToolSize = floatingToolSize,
        floatingToolsTop = topInsetDp + 14.dp,
        floatingToolsEndInset = floatingToolsEndInset
    )
}
