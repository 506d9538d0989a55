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
    padding = 40.dp,
    topBarHeight = 0.dp,
    topPadding = 0.dp,
    bottomPadding = 0.dp,
    explorerWidth = 0.dp,
    explorerDividerHeight = 0.dp,
    explorerRepeatCols = 0,
    explorerRepeatItemSpacing = 0.dp,
    formationInnerGap = 0.dp,
    formationGap = 12.dp,
    routeStepsColumnWidth = 0.dp,
    routeStepsPanel = ROUTE_STEPS_PANEL_MIN_WIDTH,
    routeStepsSpacerHeight = 0.dp,
    fab = FLOATING_TOOL_MIN_SIZE,
    fabPadding = 0.dp,
    extendedFab = 0.dp,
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
