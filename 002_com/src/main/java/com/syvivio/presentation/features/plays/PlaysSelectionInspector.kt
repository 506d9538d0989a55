package com.syvivio.presentation.features.plays

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.now
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.SelectionBreakdown
import com.syvivio.presentation.components.SelectionListItem
import com.syvivio.presentation.components.SelectionSummaryPanel
import com.syvivio.presentation.components.countLabel
import com.syvivio.presentation.theme.nxBlue
import com.syvivio.presentation.theme.nxGreen

/**
 * Summary of the selected plays and the bulk actions that apply to them: the action chrome
 * lives in the shared selection panel, and this supplies the plays-specific breakdown and the
 * rows the chosen actions operate on.
 */
@Composable
fun PlaysSelectionSummary(
    plays: List<Play>,
    actions: List<PlaySelectionAction>,
    onAction: (PlaySelectionAction) -> Unit,
    onClear: () -> Unit,
) {
    val offense = plays.count { it.teamUnit == TeamUnit.Offense }
    // Counts everything that is not offense as defense, so the two always sum to plays.size.
    val defense = plays.size - offense
    val admin = plays.count { it.state == State.Admin }
    val archived = plays.count { it.state == State.Archived }
    val summary = plays.size.countLabel("play")
    val rows = plays.map { play ->
        SelectionListItem(
            key = play.id,
            name = play.name,
            code = play.code,
            stripeColor = if (play.teamUnit == TeamUnit.Offense) nxGreen else nxBlue,
        )
    }
    SelectionSummaryPanel(
        summary = summary,
        width = 280.dp,
        actions = actions,
        onAction = onAction,
        rows = rows,
        onClear = onClear,
    ) {
        SelectionBreakdown(offense, defense, admin, archived)
    }
}

/**
 * Checklist for adding the selected plays to playbooks — an [NxAlertDialog] hosting a
 * scrollable list of [PlaybookCheckRow]s. Since a playbook holds one unit, plays only ever
 * join a playbook of their own side.
 */
@Composable
fun AddSelectionToPlaybooksDialog(
    plays: List<Play>,
    playbooks: List<PlayBook>,
    onDismiss: () -> Unit,
    onConfirm: (List<PlayBook>) -> Unit,
) {
    val sides = plays.map { it.teamUnit }.toSet()
    // Only books of a side present in the selection are offered; with an all-offense selection no
    // defense book is listed, so an empty list means no book can take any of these plays.
    val candidates = playbooks.filter { it.teamUnit in sides }
    // Holds playbook ids, not books, so the set stays valid if the playbooks list is rebuilt with
    // new instances.
    var chosen by remember { mutableStateOf<Set<String>>(emptySet()) }

    NxAlertDialog(
        title = "Add ${plays.size.countLabel("play")} to playbooks",
        onDismissRequest = onDismiss,
        confirmButton = {
            PrimaryButton(
                text = "Add",
                onClick = { onConfirm(playbooksWithPlaysAdded(candidates, chosen, plays)) },
                enabled = chosen.isNotEmpty(),
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) },
    ) {
        if (candidates.isEmpty()) {
            Text(
                text = "No playbooks available for these plays.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
        } else {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The side note only matters when the selection mixes units, since a single-side
                // selection already sees only its own books.
                if (sides.size > 1) {
                    Text(
                        text = "Offense plays only join offense playbooks, and defense plays defense ones.",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(bottom = 6.dp),
                    )
                }
                candidates.forEach { playbook ->
                    // A playbook that would gain nothing already holds every matching play.
                    val alreadyAll = playbooksWithPlaysAdded(listOf(playbook), setOf(playbook.id), plays).isEmpty()
                    val isChosen = playbook.id in chosen
                    NxCheckRow(
                        label = playbook.name,
                        checked = alreadyAll || isChosen,
                        enabled = !alreadyAll,
                        onCheckedChange = {
                            chosen = if (isChosen) chosen - playbook.id else chosen + playbook.id
                        },
                    )
                }
            }
        }
    }
}

/**
 * Pure core of the add-to-playbook action: appends each chosen playbook's missing plays from
 * [plays] (skipping plays it already holds and any whose side the playbook doesn't match),
 * stamping the update time only when something was added. Returned playbooks come back in
 * their existing order, minus the untouched ones.
 */
internal fun playbooksWithPlaysAdded(
    playbooks: List<PlayBook>,
    chosenIds: Set<String>,
    plays: List<Play>,
): List<PlayBook> =
    playbooks
        .filter { it.id in chosenIds }
        .mapNotNull { book ->
            val existing = book.plays.map { it.id }.toHashSet()
            // Filters by side per book, so a mixed selection splits cleanly: each book gains only
            // the plays of its own unit, and a book whose side has no missing plays gains nothing.
            val additions = plays.filter { it.teamUnit == book.teamUnit && it.id !in existing }
            // Returning null here drops an unchanged book from the result, so the caller never
            // saves a book whose only difference would be a fresh updatedAt.
            if (additions.isEmpty()) {
                null
            } else {
                // Appends rather than merges, keeping the book's existing play order with new
                // plays at the end in selection order; for example a book holding A, B given
                // selection B, C becomes A, B, C.
                book.copy(plays = book.plays + additions, updatedAt = now())
            }
        }
