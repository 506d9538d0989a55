package com.syvivio.presentation.features.playbooks.numbering

import com.syvivio.domain.PlayBook
import com.syvivio.domain.numbering.codeChanges
import com.syvivio.domain.numbering.labelChanges

/**
 * The outcome of saving a numbering edit: the playbook before and after the save.
 */
data class PlayNumberingSaved(val before: PlayBook, val after: PlayBook) {

    /** The reprint notice for this save: play code changes take precedence over
     *  page name or colour changes, and a save that changed neither has none. */
    val notice: String?
        get() {
            // Compute code changes first because they decide the notice. Label changes are only
            // checked when no play code moved.
            val codeChanges = codeChanges(before, after)
            return when {
                codeChanges.isNotEmpty() ->
                    "Play codes changed. Reprint the wristband and the Play Call Sheet."
                // A save that changed both codes and labels still gets only the code notice.
                labelChanges(before, after) -> "Page names or colours changed. Reprint to update them."
                else -> null
            }
        }
}
