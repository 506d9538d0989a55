/*
 * Renders a full-window dialog that compares the saved version of a conflicting item ("Theirs")
 * with the user's unsaved edits ("Mine"), then lets the user choose which one to keep. The entry
 * composable measures the available width once, and that single sideBySide decision sets both the
 * body layout and the action-button layout, so panes and buttons switch between wide and narrow
 * together. Each pane branches on the ConflictComparison subtype (content, playbook plays or call
 * sheet) and uses the generic pick helper to choose which side's data it shows. While
 * state.resolving is true, dismissal, Back and both resolve buttons are disabled, and the resolve
 * buttons also need state.canResolve.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.syvivio.domain.Team
import com.syvivio.domain.VersionedContent
import com.syvivio.presentation.base.SaveConflictState
import com.syvivio.presentation.components.history.PlayBookSnapshotPreview
import com.syvivio.presentation.components.history.SnapshotPreview
import com.syvivio.presentation.components.history.toSnapshot
import com.syvivio.presentation.theme.LocalNxFontDisplay
import com.syvivio.presentation.theme.LocalNxFontMono
import com.syvivio.presentation.theme.LocalNxFontSans
import com.syvivio.presentation.theme.NxAmber
import com.syvivio.presentation.theme.NxBg
import com.syvivio.presentation.theme.NxBorder
import com.syvivio.presentation.theme.NxElev1
import com.syvivio.presentation.theme.NxElev3
import com.syvivio.presentation.theme.NxText
import com.syvivio.presentation.theme.NxTextDim
import com.syvivio.presentation.theme.NxTextMute

import kotlinx.datetime.LocalDateTime

/**
 * The save-conflict compare sheet, showing both sides of a [ConflictComparison].
 *
 * Layout adapts to the dialog's width:
 *  - wide enough for two panes (>= [SideBySideMinWidth]) → the panes sit side by side;
 *  - too narrow → a Theirs/Mine toggle above a single pane.
 *
 * The actions follow [SaveConflictCopy]'s labels, with "Back" returning to the list.
 */
@Composable
fun SaveConflictCompareSheet(
    state: SaveConflictState,
    comparison: ConflictComparison,
    team: Team?,
    onLoadTheirs: () -> Unit,
    onKeepMine: () -> Unit,
    onBack: () -> Unit,
    now: LocalDateTime
) {
    // The copy depends on the current time as well as the state, and it supplies the button labels
    // and which resolve action is primary.
    val copy = state.dialogCopy(now)

    // Outside taps and the system back gesture are ignored while resolving, which matches the
    // disabled Back button, so the sheet cannot close partway through a resolution. Turning off
    // the platform default width lets the dialog span the window, so the width check below sees
    // the whole screen.
    Dialog(
        onDismissRequest = { if (!state.resolving) onBack() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            contentAlignment = Alignment.Center
        ) {
            // The padding modifier shrinks the constraints before measurement, so maxWidth is the
            // window width minus 24dp, taken before the sheet's own cap. For example, a 640dp
            // window gives 616dp, which is at least 600, so the panes sit side by side. A 610dp
            // window gives 586dp, so the toggle is used.
            val sideBySide = maxWidth >= SideBySideMinWidth

            // widthIn comes before fillMaxWidth, so the sheet fills the width only up to 1100dp.
            // On wider windows the box's center alignment centres it.
            Surface(
                modifier = Modifier
                    .widthIn(max = SheetMaxWidth)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .testTag(CONFLICT_COMPARE_SHEET_TAG),
                shape = SheetShape,
                color = NxBg,
                contentColor = NxText,
                border = BorderStroke(1.dp, NxAmber)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    CompareHeader(comparison)

                    // The body takes the remaining height so the action row below stays in
                    // view; each pane scrolls on its own.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Both panes take weight 1f, so they split the row's width equally.
                        if (sideBySide) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                ComparePane(CompareSide.Theirs, comparison, team, Modifier.weight(1f))
                                ComparePane(CompareSide.Mine, comparison, team, Modifier.weight(1f))
                            }
                        } else {
                            // One pane at a time behind an explicit toggle. Selection resets to
                            // Theirs whenever the conflict id changes.
                            var side by remember(comparison.conflict.id) { mutableStateOf(CompareSide.Theirs) }
                            // The pane's weight gives it the height left below the toggle, so only
                            // the pane scrolls and the toggle stays fixed.
                            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                                CompareToggle(selected = side, onSelect = { side = it })
                                ComparePane(side, comparison, team, Modifier.weight(1f))
                            }
                        }
                    }

                    // When an error is set, it appears between the body and the actions, in the
                    // same amber as the sheet border.
                    state.error?.let { message ->
                        Text(
                            text = message,
                            color = NxAmber,
                            fontFamily = LocalNxFontSans.current
                        )
                    }

                    // Passing !sideBySide ties the button arrangement to the pane arrangement
                    // chosen above.
                    CompareActions(
                        copy = copy,
                        state = state,
                        onLoadTheirs = onLoadTheirs,
                        onKeepMine = onKeepMine,
                        onBack = onBack,
                        stacked = !sideBySide
                    )
                }
            }
        }
    }
}

