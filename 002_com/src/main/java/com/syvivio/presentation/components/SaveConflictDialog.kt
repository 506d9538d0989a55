/*
 * Shows save conflicts from one or more SaveConflicts sources, either as a review dialog or as a
 * compare sheet, and lets screens close once a save they care about lands. SaveConflictScope
 * publishes its sources through a composition local and mounts one SaveConflictHost per source.
 * Each host collects its source's state and uses a remembered index to choose between
 * SaveConflictDialog and SaveConflictCompareSheet. Keep-mine, load-theirs and cancel are routed
 * back to the same source. DismissAfterSave reads that local and watches each source's completion
 * flow against the revision seen at mount. collectLoadedTeam supplies the optional team that
 * field-based comparisons depend on.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CompareArrows
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.syvivio.domain.Team
import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.now
import com.syvivio.presentation.base.SaveConflictState
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.presentation.theme.LocalNxFontDisplay
import com.syvivio.presentation.theme.LocalNxFontSans
import com.syvivio.presentation.theme.NxAmber
import com.syvivio.presentation.theme.NxElev1
import com.syvivio.presentation.theme.NxText
import com.syvivio.presentation.theme.NxTextDim

import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDateTime

/**
 * Every compare button gets this same tag, so with several comparisons a test finds several nodes
 * carrying it.
 */
const val CONFLICT_COMPARE_BUTTON_TAG = "conflict_compare"

/**
 * Save sources registered by [SaveConflictScope], read by [DismissAfterSave]. Empty outside
 * a [SaveConflictScope].
 */
private val LocalSaveConflicts = compositionLocalOf { emptyList<SaveConflicts>() }

/**
 * Shows the conflict dialog for [conflicts] while it has a pending conflict, or the compare
 * sheet for the comparison the user picked from it.
 */
@Composable
fun SaveConflictHost(conflicts: SaveConflicts, team: Team? = null) {
    val state by conflicts.state.collectAsState()
    // A null state means nothing is pending, and the host then composes nothing at all.
    val current = state ?: return
    val now = now()
    // The filtered list is cached per conflicts, mine, comparesCallSheet and team. A change to any
    // other field of the state keeps the cached list.
    val comparisons = remember(current.conflicts, current.mine, current.comparesCallSheet, team) {
        // Content comparisons that need a field can only be shown with a loaded team.
        current.comparisons.filter {
            !(it is ConflictComparison.Content && it.needsField && team == null)
        }
    }
    // Holds the position in comparisons of the open sheet. It resets to null whenever a new
    // conflicts value arrives, so an old index cannot open an item from a different conflict.
    var comparing by remember(current.conflicts) { mutableStateOf<Int?>(null) }
    // getOrNull turns an index that no longer fits into null, which falls back to the dialog. For
    // example, index 2 in a two-item list gives null.
    val comparison = comparing?.let { comparisons.getOrNull(it) }
    if (comparison != null) {
        // The sheet's close callback only clears comparing, which returns to the dialog.
        // Load-theirs and keep-mine go straight to the source.
        SaveConflictCompareSheet(
            current,
            comparison,
            team,
            conflicts::loadTheirs,
            conflicts::keepMine,
            { comparing = null },
            now,
        )
    } else {
        // onCompare stores the position found by indexOf. Because indexOf matches by equals, two
        // equal comparisons both resolve to the first one.
        SaveConflictDialog(
            state = current,
            onLoadTheirs = conflicts::loadTheirs,
            onKeepMine = conflicts::keepMine,
            onCancel = conflicts::cancel,
            now = now,
            comparisons = comparisons,
            onCompare = { comparing = comparisons.indexOf(it) },
        )
    }
}

/**
 * Conflict dialog: describes what changed elsewhere, offers a compare button per comparison,
 * and lets the user keep their changes, load the other version, or cancel.
 */
