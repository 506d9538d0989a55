package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Note
import kotlin.math.abs
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.toDuration

/**
 * Minimum gap between two locked-interaction hints.
 */
internal val LOCK_HINT_THROTTLE: Duration = 3.toDuration(DurationUnit.SECONDS)
/**
 * The hint stays visible for as long as the throttle lasts, so a new hint can appear right after
 * the previous one hides.
 */
internal val LOCK_HINT_VISIBLE_FOR: Duration = 3.toDuration(DurationUnit.SECONDS)

/**
 * A layout with every panel collapsed to zero. Only the outer padding, the formation gap and the
 * minimum panel and tool sizes remain.
 */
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
    floatingToolsEndInset = 0.dp,
)

/** Time elapsed from [from] to [to]. */
internal fun timeBetween(from: TimeMark, to: TimeMark): Duration = from.elapsedNow() - to.elapsedNow()

/**
 * The note under [l], or null. A note is hit inside its published bounds or within
 * [touchRadius] of its anchor on both axes; [anchorOf] resolves a note's anchor.
 *
 * Iterates from the end of the list, so the last matching note wins.
 */
internal fun List<Note>.noteAt(
    l: Offset,
    noteBounds: Map<String, Rect>,
    touchRadius: Float,
    anchorOf: (Note) -> Offset,
): Note? = asReversed().firstOrNull { note ->
    val anchor = anchorOf(note)
    // Published bounds are checked first. A note with no bounds entry can still be hit through the
    // square of half-width touchRadius around its anchor.
    noteBounds[note.id]?.contains(l) == true ||
        (abs(anchor.x - l.x) <= touchRadius && abs(anchor.y - l.y) <= touchRadius)
}
