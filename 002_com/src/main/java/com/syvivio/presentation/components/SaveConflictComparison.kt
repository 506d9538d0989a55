/*
 * Builds side-by-side comparisons for save conflicts by pairing each conflicting stored version
 * with the local item that has the same id and class. Pairs of play books are compared either
 * setting by setting on their call sheets or by plays, and any other content is shown as is. Call
 * sheets are compared through a fixed table of labelled readers that turn each Gameplan value into
 * display text, so a row differs only when those strings differ. The small formatters at the end
 * produce that text.
 */
package com.syvivio.presentation.components

import com.syvivio.domain.PlayBook
import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.VersionConflict
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanPageLayout
import com.syvivio.domain.gameplan.GameplanSection
import com.syvivio.presentation.base.SaveConflictState
import kotlin.math.roundToInt

/**
 * One row of the settings table: the label shown to the user and a reader that renders one
 * Gameplan value as text.
 */
private data class CallSheetSetting(
    val label: String,
    val read: (Gameplan) -> String
)

/**
 * Pairs each conflict with the matching local content. Two play books are compared
 * by call-sheet settings or by plays; anything else is shown as plain content.
 */
val SaveConflictState.comparisons: List<ConflictComparison>
    get() = conflicts.mapNotNull { conflict: VersionConflict ->
        val content: VersionedContent = mine.firstOrNull { content ->
            content.id == conflict.id && content::class == conflict.current::class
        } ?: return@mapNotNull null

        /**
         * Safe casts give null for other content types, which then fall through to the plain
         * Content case.
         */
        val theirBook = conflict.current as? PlayBook
        val myBook = content as? PlayBook
        when {
            // Both of the first two branches match a pair of play books, so comparesCallSheet
            // alone decides between them, and this branch must stay first.
            theirBook != null && myBook != null && comparesCallSheet ->
                ConflictComparison.CallSheet(
                    conflict = conflict,
                    theirs = theirBook,
                    mine = myBook,
                    differences = callSheetDifferences(
                        theirs = theirBook.gameplan,
                        mine = myBook.gameplan
                    )
                )
            theirBook != null && myBook != null ->
                ConflictComparison.PlayBookPlays(
                    conflict = conflict,
                    theirs = theirBook,
                    mine = myBook
                )
            else -> ConflictComparison.Content(conflict, content)
        }
    }

/**
 * Lists the call-sheet settings whose shown values differ. A missing call sheet
 * counts as a default one. If the sections differ only in their options, a
 * single "Section options" row is added.
 */
fun callSheetDifferences(theirs: Gameplan?, mine: Gameplan?): List<CallSheetDifference> {
    // Replacing a null call sheet with a default Gameplan() means two missing sheets produce no
    // rows, and one missing sheet is compared against default values.
    val theirCallSheet = theirs ?: Gameplan()
    val yourCallSheet = mine ?: Gameplan()
    val settings = callSheetSettings.mapNotNull { setting ->
        val theirValue = setting.read(theirCallSheet)
        val yourValue = setting.read(yourCallSheet)
        // Only the rendered strings are compared, so a null title and a blank title both read "Not
        // set" and count as equal.
        if (theirValue == yourValue) {
            null
        } else {
            CallSheetDifference(setting.label, theirValue, yourValue)
        }
    }
    // A "Sections" row already shows the differing names and play counts, so the extra row is
    // added only when that text matches but other section fields differ.
    val sectionsAlreadyListed = settings.any { it.label == "Sections" }
    val sectionOptionsDiffer = theirCallSheet.comparableSections() != yourCallSheet.comparableSections()
    return if (!sectionsAlreadyListed && sectionOptionsDiffer) {
        // This row names no actual values, only which side each option set belongs to.
        settings + CallSheetDifference("Section options", "Their options", "My options")
    } else {
        settings
    }
}

/**
 * Ordered sections with the index set to their position and the id cleared,
 * so that only their options are compared.
 */
private fun Gameplan.comparableSections(): List<GameplanSection> {
    // Each order is replaced by the section's position and editorId is blanked, so differing
    // stored order numbers with the same sequence compare equal, and editor ids never count.
    return orderedSections.mapIndexed { index, section ->
        section.copy(order = index, editorId = "")
    }
}