@Composable
fun SaveConflictDialog(
    state: SaveConflictState,
    onLoadTheirs: () -> Unit,
    onKeepMine: () -> Unit,
    onCancel: () -> Unit,
    now: LocalDateTime = now(),
    comparisons: List<ConflictComparison> = emptyList(),
    onCompare: (ConflictComparison) -> Unit = {},
) {
    // The texts are derived from the state relative to now. The host passes the same now to the
    // dialog and the sheet, so both describe times alike.
    val copy = state.dialogCopy(now)
    // A back press or an outside tap cancels only while no resolution is running. During
    // resolving, such a dismissal is ignored.
    Dialog(onDismissRequest = { if (!state.resolving) onCancel() }) {
        Surface(
            color = NxElev1,
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, NxAmber),
        ) {
            val scroll = rememberScrollState()
            // The 600dp height cap plus scrolling keeps the action buttons reachable when
            // descriptions run long.
            Column(
                modifier = Modifier
                    .padding(24.dp)
                    .heightIn(max = 600.dp)
                    .verticalScroll(scroll),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    "Changes need your review",
                    color = NxAmber,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LocalNxFontDisplay.current,
                )
                state.notice?.let { noticeText ->
                    Text(noticeText, color = NxAmber, fontFamily = LocalNxFontSans.current)
                }
                copy.descriptions.forEach { line ->
                    Text(line, color = NxText, fontFamily = LocalNxFontSans.current)
                }
                copy.clashes?.let { clashText ->
                    Text(
                        clashText,
                        color = NxText,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = LocalNxFontSans.current,
                    )
                }
                copy.batchNotice?.let { batchText ->
                    Text(batchText, color = NxTextDim, fontFamily = LocalNxFontSans.current)
                }
                copy.footer?.let { footerText ->
                    Text(footerText, color = NxTextDim, fontFamily = LocalNxFontSans.current)
                }
                state.error?.let { errorText ->
                    Text(errorText, color = NxAmber, fontFamily = LocalNxFontSans.current)
                }

                // With exactly one conflict the label is generic. Otherwise it names their
                // version, and a blank name falls back, so a name of "" gives "Compare item".
                comparisons.forEach { comparison ->
                    val label = if (state.conflicts.size == 1) {
                        "Compare versions"
                    } else {
                        "Compare ${comparison.theirs.name.ifBlank { "item" }}"
                    }
                    SecondaryButton(
                        label,
                        { onCompare(comparison) },
                        Modifier.fillMaxWidth().testTag(CONFLICT_COMPARE_BUTTON_TAG),
                        !state.resolving,
                        Icons.AutoMirrored.Filled.CompareArrows,
                    )
                }

                // Both resolving actions need canResolve as well as no running resolution, even
                // the one styled as secondary. Cancel needs only the latter, so it stays usable
                // when canResolve is false.
                val primaryEnabled = !state.resolving && state.canResolve
                val secondaryEnabled = !state.resolving
                // keepMinePrimary decides which action gets the primary style and comes first; the
                // callbacks stay bound to their own labels.
                if (copy.keepMinePrimary) {
                    PrimaryButton(
                        copy.keepMineLabel,
                        onKeepMine,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = primaryEnabled,
                    )
                    SecondaryButton(
                        copy.loadTheirsLabel,
                        onLoadTheirs,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = primaryEnabled,
                    )
                } else {
                    PrimaryButton(
                        copy.loadTheirsLabel,
                        onLoadTheirs,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = primaryEnabled,
                    )
                    SecondaryButton(
                        copy.keepMineLabel,
                        onKeepMine,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = primaryEnabled,
                    )
                }
                SecondaryButton(
                    "Cancel",
                    onCancel,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = secondaryEnabled,
                )
            }
        }
    }
}

/**
 * Hosts the conflict dialogs of [conflicts] for the whole subtree and registers them for
 * [DismissAfterSave].
 */
@Composable
fun SaveConflictScope(vararg conflicts: SaveConflicts, team: Team? = null, content: @Composable () -> Unit) {
    // Providing the local replaces any list from an enclosing scope for this subtree rather than
    // adding to it.
    CompositionLocalProvider(LocalSaveConflicts provides conflicts.toList()) {
        // Hosts are composed before content, once per source, in argument order.
        conflicts.forEach { SaveConflictHost(it, team) }
        content()
    }
}

/**
 * Single-item form; delegates to the list overload.
 */
@Composable
fun DismissAfterSave(item: VersionedContent, onDismiss: () -> Unit) =
    DismissAfterSave(listOf(item), onDismiss)

/**
 * Calls [onDismiss] once a registered save source completes a save that covers one of
 * [items], matched by id and content type. Completions already present when first composed
 * are ignored.
 */
@Composable
fun DismissAfterSave(items: List<VersionedContent>, onDismiss: () -> Unit) {
    // Outside any SaveConflictScope the list is empty, so nothing is watched and onDismiss is
    // never called.
    LocalSaveConflicts.current.forEach { controller ->
        val completion by controller.completion.collectAsState()
        // Revision already settled at mount; only newer completions count.
        val initialRevision = remember(controller) { completion?.revision ?: 0L }
        // The effect restarts whenever the collected completion changes to a different value.
        LaunchedEffect(completion) {
            val settled = completion ?: return@LaunchedEffect
            // For example, with initialRevision 3, a completion at revision 4 whose copies include
            // an item of the same id and class dismisses. Revision 3, null copies, or a matching
            // id on a different class do not.
            val saved = settled.revision > initialRevision &&
                settled.copies?.any { copy ->
                    items.any { item -> item.id == copy.id && item::class == copy::class }
                } == true
            if (saved) onDismiss()
        }
    }
}

/**
 * Only Answer.Success yields a team; any other answer gives null, which hides comparisons that
 * need a field in SaveConflictHost.
 */
@Composable
fun StateFlow<Answer<Team>>.collectLoadedTeam(): Team? {
    val value = collectAsState().value
    return (value as? Answer.Success<Team>)?.data
}
