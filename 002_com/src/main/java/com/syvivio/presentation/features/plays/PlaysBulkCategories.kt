/*
 * Works out which plays change when categories are added to or removed from a selection of plays,
 * and shows the dialog that drives those edits. The dialog asks bulkCategoryCandidates for the
 * chips to offer, keeps the ticked ids in its own state, and on confirm runs the add or remove
 * helper for its mode. It then hands only the changed plays to onConfirm. Chips are grouped by
 * team unit, and side headers appear only when both sides are offered.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.Category
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.now
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.countLabel
import com.syvivio.presentation.theme.LocalNxFontMono

/*
 * Bulk add / bulk remove of categories on plays. Every function here only adds
 * or drops the given categories and never touches any other category a play
 * already holds. An id already present is simply skipped.
 */

/**
 * Adds [categories] to every play in [plays] whose [Play.teamUnit] matches a
 * category's — a play never gains a category of the opposing side. Never
 * strips or replaces anything already held. Plays that gain nothing are left
 * out of the result.
 */
fun playsWithCategoriesAdded(
    plays: List<Play>,
    categories: List<Category>,
): List<Play> = plays.mapNotNull { play ->
    val existingIds = play.categories.mapTo(HashSet()) { it.id }
    // Checking against existingIds is what skips ids already on the play. For example, an offense
    // play holding {a}, given [a(offense), b(offense), c(defense)], gets [b] here and ends with
    // [a, b].
    val compatible = categories.filter { it.teamUnit == play.teamUnit && it.id !in existingIds }
    // Returning null drops the play from mapNotNull's output, so updatedAt is refreshed only on
    // plays that really gained something.
    if (compatible.isEmpty()) {
        null
    } else {
        // The new categories go after the existing ones, so the play's earlier order is kept.
        play.copy(
            categories = play.categories + compatible,
            updatedAt = now(),
        )
    }
}

/**
 * Removes the categories whose ids are in [categoryIds] from every play in
 * [plays], leaving any other category on that play untouched. Plays holding
 * none of [categoryIds] are left out of the result.
 */
fun playsWithCategoriesRemoved(
    plays: List<Play>,
    categoryIds: Set<String>,
): List<Play> = plays.mapNotNull { play ->
    val newCategories = play.categories.filterNot { it.id in categoryIds }
    // filterNot can only drop entries, so an unchanged size means none of the ids were present.
    // For example, a play with [a, b] and ids {c} keeps size 2 and is left out.
    if (newCategories.size == play.categories.size) {
        null
    } else {
        // updatedAt is refreshed only here, on the path where at least one category was removed.
        play.copy(
            categories = newCategories,
            updatedAt = now(),
        )
    }
}

/**
 * The categories the chip picker should offer: in `Add` mode, every category
 * whose `teamUnit` matches at least one of [plays] (a mixed selection offers
 * both sides' chips, and [playsWithCategoriesAdded] keeps each category off
 * plays of the other side); in `Remove` mode, only categories at least one
 * selected play currently carries.
 */
fun bulkCategoryCandidates(
    mode: BulkCategoryMode,
    plays: List<Play>,
    allCategories: List<Category>,
): List<Category> = when (mode) {
    // Candidates keep the order of allCategories in both modes, and that order decides how the
    // chips are laid out.
    BulkCategoryMode.Add -> {
        // A selection holding both offense and defense plays yields both units, so both sides'
        // categories are offered.
        val selectedTeamUnits = plays.mapTo(HashSet()) { it.teamUnit }
        allCategories.filter { it.teamUnit in selectedTeamUnits }
    }
    BulkCategoryMode.Remove -> {
        // The union of the ids carried by any selected play. Filtering allCategories means a
        // carried id with no entry in allCategories is never offered.
        val presentIds = buildSet { plays.forEach { play -> addAll(play.categories.map { it.id }) } }
        allCategories.filter { it.id in presentIds }
    }
}

/**
 * The dialog owns the chip selection. The confirm button stays disabled until at least one chip is
 * ticked, and it reports the result through onConfirm instead of changing the plays itself.
 */
