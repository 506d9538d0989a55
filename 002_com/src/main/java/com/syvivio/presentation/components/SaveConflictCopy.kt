/*
 * Builds the save-conflict dialog text from a SaveConflictState. Each conflict becomes one
 * sentence naming the author, the kind of change, the item and an optional relative time. The mode
 * chooses the keep-mine label and footer, and batchSize minus the conflict count gives the batch
 * notice.
 */
package com.syvivio.presentation.components

import com.syvivio.domain.base.VersionConflict
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.presentation.base.SaveConflictMode
import com.syvivio.presentation.base.SaveConflictState
import com.syvivio.presentation.components.history.relativeTimeLabel
import kotlinx.datetime.LocalDateTime

/**
 * Text shown by the save-conflict dialog: description lines, optional footer and batch notice, the two
 * button labels, and an optional clashes phrase.
 */
data class SaveConflictCopy(
    val descriptions: List<String>,
    val footer: String?,
    val batchNotice: String?,
    val loadTheirsLabel: String,
    val keepMineLabel: String,
    /** Whether the keep-mine button is shown as the primary action. */
    val keepMinePrimary: Boolean = false,
    val clashes: String? = null,
)

/** Who made the conflicting change: their name, else their email, else "Someone". */
fun authorLabel(conflict: VersionConflict): String =
    conflict.updatedByName?.takeIf { it.isNotBlank() } ?: conflict.updatedBy ?: "Someone"

/**
 * The dialog text for this conflict: one line per conflicting item naming who changed, deleted
 * or restored it and when, the clashing fields, and button labels for the interrupted operation.
 */
fun SaveConflictState.dialogCopy(now: LocalDateTime): SaveConflictCopy {
    val descriptions = conflicts.map { conflict ->
        val who = authorLabel(conflict)
        // A blank name reads as "this item".
        val what = conflict.current.name.ifBlank { "this item" }
        // Deletion is checked first, so a deleted item that also has restoredFromVersion reads as
        // "deleted".
        val verb = when {
            conflict.isDeletion -> "deleted"
            conflict.restoredFromVersion != null -> "restored an older version of"
            else -> "changed"
        }
        // A missing or unparseable timestamp adds nothing, giving e.g. "Someone changed this
        // item."; otherwise the label follows after a space.
        val at = conflict.updatedAt
            ?.let { runCatching { it.parseToLocalDateTime() }.getOrNull() }
            ?.let { " ${relativeTimeLabel(it, now)}" }
            .orEmpty()
        "$who $verb $what$at."
    }
    // Records of the batch that did not conflict wait for this decision too.
    val waiting = batchSize - conflicts.size
    // The when covers all three modes, and only the Restore label includes the version number.
    val (keepMine, footer) = when (mode) {
        is SaveConflictMode.Save -> "Keep my changes" to "Keeping your changes replaces theirs."
        is SaveConflictMode.Restore -> "Restore version ${mode.version} anyway" to "Restoring replaces their changes."
        is SaveConflictMode.Delete -> "Delete anyway" to "Deleting also removes their changes."
    }
    // keepMinePrimary stays false here. A batch of 5 with 2 conflicts leaves 3 waiting, so a
    // notice is shown; with 0 waiting it is null.
    return SaveConflictCopy(
        descriptions = descriptions,
        footer = footer,
        batchNotice = if (waiting > 0) "${waiting.countLabel("other change")} in this save will wait for your choice." else null,
        loadTheirsLabel = "Load their version",
        keepMineLabel = keepMine,
        clashes = conflicts.clashSummary(),
    )
}