/**
 * Rows are returned in this list's order, and the "Sections" label must match the string checked
 * in callSheetDifferences.
 */
private val callSheetSettings = listOf(
    CallSheetSetting("Title") { it.header.title.text() },
    CallSheetSetting("Subtitle") { it.header.subtitle.text() },
    CallSheetSetting("Version label") { it.header.version.text() },
    CallSheetSetting("Page numbers") { it.header.includePageNumber.onOff() },
    CallSheetSetting("Header note") { it.header.note.text() },
    CallSheetSetting("Play names") { it.content.includeNames.onOff() },
    CallSheetSetting("Play codes") { it.content.includeCodes.onOff() },
    CallSheetSetting("Drawings") { it.content.includeDrawing.onOff() },
    CallSheetSetting("Tags") { it.content.includeTags.onOff() },
    CallSheetSetting("Play numbers") { it.content.includePlayNumber.onOff() },
    CallSheetSetting("Mark box") { it.content.includeMarkBox.onOff() },
    CallSheetSetting("Code format") {
        // The enum name is lowercased and then its first character is capitalised, so any
        // underscores stay in the text.
        it.content.playCodeFormat.name.lowercase().replaceFirstChar { char -> char.uppercase() }
    },
    CallSheetSetting("Page legend") { it.content.includePageLegend.onOff() },
    CallSheetSetting("Sort by page") { it.content.sortByPage.onOff() },
    CallSheetSetting("Middle line") { it.content.drawMiddleLine.onOff() },
    CallSheetSetting("Yard lines") { it.content.drawYardLines.onOff() },
    CallSheetSetting("5-yard lines") { it.content.draw5YardLines.onOff() },
    CallSheetSetting("Number size") { it.content.playNumberSize.offset() },
    CallSheetSetting("Name size") { it.content.playNameSize.offset() },
    CallSheetSetting("Code size") { it.content.playCodeSize.offset() },
    CallSheetSetting("Route thickness") { it.content.routeThickness.offset() },
    CallSheetSetting("Yards behind") { it.content.visibleYardsBehind.toString() },
    CallSheetSetting("Yards ahead") { it.content.visibleYardsAhead.toString() },
    CallSheetSetting("Others section") { it.includeOthersSection.onOff() },
    CallSheetSetting("Blank note row") { it.includeBlankNoteRow.onOff() },
    CallSheetSetting("Band strength") { "${(it.sectionBandAlpha * 100).roundToInt()}%" },
    CallSheetSetting("Page layout") { it.pageLayout.label() },
    CallSheetSetting("Minimum play width") { sheet ->
        sheet.minPlayWidthMillimeters
            ?.let { "${it.roundToInt()} mm" }
            ?: "Automatic"
    },
    CallSheetSetting("Footer note") { it.footerNote.text() },
    CallSheetSetting("Sections") { sheet ->
        sheet.orderedSections.joinToString { section -> section.label() }.ifEmpty { "None" }
    }
)

private fun Boolean.onOff(): String = if (this) "On" else "Off"

/**
 * Positive sizes get an explicit sign: 2 gives "+2", 0 gives "0" and -1 gives "-1".
 */
private fun Int.offset(): String = if (this > 0) "+$this" else toString()

/**
 * Null, empty and whitespace-only strings all render as "Not set".
 */
private fun String?.text(): String = if (isNullOrBlank()) "Not set" else this

private fun GameplanPageLayout.label(): String {
    // For example, 2 columns gives "2 columns", and only exactly 1 column drops the plural s.
    return "${paper.name} ${orientation.name.lowercase()}, $columns column${if (columns == 1) "" else "s"}"
}

private fun GameplanSection.label(): String {
    val sectionName = name.ifBlank { "Untitled" }
    // A section with a blank name and 3 play ids renders as "Untitled (3 plays)".
    val plays = "${playIds.size} play${if (playIds.size == 1) "" else "s"}"
    return "$sectionName ($plays)"
}
