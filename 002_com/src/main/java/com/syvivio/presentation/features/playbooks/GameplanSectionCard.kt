/*
 * Renders the list of editable gameplan sections for a playbook's call sheet.
 * `GameplanSectionsEditor` walks `gameplan.orderedSections`, counts the playbook's plays matching
 * each section, and gives every card its position in that list. `GameplanSectionCard` sends every
 * edit to `PlayCallSheetViewModel` by that index. Field edits rebuild the section with `copy`,
 * while moves, deletes and category toggles go through dedicated view-model calls. The expanded
 * state is read from and written to `GameplanConfigurationUiState`, keyed by `section.editorId`
 * rather than by index. The private composable values hold fixed icon and label content reused by
 * every card.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanSection
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.NxTextField
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Label for the button that clears a section's own blank-note-row setting, so that the gameplan
 * default applies again.
 */
private val blankNoteRowLabel: @Composable RowScope.() -> Unit = {
    Text("Use blank note row default")
}

/**
 * The move and delete icons are drawn at 18dp; the collapse icon below and the inline expand icon
 * both use 20dp.
 */
private val moveUpIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowUpward,
        contentDescription = "Move up",
        modifier = Modifier.size(18.dp)
    )
}

private val moveDownIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ArrowDownward,
        contentDescription = "Move down",
        modifier = Modifier.size(18.dp)
    )
}

private val deleteSectionIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Delete,
        contentDescription = "Delete section",
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.error
    )
}

private val collapseSectionIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.ExpandLess,
        contentDescription = "Collapse section",
        modifier = Modifier.size(20.dp)
    )
}

/**
 * One card per section, in display order: name, categories (All / Any), pinned-play count, note,
 * drawing and blank-row options and the band colour, with move and delete actions. Collapsed cards
 * keep only their header; the expanded state lives in [groupsState].
 */
@Composable
internal fun GameplanSectionsEditor(
    gameplan: Gameplan,
    playbook: PlayBook,
    categories: List<Category>,
    callSheetViewModel: PlayCallSheetViewModel,
    groupsState: GameplanConfigurationUiState,
) {
    // Each card's index is its position in this ordered list, and every view-model call made from
    // a card passes that index.
    val sections = gameplan.orderedSections
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each card gets its count of matching plays from every play in the playbook: if 3 of 10
        // plays match, the header reads "Name (3)".
        sections.forEachIndexed { index, section ->
            GameplanSectionCard(
                gameplan = gameplan,
                section = section,
                index = index,
                lastIndex = sections.lastIndex,
                playCount = playbook.plays.count { section.matches(it) },
                categories = categories,
                callSheetViewModel = callSheetViewModel,
                groupsState = groupsState,
            )
        }
    }
}

@Composable
private fun GameplanSectionCard(
    gameplan: Gameplan,
    section: GameplanSection,
    index: Int,
    lastIndex: Int,
    playCount: Int,
    categories: List<Category>,
    callSheetViewModel: PlayCallSheetViewModel,
    groupsState: GameplanConfigurationUiState,
) {
    val expanded = groupsState.isSectionExpanded(section.editorId)
    // `update` writes a modified copy of this section back at the same index; all the plain field
    // edits below go through it.
    val update = { changed: GameplanSection -> callSheetViewModel.updateGameplanSection(index, changed) }
    OutlinedCard(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // A blank name falls back to a 1-based label, so a blank first section reads "Section
            // 1 (4)" when four plays match.
            Text(
                "${section.name.ifBlank { "Section ${index + 1}" }} ($playCount)",
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
            )
            // Move up is disabled on the first card and move down on the last, so with a single
            // section both are disabled.
            IconButton(onClick = { callSheetViewModel.moveGameplanSectionUp(index) }, enabled = index > 0, content = moveUpIcon)
            IconButton(onClick = { callSheetViewModel.moveGameplanSectionDown(index) }, enabled = index < lastIndex, content = moveDownIcon)
            // Delete removes the section by index straight away, with no confirmation step in this
            // code.
            IconButton(onClick = { callSheetViewModel.removeGameplanSection(index) }, content = deleteSectionIcon)
            // Clicking flips the stored expanded flag for this section's `editorId`, and the icon
            // shows collapse or expand to match.
            IconButton(onClick = { groupsState.setSectionExpanded(section.editorId, !expanded) }) {
                if (expanded) collapseSectionIcon() else Icon(Icons.Default.ExpandMore, contentDescription = "Expand section", modifier = Modifier.size(20.dp))
            }
        }
        // A collapsed card renders only the header row above.
        if (expanded) Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            NxTextField(
                value = section.name,
                onValueChange = { update(section.copy(name = it)) },
                label = "Name",
                modifier = Modifier.fillMaxWidth(),
            )
            // With no categories defined, both the chips and the all-categories switch are hidden,
            // but any `categoryIds` already on the section are left as they are.
            if (categories.isNotEmpty()) {
                Text("Categories", style = MaterialTheme.typography.labelLarge)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    categories.forEach { category ->
                        FilterChip(
                            selected = category.id in section.categoryIds,
                            onClick = { callSheetViewModel.toggleCategoryInSection(index, category.id) },
                            label = { Text(category.name) },
                        )
                    }
                }
                NxCheckRow(
                    label = "Plays must have all selected categories",
                    checked = section.matchAllCategories,
                    onCheckedChange = { update(section.copy(matchAllCategories = it)) },
                )
            }
            // Pinned plays are only counted here; this card offers no control to change them.
            if (section.playIds.isNotEmpty()) {
                Text("${section.playIds.size} pinned plays", style = MaterialTheme.typography.bodySmall)
            }
            // Clearing the field stores null rather than an empty string, so an empty note and no
            // note are the same.
            NxTextField(
                value = section.note.orEmpty(),
                onValueChange = { update(section.copy(note = it.ifEmpty { null })) },
                label = "Note",
                modifier = Modifier.fillMaxWidth(),
            )
            NxCheckRow(
                label = "Hide drawing",
                checked = section.hideDrawing,
                onCheckedChange = { update(section.copy(hideDrawing = it)) },
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The checkbox shows the effective value from `gameplan.blankNoteRowFor`, which
                // may come from the gameplan default; toggling it always writes an explicit value
                // for this section.
                NxCheckRow(
                    label = "Blank note row",
                    checked = gameplan.blankNoteRowFor(section),
                    onCheckedChange = { update(section.copy(includeBlankNoteRow = it)) },
                    modifier = Modifier.weight(1f),
                    showDivider = false,
                )
                // The reset button appears only while the section has its own value, and setting
                // that value back to null hands control to the gameplan default.
                if (section.includeBlankNoteRow != null) {
                    TextButton(onClick = { update(section.copy(includeBlankNoteRow = null)) }, content = blankNoteRowLabel)
                }
            }
            // This picks the colour of the first selected category that exists in `categories` and
            // has a colour. For example, with ids [a, b], where a is unknown and b is red, the
            // result is red. It is null when none qualifies.
            val firstCategoryColor = section.categoryIds.firstNotNullOfOrNull { id -> categories.firstOrNull { it.id == id }?.color }
            // The band control gets the same fallback title and the gameplan-wide band alpha, and
            // it stores the chosen colour in `bandColor`.
            GameplanSectionBandControl(
                title = section.name.ifBlank { "Section ${index + 1}" },
                playCount = playCount,
                firstCategoryColor = firstCategoryColor,
                sectionColor = section.bandColor,
                defaultAlpha = gameplan.sectionBandAlpha,
                onColorChange = { update(section.copy(bandColor = it)) },
            )
        }
    }
}