@Composable
private fun CompareHeader(comparison: ConflictComparison) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(
            text = "Compare versions",
            color = NxAmber,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = LocalNxFontDisplay.current,
            letterSpacing = (-0.44).sp
        )
        // The subtitle always uses Theirs' name, never Mine's. A blank name falls back to "This
        // item".
        Text(
            text = comparison.theirs.name.ifBlank { "This item" },
            color = NxTextDim,
            fontSize = 14.sp,
            fontFamily = LocalNxFontSans.current
        )
    }
}

/** The narrow-dialog pane selector — a two-pill segmented control. */
@Composable
private fun CompareToggle(
    selected: CompareSide,
    onSelect: (CompareSide) -> Unit
) {
    // A 99dp radius is larger than half the pill's height, so both ends are fully rounded.
    val pill = RoundedCornerShape(99.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(pill)
            .background(NxElev1)
            .border(1.dp, NxBorder, pill)
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The pills appear in CompareSide's declaration order, and each takes an equal share of
        // the width.
        for (side in CompareSide.entries) {
            val active = side == selected
            // Role.Tab together with the selected semantics lets accessibility services treat the
            // pills as tabs and announce which one is active.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(pill)
                    .background(if (active) NxElev3 else NxElev1)
                    .clickable(role = Role.Tab) { onSelect(side) }
                    .semantics { this.selected = active }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = side.label,
                    color = if (active) NxText else NxTextDim,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = LocalNxFontSans.current
                )
            }
        }
    }
}

/**
 * The when is an exhaustive expression over the enum, so a new CompareSide constant will not
 * compile until it gets a label here and a branch in PaneLabel.
 */
private val CompareSide.label: String
    get() = when (this) {
        CompareSide.Theirs -> "Theirs"
        CompareSide.Mine -> "Mine"
    }

/** One side's rendered content — a bordered, scrolling card. */
@Composable
private fun ComparePane(
    side: CompareSide,
    comparison: ConflictComparison,
    team: Team?,
    modifier: Modifier
) {
    // Clipping comes before the border so content stays inside the rounded corners. Padding comes
    // after verticalScroll so it scrolls with the content. In narrow mode one call site serves
    // both sides, so the remembered scroll position is kept when the toggle switches sides.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, NxBorder, RoundedCornerShape(12.dp))
            .testTag(if (side == CompareSide.Theirs) CONFLICT_COMPARE_THEIRS_TAG else CONFLICT_COMPARE_MINE_TAG)
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        PaneLabel(side, comparison)

        when (comparison) {
            is ConflictComparison.Content ->
                ContentPane(item = pick(side, comparison.theirs, comparison.mine), team = team)

            is ConflictComparison.PlayBookPlays -> {
                // The pair swaps with the side. For Theirs, the shown selection is theirs and the
                // comparison selection is mine, and for Mine it is the reverse.
                val (shownSelection, otherSelection) = pick(
                    side,
                    comparison.theirs to comparison.mine,
                    comparison.mine to comparison.theirs
                )
                // Plays from both sides' selections, one per id.
                val catalog = remember(comparison) {
                    (comparison.mine.plays + comparison.theirs.plays).distinctBy { it.id }
                }
                PlayBookSnapshotPreview(
                    snapshot = shownSelection,
                    catalog = catalog,
                    comparisonSelection = otherSelection,
                    showsListHeading = false
                )
            }

            is ConflictComparison.CallSheet -> CallSheetPane(side, comparison)
        }
    }
}

/**
 * This works for any type, so one helper picks whole items, pairs of selections and per-setting
 * strings alike.
 */
private fun <T> pick(side: CompareSide, theirs: T, mine: T): T =
    if (side == CompareSide.Theirs) theirs else mine

@Composable
private fun PaneLabel(side: CompareSide, comparison: ConflictComparison) {
    // For Theirs, a deletion reads "Deleted by …" with no version. Otherwise the text carries the
    // current version, for example "Saved by … · v7" when currentVersion is 7.
    val subtitle = when (side) {
        CompareSide.Theirs -> {
            val who = authorLabel(comparison.conflict)
            if (comparison.conflict.isDeletion) "Deleted by $who"
            else "Saved by $who · v${comparison.conflict.currentVersion}"
        }
        CompareSide.Mine -> "Your unsaved changes"
    }
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // The label is shown uppercased, for example "THEIRS". Theirs is amber, to match the
        // sheet's conflict border, and Mine uses the normal text colour.
        Text(
            text = side.label.uppercase(),
            color = if (side == CompareSide.Theirs) NxAmber else NxText,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = LocalNxFontMono.current,
            letterSpacing = 0.9.sp
        )
        Text(
            text = subtitle,
            color = NxTextMute,
            fontSize = 12.sp,
            fontFamily = LocalNxFontSans.current
        )
    }
}