@Composable
fun BulkPlayCategoriesDialog(
    mode: BulkCategoryMode,
    plays: List<Play>,
    allCategories: List<Category>,
    onDismiss: () -> Unit,
    onConfirm: (List<Play>) -> Unit,
) {
    // The candidates are recomputed only when mode, plays or allCategories change, not on every
    // chip toggle.
    val candidates = remember(mode, plays, allCategories) {
        bulkCategoryCandidates(mode, plays, allCategories)
    }
    // More than one distinct teamUnit among the candidates means a mixed list, and only then are
    // the side headers shown.
    val showSideHeaders = candidates.map { it.teamUnit }.toSet().size > 1
    // The remember call has no keys, so the ticked ids start empty when the dialog enters
    // composition and then survive recompositions.
    var selectedIds by remember { mutableStateOf<Set<String>>(emptySet()) }

    val isAdd = mode == BulkCategoryMode.Add
    val title = if (isAdd) "Add categories to ${plays.size.countLabel("play")}"
    else "Remove categories from ${plays.size.countLabel("play")}"
    val confirmLabel = if (isAdd) "Add" else "Remove"

    NxAlertDialog(
        onDismissRequest = onDismiss,
        title = title,
        confirmButton = {
            PrimaryButton(
                text = confirmLabel,
                enabled = selectedIds.isNotEmpty(),
                onClick = {
                    val applied = if (isAdd) {
                        // The selected ids are turned back into Category objects from candidates,
                        // because the add helper needs each category's teamUnit to keep it off
                        // plays of the other side.
                        playsWithCategoriesAdded(plays, candidates.filter { it.id in selectedIds })
                    } else {
                        // Removal matches on id only, so the id set is passed straight through.
                        playsWithCategoriesRemoved(plays, selectedIds)
                    }
                    onConfirm(applied)
                },
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) },
    ) {
        // With no candidates there are no chips to tick, so selectedIds stays empty and confirm
        // stays disabled.
        if (candidates.isEmpty()) {
            Text(
                text = if (isAdd) "No categories available for these plays."
                else "None of these plays has a category.",
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The hint is shown only for a mixed add, where a chip will apply to just part of
                // the selection.
                if (showSideHeaders && isAdd) {
                    Text(
                        text = "Offense categories only go on offense plays, and defense ones on defense plays.",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // groupBy keeps the order in which each teamUnit first appears in candidates.
                candidates.groupBy { it.teamUnit }.forEach { (teamUnit, group) ->
                    if (showSideHeaders) {
                        BulkCategorySideLabel(teamUnit)
                    }
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        group.forEach { category ->
                            val selected = category.id in selectedIds
                            // `selected` is read during composition. Each toggle assigns a new
                            // set, which triggers a recomposition with the updated state.
                            BulkCategoryChip(
                                category = category,
                                selected = selected,
                                onClick = {
                                    selectedIds = if (selected) selectedIds - category.id
                                    else selectedIds + category.id
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Mono-caps "OFFENSE"/"DEFENSE" group header. */
@Composable
private fun BulkCategorySideLabel(teamUnit: TeamUnit) {
    // Any teamUnit other than Offense is labelled as Defense.
    Text(
        text = (if (teamUnit == TeamUnit.Offense) "Offense" else "Defense").uppercase(),
        fontSize = 10.sp,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontFamily = LocalNxFontMono.current,
        letterSpacing = 0.08.sp,
    )
}

/** One multi-select category chip — tap toggles membership in `selectedIds`. */
@Composable
private fun BulkCategoryChip(
    category: Category,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(6.dp)
    // Colour is the only selection cue, because the clickable below has no ripple.
    val containerColor = if (selected) MaterialTheme.colorScheme.surfaceVariant
    else MaterialTheme.colorScheme.surface
    val borderColor = if (selected) MaterialTheme.colorScheme.secondary
    else MaterialTheme.colorScheme.outline
    // The interaction source is remembered so the same one is used across recompositions of this
    // chip.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .clip(shape)
            .background(containerColor)
            .border(1.dp, borderColor, shape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The colour dot is drawn only when the category has a colour. Otherwise the row holds
        // just the name.
        category.color?.let { dotColor ->
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(dotColor),
            )
        }
        Text(
            text = category.name,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            color = if (selected) MaterialTheme.colorScheme.secondary
            else MaterialTheme.colorScheme.onSurface,
            fontFamily = LocalNxFontMono.current,
        )
    }
}