/** One side of a content comparison, rendered as a snapshot preview. */
@Composable
private fun ContentPane(item: VersionedContent, team: Team?) {
    // The snapshot is rebuilt only when item changes, and it is computed even when team is null
    // and the snapshot goes unused.
    val snapshot = remember(item) { item.toSnapshot() }
    if (team == null) {
        // Without a team there is no preview; show the item's name instead.
        Text(
            text = item.name,
            color = NxText,
            fontFamily = LocalNxFontSans.current
        )
    } else {
        // An empty catalog is passed here, unlike the playbook branch, which supplies its merged
        // play list.
        SnapshotPreview(snapshot = snapshot, team = team, catalog = emptyList())
    }
}

/**
 * The ColumnScope receiver places these texts and rows straight into the pane's scrolling Column.
 * The early return below still leaves the heading in place.
 */
@Composable
private fun ColumnScope.CallSheetPane(
    side: CompareSide,
    comparison: ConflictComparison.CallSheet
) {
    Text(
        text = "Play Call Sheet",
        color = NxText,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = LocalNxFontDisplay.current
    )

    // Both panes get the same empty-state text, because the differences list is shared by the two
    // sides.
    if (comparison.differences.isEmpty()) {
        Text(
            text = "Both call sheets have the same settings.",
            color = NxTextMute,
            fontSize = 13.sp,
            fontFamily = LocalNxFontSans.current
        )
        return
    }

    // The count is the same on both sides, for example "SETTINGS THAT DIFFER · 3" for three
    // differences.
    Text(
        text = "SETTINGS THAT DIFFER · ${comparison.differences.size}",
        color = NxTextMute,
        fontSize = 10.sp,
        fontFamily = LocalNxFontMono.current,
        letterSpacing = 0.8.sp
    )

    // Each row shows the shared setting label on the left. Its weight pushes this side's value to
    // the right edge.
    for (diff in comparison.differences) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(NxElev1)
                .border(1.dp, NxBorder, RoundedCornerShape(10.dp))
                .padding(horizontal = 12.dp, vertical = 9.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = diff.label,
                modifier = Modifier.weight(1f),
                color = NxTextDim,
                fontSize = 13.sp,
                fontFamily = LocalNxFontSans.current
            )
            Text(
                text = pick(side, diff.theirs, diff.mine),
                color = NxText,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = LocalNxFontSans.current
            )
        }
    }
}

@Composable
private fun CompareActions(
    copy: SaveConflictCopy,
    state: SaveConflictState,
    onLoadTheirs: () -> Unit,
    onKeepMine: () -> Unit,
    onBack: () -> Unit,
    stacked: Boolean
) {
    // Resolve buttons need canResolve and no resolution in progress. Back, further down, only
    // needs the second condition.
    val enabled = !state.resolving && state.canResolve

    // Which action is primary comes from the copy; "Back" leaves the compare view.
    val primaryLabel: String
    val primaryAction: () -> Unit
    val secondaryLabel: String
    val secondaryAction: () -> Unit
    // Both branches assign all four values, so the rest of the function does not care which action
    // is primary.
    if (copy.keepMinePrimary) {
        primaryLabel = copy.keepMineLabel
        primaryAction = onKeepMine
        secondaryLabel = copy.loadTheirsLabel
        secondaryAction = onLoadTheirs
    } else {
        primaryLabel = copy.loadTheirsLabel
        primaryAction = onLoadTheirs
        secondaryLabel = copy.keepMineLabel
        secondaryAction = onKeepMine
    }

    // In the narrow stack the primary button is on top and Back is last. In the wide row the order
    // is reversed, and the row's end alignment puts the primary button at the right edge.
    if (stacked) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            PrimaryButton(text = primaryLabel, onClick = primaryAction, enabled = enabled, modifier = Modifier.fillMaxWidth())
            SecondaryButton(text = secondaryLabel, onClick = secondaryAction, enabled = enabled, modifier = Modifier.fillMaxWidth())
            SecondaryButton(text = "Back", onClick = onBack, enabled = !state.resolving, modifier = Modifier.fillMaxWidth())
        }
    } else {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
            verticalAlignment = Alignment.Top
        ) {
            SecondaryButton(text = "Back", onClick = onBack, enabled = !state.resolving)
            SecondaryButton(text = secondaryLabel, onClick = secondaryAction, enabled = enabled)
            PrimaryButton(text = primaryLabel, onClick = primaryAction, enabled = enabled)
        }
    }
}

/** Minimum width for side-by-side panes; narrower dialogs show one toggled pane. */
private val SideBySideMinWidth = 600.dp

/** The widest the sheet grows. */
private val SheetMaxWidth = 1100.dp

/**
 * The shared shape rounds the sheet's corners at 16dp, and the amber border follows it.
 */
private val SheetShape = RoundedCornerShape(16.dp)

/** Test tags for the compare sheet's structure. */
const val CONFLICT_COMPARE_SHEET_TAG: String = "conflict_compare_sheet"
/**
 * ComparePane applies this tag or the Mine tag depending on its side, so tests can find each pane,
 * and in narrow mode only the selected one.
 */
const val CONFLICT_COMPARE_THEIRS_TAG: String = "conflict_compare_theirs"
const val CONFLICT_COMPARE_MINE_TAG: String = "conflict_compare_mine"
